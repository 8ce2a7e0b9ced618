/*
 * Shows a nickname screen after login, lets the user confirm or edit the name, and then routes to
 * the next screen. The title's right button leads to doNextStep, possibly after a dialog asking
 * whether to upload the address book. doNextStep either sends an "editUserInfo" request, whose
 * reply comes back to this activity's onResponse, or routes at once. Routing depends on
 * GlobalStatus.LOGIN_ACCOUNT, GlobalStatus.LOGIN_TYPE and isUploadContract. Friend-invite requests
 * store a filtered list in GlobalStatus.INVITE_FRI_INFOS, which startNextActivity and the next
 * screens read. DLG_PROCESSING is shown before any request is sent and is removed in every
 * callback.
 */
package com.orange.geobell.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.GlobalStatus.LoginAccount;
import com.orange.geobell.common.GlobalStatus.LoginType;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.AddFriendUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult.Items.FriInfo;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.util.ArrayList;
import java.util.List;

public class EnterNickNameActivity extends DataServiceActivity implements OnClickListener,ResponseListener {
	/**
	 * Dialog ids passed to showDialog and removeDialog; onCreateDialog builds the dialog for each
	 * one.
	 */
	private final int DLG_PROCESSING = 0;
	private final int DLG_MODIFY_NICKNAME_ERR = 1;
	private final int DLG_GET_FRI_ERR = 2;
	private final int DLG_UPLOAD_CONTRACT = 3;
	
