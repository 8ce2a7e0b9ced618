/*
 * Shows the signed-in user's profile and links to the screens that change it. The first onResume,
 * and any later one after update() or a failed load sets refresh, calls getUserCenterIndex with
 * the stored user id. That call puts the returned Person into GlobalStatus.PERSON, fills the
 * nickname, phone, friend-code and friend-total views, and downloads the avatar. Edit,
 * friend-total and address clicks go ahead only while GlobalStatus.PERSON is non-null. The edit
 * screen sends back nickname, Person and avatar Uri through onActivityResult. Registering under
 * "fm" with ObservableManager before opening friend management lets update() force a reload.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.adapter.ObservableManager;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.Person;
import com.orange.geobell.vo.PersonResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;
import java.util.Observer;

/**
 * 个人资料的Activity
 * 
 */
public class PersonalProfileActivity extends DataServiceActivity implements Observer{
	/** 加载进度对话框 **/
	private static final int DIALOG_LOADING_PROGRESS = 1;
	/** 网络链接失败 **/
	private static final int DIALOG_NET_ERROR = 2;
	/** 获取地址失败 **/
	private static final int DIALOG_GET_ADD_ERROR = 3;
	/** 退出 **/
	private static final int DIALOG_LOGIN_OUT = 4;

	
	/**
	 * Passed to HistoryAddressActivity as "key_request_code". It is separate from the dialog ids
	 * even though its value matches DIALOG_GET_ADD_ERROR.
	 */
	public static final int REQ_MY_FAVO_ADDRESS = 3;
	
	/** 编辑个人信息 **/
	@InjectView(R.id.btn_edit_personal)
	Button btnEditPersonal = null;
	/** 常用地址 **/
	@InjectView(R.id.btn_addresslist)
	Button btnAddressList = null;
	/** 退出 **/
	@InjectView(R.id.btn_login_out)
	Button btnLoginOut = null;
	/** 亲友总数 **/
	@InjectView(R.id.btn_Total)
	Button btnTotal = null;
	/** 昵称 **/
	@InjectView(R.id.txt_nickname)
	TextView txtNickName = null;
	/** 手机号码 **/
	@InjectView(R.id.txt_moblephone)
	TextView txtMoblePhone = null;
	/** 亲友暗号 **/
	@InjectView(R.id.txt_frdname)
	TextView txtFrdName = null;
	/** 头像图 **/
	@InjectView(R.id.img_avatar)
	ImageView imgAvatar = null;

	/**
	 * Local avatar file, set by the avatar download or by the edit result, and handed to
	 * PersonalDetailActivity as "uri".
	 */
	Uri imgUri = null;

	/**
	 * Cached nickname, sent to the edit screen under the key "nikeName".
	 */
	String nickName = null;
	
	/**
	 * Starts true so the first onResume loads from the server. getPersonalfile's onFailure and
	 * update() set it true again so the next resume retries.
	 */
	public boolean refresh = true;
	
	/**
	 * onActivityResult handles only results carrying this code.
	 */
	static final int REQUEST_CODE = 2;

	/** 返回按钮的物理ID **/
	@Override
	public void onBackPressed(){
		// Back is handed to the hosting parent activity, so this screen expects to run embedded in
		// another activity.
		getParent().onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personalprofile_layout);
		setTitleVisible(false);
		super.onCreate(savedInstanceState);