	@InjectView(R.id.nickname)
	private EditText mNickNameEditText;
	@InjectView(R.id.nickname_empty)
	TextView mNameEmpty;
	/**
	 * Set only by the buttons of the DLG_UPLOAD_CONTRACT dialog. doNextStep, onResponse and
	 * startNextActivity read it to decide whether the phone list is sent and which screen follows.
	 */
	private boolean isUploadContract = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.enter_nickname);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);
		initWidget();
		SplashActivity.finishSplash();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DLG_PROCESSING:
			dialog = AlertDialogManager.createLoadingDialog(EnterNickNameActivity.this, R.string.msg_processing);
			break;
		case DLG_MODIFY_NICKNAME_ERR:
			dialog = AlertDialogManager.createErrorDialog(EnterNickNameActivity.this, R.string.msg_modify_nickname_failed);
			break;
		case DLG_GET_FRI_ERR:
			dialog = AlertDialogManager.createErrorDialog(EnterNickNameActivity.this, R.string.msg_get_invite_fri_failed);
			break;
		case DLG_UPLOAD_CONTRACT:
			// The first button clears isUploadContract and the second sets it. Both go on to
			// doNextStep, so the answer only decides whether the address book is sent.
			dialog = AlertDialogManager.createConfirmDialog(this, getString(R.string.title_upload_contract), 
					getString(R.string.msg_upload_contract),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isUploadContract = false;
					doNextStep();
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isUploadContract = true;
					doNextStep();
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Callback for the editUserInfo request; any failure is reported as a nickname error.
	 */
	public void onFailure(int statusCode, String detailMessage) {
		removeDialog(DLG_PROCESSING);
		showDialog(DLG_MODIFY_NICKNAME_ERR);
	}

	@Override
	public void onResponse(ResponseResult responseResult) {
		removeDialog(DLG_PROCESSING);
		if (null != responseResult && 2000 == responseResult.status) {
			if (LoginAccount.SINA_WEIBO == GlobalStatus.LOGIN_ACCOUNT) {
				UserInfoUtil.setUserName(getApplicationContext(), mNickNameEditText.getText().toString());
				//新浪登录的用户，首次登录时邀请微博好友，否则直接进入主界面
				if (LoginType.FIRST_LOGIN == GlobalStatus.LOGIN_TYPE) {
					inviteFriBySina();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, GeoBellMainActivityV4.class);
					startActivity(intent);
					finish();
				}
			} else {
				// Saving first also matters to inviteFriByPhoneBook, which reads the stored name
				// rather than the text field.
				UserInfoUtil.setUserName(getApplicationContext(), mNickNameEditText.getText().toString());
				// On a first login the phone list is sent only with consent and when it is not
				// empty; otherwise startNextActivity routes directly.
				if (LoginType.FIRST_LOGIN == GlobalStatus.LOGIN_TYPE && isUploadContract) {
					String phoneStr = AddFriendUtil.getPhoneList(EnterNickNameActivity.this);
					if (!TextUtils.isEmpty(phoneStr)) {
						inviteFriByPhoneBook(phoneStr);
					} else {
						startNextActivity();
					}
				} else {
					startNextActivity();
				}
			}
		} else {
			removeDialog(DLG_PROCESSING);
			showDialog(DLG_MODIFY_NICKNAME_ERR);
		}
	}

	protected void initWidget() {
		getTitleTextView().setText(R.string.title_enter_nickname);
		getTitleRightButton().setOnClickListener(this);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_title_btn);
		getTitleRightButton().setText(R.string.label_next);		
		getTitleLeftButton().setOnClickListener(this);
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);		
		
		// On a first login by phone number, the field is prefilled from the Google account name;
		// otherwise the stored name is used.
		String nickNameStr = "";
		//如果是首次用邮箱或手机登录，需要解析出邮箱前缀作为昵称
		if (LoginType.FIRST_LOGIN == GlobalStatus.LOGIN_TYPE && LoginAccount.TEL_NUMBER == GlobalStatus.LOGIN_ACCOUNT) {
			nickNameStr = getGmailNickName();
		} else {
			nickNameStr = UserInfoUtil.getUserName(getBaseContext());
		}
		mNickNameEditText.setText(nickNameStr);
		// Tapping the field or changing its text hides the empty-name warning that doNextStep
		// shows.
		mNickNameEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mNameEmpty.setVisibility(View.GONE);
			}
		});
		mNickNameEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mNameEmpty.setVisibility(View.GONE);
			}
		});
		
		
	}	
	
	/**
	 * An empty field only shows the warning and sends nothing. Otherwise the processing dialog
	 * opens, and the server is called only when the text differs from the stored name.
	 */
	private void doNextStep() {
		if (TextUtils.isEmpty(mNickNameEditText.getText())) {
			mNameEmpty.setVisibility(View.VISIBLE);
		} else {
			showDialog(DLG_PROCESSING);
			// The comparison is exact and case-sensitive. With "amy" stored, "amy" skips the
			// request, while "Amy" sends editUserInfo.
			if (mNickNameEditText.getText().toString().equals(UserInfoUtil.getUserName(getBaseContext()))) {
				//用户未修改昵称，直接启动下一步
				if (LoginAccount.TEL_NUMBER == GlobalStatus.LOGIN_ACCOUNT) {
					//手机登录，进入添加好友列表页
					if (LoginType.FIRST_LOGIN == GlobalStatus.LOGIN_TYPE	&& isUploadContract) {
						String phoneStr = AddFriendUtil.getPhoneList(EnterNickNameActivity.this);
						if (!TextUtils.isEmpty(phoneStr)) {
							inviteFriByPhoneBook(phoneStr);
						} else {
							startNextActivity();
						}
					} else {
						startNextActivity();
					}
				} else if (LoginAccount.SINA_WEIBO == GlobalStatus.LOGIN_ACCOUNT) {
					//新浪登录的用户，首次登录时邀请微博好友，否则直接进入主界面
					if (LoginType.FIRST_LOGIN == GlobalStatus.LOGIN_TYPE) {
						inviteFriBySina();
					} else {
						Intent intent = new Intent();
						intent.setClass(this, GeoBellMainActivityV4.class);
						startActivity(intent);
						finish();
					}
				}
			} else {
				//用户修改昵称了，提交修改昵称的请求
				modifyUserNickName();
			}
		}
	}
	
	/**
	 * Passes this activity as listener, so the reply reaches onResponse or onFailure above, where
	 * routing resumes.
	 */
	private void modifyUserNickName() {
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(getBaseContext()));			
		params.put("nickname", mNickNameEditText.getText().toString());	

		getNetworkDataService().callServerInterface(
				"editUserInfo", params, this);
	}
	
	/**
	 * Without any sns ids there is nothing to invite, so the user is sent straight to
	 * LeadBindWeiBo and no request is made.
	 */
	private void inviteFriBySina() {
		String snuid = AddFriendUtil.getSnsidlist(this);
		if (TextUtils.isEmpty(snuid)) {
			Intent intent = new Intent(EnterNickNameActivity.this, LeadBindWeiBo.class);
			startActivity(intent);
			finish();
		} else {
			RequestParams params = new RequestParams(getApplicationContext());
			params.put("userid", UserInfoUtil.getUserId(this));
			params.put("snsidlist", snuid);		
			params.put("count", "0");	
			params.put("sns", "sina");
			getNetworkDataService().callServerInterface(
					"inviteFrdFromSns", params, new ResponseListener() {
						
						@Override
						public void onResponse(ResponseResult responseResult) {
							removeDialog(DLG_PROCESSING);
							//判断返回结果是否成功
							if (null == responseResult
									|| 2000 != responseResult.status) {
								showDialog(DLG_GET_FRI_ERR);
								return;
							}
							// Keeps only the flag-0 entries in shared state. A non-empty list
							// opens LeadAddFriActivity; an empty one opens LeadBindWeiBo with
							// IS_FROM_LOGIN set.
							GlobalStatus.INVITE_FRI_INFOS = getFriendInfo((InviteFrdbyAddrbookResult)responseResult);
							if (null != GlobalStatus.INVITE_FRI_INFOS && GlobalStatus.INVITE_FRI_INFOS.size() > 0 ) {
								startActivity(new Intent(EnterNickNameActivity.this, LeadAddFriActivity.class));
							} else {
								GlobalStatus.IS_FROM_LOGIN = true;
								startActivity(new Intent(EnterNickNameActivity.this, LeadBindWeiBo.class));
							}
							// Both branches close this screen after starting the next one.
							finish();	
						}
						
						@Override
						public void onFailure(int statusCode, String detailMessage) {
							removeDialog(DLG_PROCESSING);
							showDialog(DLG_GET_FRI_ERR);
						}
					});
		}
	}
	/**
	 * Returns a new list. When total is zero or less, items is never read and the list is empty.
	 * Otherwise each item is kept only if its flag reads as integer 0. For example, flags 0, 1, 0
	 * give a two-entry list.
	 */
	private List<FriInfo> getFriendInfo(InviteFrdbyAddrbookResult responseResult) {
		List<FriInfo> fInfos = new ArrayList<FriInfo>();
		if (responseResult.total > 0) {
			for (FriInfo friInfo : responseResult.items.getItem()) {

				if (Integer.valueOf(friInfo.flag) == 0) {
					fInfos.add(friInfo);
				}
			}
			return fInfos;
		}
		return fInfos;
	}
	
	/**
	 * Sends the user id, the stored nickname and the phone list, read again from AddFriendUtil. On
	 * success the flag-0 entries are stored, and startNextActivity uses them to choose between
	 * LeadAddFriActivity and LeadBindWeiBo.
	 */
	private void inviteFriByPhoneBook(final String phoneStr) {
		final RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(getBaseContext()));			
		params.put("nickname", UserInfoUtil.getUserName(getBaseContext()));			
		params.put("phonelist", AddFriendUtil.getPhoneList(EnterNickNameActivity.this));
		params.put("count", "0");			
		getNetworkDataService().callServerInterface(
				"inviteFrdFromAddrbook", params, new ResponseListener() {
					
					@Override
					public void onResponse(ResponseResult responseResult) {
						removeDialog(DLG_PROCESSING);
						//判断返回结果是否成功
						if (null == responseResult
								|| 2000 != responseResult.status) {
							showDialog(DLG_GET_FRI_ERR);
							return;
						}
						GlobalStatus.INVITE_FRI_INFOS = getNotFriendInfo((InviteFrdbyAddrbookResult)responseResult);
						startNextActivity();	
					}
					
					@Override
					public void onFailure(int statusCode, String detailMessage) {
						removeDialog(DLG_PROCESSING);
						showDialog(DLG_GET_FRI_ERR);
					}
				});
	}
	/**
	 * Same filter as getFriendInfo: only entries whose flag reads as 0 are returned, and the list
	 * is empty when total is not positive.
	 */
	private List<FriInfo> getNotFriendInfo(InviteFrdbyAddrbookResult responseResult) {
		List<FriInfo> fInfos = new ArrayList<FriInfo>();
		if (responseResult.total > 0) {
			for (FriInfo friInfo : responseResult.items.getItem()) {

				if (Integer.valueOf(friInfo.flag) == 0) {
					fInfos.add(friInfo);
				}
			}
			return fInfos;
		}
		return fInfos;
	}
	/**
	 * Takes the first account of type "com.google" and returns the part of its name before the
	 * first '@'; an account "xy@host" gives "xy". With no such account it returns "", and
	 * doNextStep then shows the empty-name warning.
	 */
	private String getGmailNickName() {
		Account[] accounts = AccountManager.get(this).getAccounts();
		String nickName = "";

		if (accounts != null) {
			for (Account account : accounts) {
				if ("com.google".equals(account.type)) {
					String gmailAddress = account.name;
					nickName = gmailAddress.substring(0,
							gmailAddress.indexOf('@', 0));
					break;
				}
			}
		}
		return nickName;
	}
	
	/**
	 * Handles both title buttons: the left one closes the screen without saving.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			// Only a first login by phone number asks about the address book. Every other case
			// goes straight on with isUploadContract left false.
			if (LoginType.FIRST_LOGIN == GlobalStatus.LOGIN_TYPE
					&& GlobalStatus.LOGIN_ACCOUNT == LoginAccount.TEL_NUMBER) {
				//邮箱、手机登录，首次使用登录需要提示用户是否同意上传通讯录的对话框。
				showDialog(DLG_UPLOAD_CONTRACT);
			} else {
				doNextStep();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * After a consented first login, a non-empty INVITE_FRI_INFOS leads to LeadAddFriActivity; an
	 * empty or null list leads to LeadBindWeiBo with IS_FROM_LOGIN set. Every other case opens the
	 * main screen. This activity finishes in each case.
	 */
	private void startNextActivity() {
		// 邮箱、手机登录，进入添加好友列表页
		Intent intent = new Intent();
		if (LoginType.FIRST_LOGIN == GlobalStatus.LOGIN_TYPE && isUploadContract) {
			if (null != GlobalStatus.INVITE_FRI_INFOS
					&& GlobalStatus.INVITE_FRI_INFOS.size() > 0) {
				intent.setClass(EnterNickNameActivity.this, LeadAddFriActivity.class);
			} else {
				GlobalStatus.IS_FROM_LOGIN = true;
				intent.setClass(EnterNickNameActivity.this, LeadBindWeiBo.class);
			}
		} else {
			intent.setClass(EnterNickNameActivity.this, GeoBellMainActivityV4.class);
		}
		startActivity(intent);
		finish();		
	}
}