		// initWidget dereferences the injected buttons, so it follows super.onCreate with the
		// layout already set.
		initWidget();
		getWindow().setBackgroundDrawableResource(R.drawable.bg_pp_1);

	}

	private void initTitle() {
		getTitleTextView().setText(R.string.personal_profile_title);
		getTitleLeftButton().setText(R.string.personal_profile_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		getTitleRightButton().setText(R.string.personal_profile_setting);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
		getTitleRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalProfileActivity.this,
						PersonalSettingActivity.class);

				// No null check here, so the extra may carry a null Person if the profile has not
				// loaded yet.
				intent.putExtra("person", GlobalStatus.PERSON);

				startActivity(intent);
			}

		});
	}

	/** 编辑个人信息  **/
	public void toClickEditPersonal(View v) {
		MobclickAgent.onEvent(this, "profile");
		
		Intent intent = new Intent(PersonalProfileActivity.this,
				PersonalDetailActivity.class);
		intent.putExtra("nikeName", nickName);
		intent.putExtra("uri", imgUri);
		intent.putExtra("person", GlobalStatus.PERSON);
		// The edited values come back in onActivityResult under REQUEST_CODE.
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void initWidget() {
		/** 编辑个人信息  **/
		btnEditPersonal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GlobalStatus.PERSON != null){
					toClickEditPersonal(v);
				}else{
					Toast.makeText(PersonalProfileActivity.this.getBaseContext(), R.string.personal_profile_not_userinfo, Toast.LENGTH_SHORT).show();
				}
			}
		});
		/** 亲友总数 **/
		btnTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GlobalStatus.PERSON != null){
					Intent intent = new Intent(PersonalProfileActivity.this,
							FriendManagerActivity.class);
					intent.putExtra("person", GlobalStatus.PERSON);
					// Registered before the friend screen opens so a notification under "fm"
					// reaches update(). onDestroy removes it.
					ObservableManager.getInstance().add(PersonalProfileActivity.this, "fm");
					startActivity(intent);
				}else{
					Toast.makeText(PersonalProfileActivity.this.getBaseContext(), R.string.personal_profile_not_userinfo, Toast.LENGTH_SHORT).show();
				}
			}
		});
		/** 常用地址 **/
		btnAddressList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GlobalStatus.PERSON != null){
					Intent intent = new Intent(PersonalProfileActivity.this,
							HistoryAddressActivity.class);
					intent.putExtra("key_request_code",
							REQ_MY_FAVO_ADDRESS);
					intent.putExtra("key_dis_map",
							true);
					startActivity(intent);
				}else{
					Toast.makeText(PersonalProfileActivity.this.getBaseContext(), R.string.personal_profile_not_userinfo, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		/** 退出 **/
		btnLoginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logout prompt is built in onCreateDialog under DIALOG_LOGIN_OUT.
				showDialog(DIALOG_LOGIN_OUT);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Removal runs even if the friend button was never pressed and add() was never called.
		ObservableManager.getInstance().remove(this, "fm");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Logger.d(TAG, "onResume...."+refresh);
		// The request is asynchronous, so refresh is cleared at once. The block below then shows
		// whatever Person is already global, possibly stale, until the response replaces it.
		if (refresh) {
			getPersonalfile();
			refresh = false;
		}
		// A null GlobalStatus.PERSON leaves the text views untouched.
		if(!refresh && null != GlobalStatus.PERSON){
			Person person = GlobalStatus.PERSON;
			nickName = person.nickname;
	
			setText(txtNickName, R.string.personal_profile_nickname,
					person.nickname);
			setText(txtMoblePhone, R.string.personal_profile_moblephone,
					person.mobilephone);
			setText(txtFrdName, R.string.personal_profile_frdname,
					person.frdname);
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null Intent, for example when the edit screen closes without setting a result, changes
		// nothing. resultCode is not checked.
		if (data != null) {
			if (REQUEST_CODE == requestCode) {
				Bundle bundle = data.getExtras();
				nickName = bundle.getString("nikeName");
				// The edited Person replaces the global one, so the other screens see the change.
				GlobalStatus.PERSON = (Person) bundle.getSerializable("person");
				txtNickName.setText(getString(
						R.string.personal_profile_nickname, nickName));
				imgUri = ((Uri) bundle.get("uri"));
				// A null Uri falls back to the default icon.
				if (null != imgUri) {
					Bitmap avatarBitmap = ImageUtil.getRoundedCornerBitmap(this,
							imgUri.getPath());

					imgAvatar
							.setBackgroundDrawable(new BitmapDrawable(
									avatarBitmap));
				} else {
					imgAvatar.setBackgroundResource(R.drawable.default_icon);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void doBefore() {
		Logger.d(TAG, "request user info start......");
		showDialog(DIALOG_LOADING_PROGRESS);
	}

	private void doAfter() {
		// removeDialog discards the dialog rather than just hiding it, so the next showDialog
		// rebuilds it through onCreateDialog.
		removeDialog(DIALOG_LOADING_PROGRESS);
	}

	/** 查询个人信息 **/
	private void getPersonalfile() {

		doBefore();

		RequestParams requestParams = new RequestParams(this);
		requestParams.put("userid",
				UserInfoUtil.getUserId(this));

		this.getNetworkDataService().callServerInterface(
				"getUserCenterIndex", requestParams,
				new ResponseListener() {

					@Override
					public void onResponse(ResponseResult result) {
						doAfter();
						// Any status other than 2000 only closes the loading dialog. refresh stays
						// false, so no retry happens until update() runs.
						if (result.status != 2000) {
							return;
						}
						if (result instanceof PersonResult) {
							PersonResult personResult = (PersonResult) result;
							GlobalStatus.PERSON = personResult.getItems();
							Person person = GlobalStatus.PERSON;
							nickName = person.nickname;

							setText(txtNickName, R.string.personal_profile_nickname,
									person.nickname);
							setText(txtMoblePhone,
									R.string.personal_profile_moblephone,
									person.mobilephone);
							setText(txtFrdName, R.string.personal_profile_frdname,
									person.frdname);

							// The friend count from the response is formatted into the
							// friend-total button label.
							btnTotal.setText(getString(R.string.personal_profile_frdTotal,personResult.total));
							// The avatar is downloaded only when an SD card exists. Otherwise
							// imgAvatar and imgUri keep their previous values.
							if (IOUtils.isSDCardExists()) {
								getNetworkDataService().download(person.avatar, new ResponseListener(){

									@Override
									public void onResponse(ResponseResult result) {
										if(result instanceof DownloadResult){
											DownloadResult dr = (DownloadResult)result;
											Bitmap avatarBitmap = ImageUtil.getRoundedCornerBitmap(
													PersonalProfileActivity.this, dr.uri.getPath());

											imgAvatar.setBackgroundDrawable(new BitmapDrawable(
															avatarBitmap));
											// Kept so the edit screen can be opened with the
											// current avatar.
											imgUri = dr.uri;
										}
										
									}

									@Override
									public void onFailure(int statusCode, String detailMessage) {
										doAfter();									
									}
									
								});
							}

						}

					}

					@Override
					public void onFailure(int statusCode, String detailMessage) {
						doAfter();
						showDialog(DIALOG_NET_ERROR);
						// Unlike a non-2000 status, a transport failure shows the network error
						// dialog and schedules a retry on the next onResume.
						refresh = true;
					}
				});
	}

	/**
	 * Formats val into the string resource and shows the view. A null or empty val hides the view
	 * with GONE, so it takes no layout space; for example, a blank frdname removes the friend-code
	 * line.
	 */
	public void setText(TextView tv, int strid, String val) {
		if (!TextUtils.isEmpty(val)) {
			tv.setText(getString(strid, val));
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog ids map to builders here. An unknown id returns null.
		switch (id) {
		case DIALOG_LOADING_PROGRESS:
			dialog = AlertDialogManager.newLoadDialog(this, R.string.load_ing);
			break;
		case DIALOG_NET_ERROR:
			dialog = AlertDialogManager.createNetErrorDialog(this);
			break;
		case DIALOG_GET_ADD_ERROR:
			dialog = AlertDialogManager.createErrorDialog(this, R.string.msg_failed_get_address);
			break;
		case DIALOG_LOGIN_OUT:
			dialog = AlertDialogManager.newPromptDialog(this,
					getString(R.string.login_out_tip), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Logout clears the stored user, marks the app as first-time use,
							// opens SplashActivity, broadcasts "action_exit" for its receivers,
							// then finishes this screen.
							UserInfoUtil.logout(PersonalProfileActivity.this);
							AppInfoUtil.setFirstTimeUse(PersonalProfileActivity.this,
									true);
							
							Intent intent = new Intent(PersonalProfileActivity.this, 
									SplashActivity.class);
							startActivity(intent);
							Intent mainActIntent = new Intent();
							mainActIntent.setAction("action_exit");
							sendBroadcast(mainActIntent);
							PersonalProfileActivity.this.finish();
						}
					}, null);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only sets the flag. The reload itself waits for the next onResume.
		refresh = true;
		Logger.d(TAG, "update  set refresh = true");
	}

}
