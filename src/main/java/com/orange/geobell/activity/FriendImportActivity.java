/*
 * Lets the user pick friends from one source (phone contacts, Sina Weibo, Renren or Kaixin) and
 * either add them as app friends or invite them. onCreate chooses the source once and stores it in
 * the static FRIEND_TYPE. That value then steers the title, the background gathering of contact or
 * account IDs, the matching server call, the row layout and the invite action. The server's reply
 * passes through getNotFriendInfo into friInfos, which the adapter shows with registered users
 * first. Registered rows carry an add button wired to addFriend; the others carry checkboxes that
 * fill mChecked, which the title's right button turns into an SMS or a share screen.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.adapter.ObservableManager;
import com.orange.geobell.adapter.SyncBaseAdapter;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.AddFriendUtil;
import com.orange.geobell.util.FriendInfo;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.KaixinUtil;
import com.orange.geobell.util.RenrenUtil;
import com.orange.geobell.util.SinaUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.friends.FriendsGetFriendsResponseBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class FriendImportActivity extends DataServiceActivity {
	/**
	 * Holds the friend source for the whole screen; -1 until onCreate sets it. Being static, it is
	 * shared by every instance and keeps its value after the activity finishes.
	 */
	private static int FRIEND_TYPE = -1;

	/**
	 * Codes for setEmptyView; each code shows one panel, and DEFAULT_FLAG matches no case there,
	 * so it hides all three panels.
	 */
	private static final int REFRESH_FLAG = 2;
	private static final int NODATA_FLAG = 1;
	private static final int DEFAULT_FLAG = 3;
	private static final int LOAD_FLAG = 0;
	/**
	 * Backing list read directly by AppFriListAdapter; each successful server response replaces it
	 * wholesale, and addFriend removes entries from it by index.
	 */
	private List<InviteFrdbyAddrbookResult.Items.FriInfo> friInfos = new ArrayList<InviteFrdbyAddrbookResult.Items.FriInfo>();
	@InjectView(R.id.friend_listview)
	private ListView mListView;
	private AppFriListAdapter mAdapter;

	/**
	 * Checked, not-yet-registered entries; being a LinkedHashSet, repeated taps never add
	 * duplicates and getFrdIdList emits IDs in the order they were checked.
	 */
	private LinkedHashSet<InviteFrdbyAddrbookResult.Items.FriInfo> mChecked = new LinkedHashSet<InviteFrdbyAddrbookResult.Items.FriInfo>();

	private static final int DIALOG_LOADING_PROGRESS = 1;
	/**
	 * Account lists from the background load, kept so that getNotFriendInfo can look up avatar
	 * URLs for each returned ID.
	 */
	List<SinaUtil.SinaUserInfo> mSinaUserInfos = null;
	List<FriendsGetFriendsResponseBean.Friend> mRenrenUserInfos = null;
	List<FriendInfo> mKaixinInfos = null;
	/**
	 * Reference to this activity, used as the Context inside the background task.
	 */
	Activity thisContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so whatever the base class does in its onCreate
		// already sees this layout.
		setContentView(R.layout.friendimport_layout);

		super.onCreate(savedInstanceState);
		thisContext = this;

		// Each global flag is cleared once read so it applies to one launch only; the Weibo check
		// runs second and wins if both are set.
		if (GlobalStatus.IS_BOUND_TEL) {
			GlobalStatus.IS_BOUND_TEL = false;
			FRIEND_TYPE = GlobalStatus.MOBILE;
		}

		if (GlobalStatus.IS_BOUND_WEIBO) {
			GlobalStatus.IS_BOUND_WEIBO = false;
			FRIEND_TYPE = GlobalStatus.WEIBO;
		}

		Bundle data = getIntent().getExtras();
		// Intent extras override both flags; Bundle.getInt returns 0 when "type" is absent but
		// other extras exist.
		if (data != null) {
			FRIEND_TYPE = data.getInt("type");
		}

		initTitle();

		inviteFriByPhoneBook();

		getWindow().setBackgroundDrawableResource(R.drawable.color_white);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			FRIEND_TYPE = intent.getIntExtra("type", -1);
		}
	}

	/**
	 * 根据分享的不同类型来显示提示语
	 * 
	 * @param tv
	 * @param isAdded
	 */
	private void setTextViewTip(TextView tv, boolean isAdded) {
		// isAdded picks between the header for registered users and the header for contacts not
		// yet on the app. Mobile, Renren and Kaixin share the mobile wording; an unknown type
		// leaves the text untouched.
		switch (FRIEND_TYPE) {
		case GlobalStatus.WEIBO:
			tv.setText(isAdded ? R.string.friend_import_weibo_frd
					: R.string.friend_import_weibo_no_frd);
			break;
		case GlobalStatus.MOBILE:
		case GlobalStatus.RENREN:
		case GlobalStatus.KAIXIN:
			tv.setText(isAdded ? R.string.friend_import_mobile_frd
					: R.string.friend_import_mobile_no_frd);
			break;
		}
	}

	private void initTitle() {
		switch (FRIEND_TYPE) {
		case GlobalStatus.WEIBO:
			getTitleTextView().setText(R.string.friend_import_weibo_title);
			break;
		case GlobalStatus.MOBILE:
			getTitleTextView().setText(R.string.friend_import_mobile_title);
			break;
		case GlobalStatus.RENREN:
			getTitleTextView().setText(R.string.friend_import_renren_title);
			break;
		case GlobalStatus.KAIXIN:
			getTitleTextView().setText(R.string.friend_import_kaixin_title);
			break;

		}

		getTitleLeftButton().setText(R.string.friend_import_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				back();
			}
		});

		getTitleRightButton().setText(R.string.friend_import_done);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_short_btn);
		// The Done button turns the checked set into an invite. With nothing checked it only shows
		// a toast. Otherwise it logs an analytics event with the selection size for Weibo and
		// mobile, then launches a share screen or the SMS composer with IDs built by getFrdIdList.
		getTitleRightButton().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mChecked == null || mChecked.isEmpty()) {
					Toast.makeText(FriendImportActivity.this,
							R.string.friend_import_change_frd,
							Toast.LENGTH_SHORT).show();
				} else {
					switch (FRIEND_TYPE) {
					case GlobalStatus.WEIBO:

						if (mChecked != null) {
							MobclickAgent.onEvent(FriendImportActivity.this,
									"invite_frd_with_sina",
									mChecked.size());
						}
						Intent intent = new Intent(FriendImportActivity.this,
								ShareActivity.class);
						intent.putExtra("content", getFrdIdList());
						startActivity(intent);
						break;
					case GlobalStatus.MOBILE:
						if (mChecked != null) {
							MobclickAgent.onEvent(FriendImportActivity.this,
									"invite_contact_frd",
									mChecked.size());
						}
						String mobile = getFrdIdList();
						// An ACTION_VIEW intent typed as the mms-sms directory opens the SMS
						// composer; "address" carries the semicolon-separated numbers and
						// "sms_body" the invite text.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);

						sendIntent.putExtra("address", mobile);

						String shareGeobell = getResources().getString(
								R.string.friend_import_share_tip);

						sendIntent.putExtra("sms_body", shareGeobell);

						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
						break;
					case GlobalStatus.RENREN:
						// Renren and Kaixin pass the plain invite text as content and the
						// comma-joined account IDs separately as "uids", together with the source
						// type, so ShareActivity can address those friends.
						Intent renrenIntent = new Intent(
								FriendImportActivity.this, ShareActivity.class);
						renrenIntent.putExtra("content", getResources()
								.getString(R.string.friend_import_share_tip));
						renrenIntent.putExtra("type", GlobalStatus.RENREN);
						renrenIntent.putExtra("uids", getFrdIdList());
						startActivity(renrenIntent);
						break;
					case GlobalStatus.KAIXIN:
						Intent kaixinIntent = new Intent(
								FriendImportActivity.this, ShareActivity.class);
						kaixinIntent.putExtra("content", getResources()
								.getString(R.string.friend_import_share_tip));
						kaixinIntent.putExtra("type", GlobalStatus.KAIXIN);
						kaixinIntent.putExtra("uids", getFrdIdList());
						startActivity(kaixinIntent);

						break;

					}
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();

		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		finish();
	}

	public String getFrdIdList() {
		if (mChecked != null) {
			StringBuffer stringBuffer = null;
			switch (FRIEND_TYPE) {
			case GlobalStatus.WEIBO:
				stringBuffer = new StringBuffer();
				for (InviteFrdbyAddrbookResult.Items.FriInfo item : mChecked) {
					stringBuffer.append("@" + item.getItemname() + " ");
				}

				String shareGeobell = getResources().getString(
						R.string.friend_import_share_tip);

				stringBuffer.append(shareGeobell);
				return stringBuffer.toString();
			case GlobalStatus.MOBILE:
				stringBuffer = new StringBuffer();
				for (InviteFrdbyAddrbookResult.Items.FriInfo item : mChecked) {
					stringBuffer.append(item.getItemid() + ";");
				}
				// The trailing separator is dropped; if nothing was appended there is no ';' and
				// the string stays empty.
				if (stringBuffer.lastIndexOf(";") != -1) {
					stringBuffer.deleteCharAt(stringBuffer.length() - 1);
				}
				return stringBuffer.toString();
			case GlobalStatus.RENREN:
			case GlobalStatus.KAIXIN:
				stringBuffer = new StringBuffer();
				for (InviteFrdbyAddrbookResult.Items.FriInfo item : mChecked) {
					stringBuffer.append(item.getItemid() + ",");
				}
				if (stringBuffer.length()>0) {
					if(',' == stringBuffer.charAt(stringBuffer.length()-1)) {
						stringBuffer.deleteCharAt(stringBuffer.length()-1);
					}
				}
				return stringBuffer.toString();
			}
		}
		return null;
	}

	/**
	 * for add mobile friend
	 * 
	 * @param strFriend
	 */
	private void getFriendByMobile(String strFriend) {
		// Sends the semicolon-joined phone list to inviteFrdFromAddrbook; "count" 0 and "flag" 1
		// are passed as fixed values.
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
		params.put("nickname", UserInfoUtil.getUserName(getBaseContext()));
		params.put("phonelist", strFriend);
		params.put("count", "0");
		params.put("flag", "1");

		getNetworkDataService().callServerInterface("inviteFrdFromAddrbook",
				params, new ResponseListener() {

					public void onResponse(ResponseResult responseResult) {
						// The loading panel is hidden first on every reply. Status 2000 is treated
						// as success, and only then is the reply cast to InviteFrdbyAddrbookResult
						// and filtered.
						doAfter(true);
						if (responseResult != null
								&& 2000 == responseResult.status) {
							friInfos = getNotFriendInfo((InviteFrdbyAddrbookResult) responseResult);
							if (friInfos != null && !friInfos.isEmpty()) {
								mAdapter = new AppFriListAdapter(
										FriendImportActivity.this, mListView);
								mListView.setAdapter(mAdapter);
								// ListView shows its empty view only while the adapter is empty,
								// so this prepares the no-data message for when every row has been
								// added and removed.
								setEmptyView(NODATA_FLAG,
										R.string.load_no_data, R.string.load_ing);
							} else {
								showToast();
							}
						} else {
							Toast.makeText(FriendImportActivity.this,
									R.string.msg_get_mobile_fri_err,
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(int statusCode, String detailMessage) {
						// On a network failure the list stays unset and the empty view stays fully
						// hidden, leaving only the toast.
						doAfter(true);
						Toast.makeText(FriendImportActivity.this,
								R.string.main_net_error, Toast.LENGTH_SHORT)
								.show();
						setEmptyView(DEFAULT_FLAG, R.string.load_no_data,
								R.string.load_ing);
					}

				});
	}

	/**
	 * 微博添加好友
	 * 
	 * @param snuid
	 */
	private void getFriendByWeibo(String snuid) {
		// Same request and reply handling as the mobile path, but it sends Sina account IDs to
		// inviteFrdFromSns with "sns" set to sina.
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(this));
		params.put("snsidlist", snuid);
		params.put("count", "0");
		params.put("sns", "sina");
		params.put("flag", "1");
		getNetworkDataService().callServerInterface("inviteFrdFromSns", params,
				new ResponseListener() {

					public void onResponse(ResponseResult responseResult) {
						doAfter(true);
						if (responseResult != null
								&& 2000 == responseResult.status) {
							friInfos = getNotFriendInfo((InviteFrdbyAddrbookResult) responseResult);
							if (friInfos != null && !friInfos.isEmpty()) {
								mAdapter = new AppFriListAdapter(
										FriendImportActivity.this, mListView);
								mListView.setAdapter(mAdapter);
								setEmptyView(NODATA_FLAG,
										R.string.load_no_data, R.string.load_ing);
							} else {
								showToast();
							}
						} else {
							Toast.makeText(FriendImportActivity.this,
									R.string.msg_get_weibo_fri_err,
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(int statusCode, String detailMessage) {
						doAfter(true);
						Toast.makeText(FriendImportActivity.this,
								R.string.main_net_error, Toast.LENGTH_SHORT)
								.show();
						setEmptyView(DEFAULT_FLAG, R.string.load_no_data,
								R.string.load_ing);
					}

				});
	}
	/**
	 * 人人添加好友
	 * 
	 * @param snuid
	 */
	public void getFriendByRenRen(String snuid) {
		// Called from the Renren listener in inviteFriByPhoneBook rather than from onPostExecute,
		// because the Renren friend list arrives through a callback.
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(this));
		params.put("snsidlist", snuid);
		params.put("count", "0");
		params.put("sns", "renren");
		params.put("flag", "1");
		getNetworkDataService().callServerInterface("inviteFrdFromSns", params,
				new ResponseListener() {

					public void onResponse(ResponseResult responseResult) {
						doAfter(true);
						if (responseResult != null
								&& 2000 == responseResult.status) {
							friInfos = getNotFriendInfo((InviteFrdbyAddrbookResult) responseResult);
							if (friInfos != null && !friInfos.isEmpty()) {
								mAdapter = new AppFriListAdapter(
										FriendImportActivity.this, mListView);
								mListView.setAdapter(mAdapter);
								setEmptyView(NODATA_FLAG,
										R.string.load_no_data, R.string.load_ing);
							} else {
								showToast();
							}
						} else {
							Toast.makeText(FriendImportActivity.this,
									R.string.msg_get_weibo_fri_err,
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(int statusCode, String detailMessage) {
						doAfter(true);
						Toast.makeText(FriendImportActivity.this,
								R.string.main_net_error, Toast.LENGTH_SHORT)
								.show();
						setEmptyView(DEFAULT_FLAG, R.string.load_no_data,
								R.string.load_ing);
					}

				});
	}
	/**
	 * 开心添加好友
	 * 
	 * @param result
	 */
	public void getFriendByKaixin(String result) {
		// Kaixin variant: the ID string comes from KaixinUtil in the background task and is sent
		// to inviteFrdFromSns with "sns" set to kaixin.
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(this));
		params.put("snsidlist", result);
		params.put("count", "0");
		params.put("sns", "kaixin");
		params.put("flag", "1");
		getNetworkDataService().callServerInterface("inviteFrdFromSns", params,
				new ResponseListener() {

					public void onResponse(ResponseResult responseResult) {
						doAfter(true);
						if (responseResult != null
								&& 2000 == responseResult.status) {
							friInfos = getNotFriendInfo((InviteFrdbyAddrbookResult) responseResult);
							if (friInfos != null && !friInfos.isEmpty()) {
								mAdapter = new AppFriListAdapter(
										FriendImportActivity.this, mListView);
								mListView.setAdapter(mAdapter);
								setEmptyView(NODATA_FLAG,
										R.string.load_no_data, R.string.load_ing);
							} else {
								showToast();
							}
						} else {
							Toast.makeText(FriendImportActivity.this,
									R.string.msg_get_weibo_fri_err,
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(int statusCode, String detailMessage) {
						doAfter(true);
						Toast.makeText(FriendImportActivity.this,
								R.string.main_net_error, Toast.LENGTH_SHORT)
								.show();
						setEmptyView(DEFAULT_FLAG, R.string.load_no_data,
								R.string.load_ing);
					}

				});
	}

	public void initFriendList(
			List<InviteFrdbyAddrbookResult.Items.FriInfo> frdlist) {

	}

	/**
	 * show tips for add friend
	 */
	private void showToast() {
		// Shown when a source yields no candidates. For the social sources it first checks
		// connectivity, so an empty result caused by being offline shows the network error
		// instead.
		switch (FRIEND_TYPE) {
		case GlobalStatus.WEIBO:
			if (GeobellUtils.isNetworkAvailable(this)) {
				Toast.makeText(FriendImportActivity.this,
						R.string.empty_weibo_frd_tip, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FriendImportActivity.this,
						R.string.main_net_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case GlobalStatus.MOBILE:
			Toast.makeText(this, R.string.empty_mobile_frd_tip,
					Toast.LENGTH_LONG).show();
			break;
		case GlobalStatus.RENREN:
			if (GeobellUtils.isNetworkAvailable(this)) {
				Toast.makeText(FriendImportActivity.this,
						R.string.empty_renren_frd_tip, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FriendImportActivity.this,
						R.string.main_net_error, Toast.LENGTH_SHORT).show();
			}
			break;
			case GlobalStatus.KAIXIN:
					if (GeobellUtils.isNetworkAvailable(this)) {
						Toast.makeText(FriendImportActivity.this,
								R.string.empty_kaixin_frd_tip, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(FriendImportActivity.this,
								R.string.main_net_error, Toast.LENGTH_SHORT).show();
					}
					break;
		}
	}

	/**
	 * 添加朋友
	 * 
	 * @param frd
	 * @param position
	 */
	public void addFriend(final InviteFrdbyAddrbookResult.Items.FriInfo frd,
			final int position) {
		// Uses the modal progress dialog rather than the empty view, because the list is already
		// on screen.
		doBefore(false);
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
		params.put("frdidlist", frd.getUserid());
		getNetworkDataService().callServerInterface("addFriend", params,
				new ResponseListener() {

					public void onResponse(ResponseResult responseResult) {
						doAfter(false);
						// On success the row at the index captured when it was last bound is
						// removed, the list refreshes, and observers registered under "fm" are
						// told the friend list changed.
						if (responseResult.status == 2000) {
							friInfos.remove(position);
							mChecked.remove(frd);
							mAdapter.notifyDataSetChanged();
							ObservableManager.getInstance().onChange("fm");
							Toast
									.makeText(
											FriendImportActivity.this,
											getResources()
													.getString(
															R.string.friend_import_add_ok,
															frd.itemname),
											Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									FriendImportActivity.this,
									getResources()
											.getString(
													R.string.friend_import_add_fail,
													frd.itemname),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(int statusCode, String detailMessage) {
						doAfter(false);
						Toast.makeText(FriendImportActivity.this,
								R.string.main_net_error, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * Renders friInfos one row per entry. It relies on the list being sorted with registered users
	 * first so that section headers appear only at group boundaries. SyncBaseAdapter receives the
	 * ListView and handles the avatar loading.
	 */
	class AppFriListAdapter extends SyncBaseAdapter {

		public int getCount() {
			return friInfos.size();
		}

		public Object getItem(int position) {
			return friInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public AppFriListAdapter(Context context, ListView listView) {
			super(context, listView);
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Standard view-holder reuse: child lookups happen once per inflated row, and recycled
			// rows get every field reset below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.add_frd_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.person_icon);
				holder.telInfo = (TextView) convertView
						.findViewById(R.id.tel_info);
				holder.appInfo = (TextView) convertView
						.findViewById(R.id.app_info);
				holder.addFriFlag = (CheckBox) convertView
						.findViewById(R.id.add_fri);
				holder.btnAddFrd = (Button) convertView
						.findViewById(R.id.btn_addfrd);
				holder.txtTip = (TextView) convertView
						.findViewById(R.id.txt_tip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final InviteFrdbyAddrbookResult.Items.FriInfo appInfo = friInfos
					.get(position);

			// Falls back to itemname when nickname is null or empty.
			if (appInfo.nickname != null && !appInfo.nickname.equals("")) {
				holder.appInfo.setText(appInfo.nickname);
			} else {
				holder.appInfo.setText(appInfo.itemname);
			}
			holder.appInfo.setVisibility(View.VISIBLE);

			switch (FRIEND_TYPE) {
			case GlobalStatus.WEIBO:
				holder.telInfo.setText(appInfo.itemname);
				Drawable drawable = getResources().getDrawable(
						R.drawable.sinalog);
				// setCompoundDrawables needs explicit bounds, so the source icon is fixed at 20x20
				// pixels.
				drawable.setBounds(new Rect(0, 0, 20, 20));
				holder.telInfo.setCompoundDrawables(drawable, null, null, null);
				break;
			case GlobalStatus.MOBILE:
				holder.telInfo.setText(appInfo.itemname);

				Drawable d = getResources().getDrawable(
						R.drawable.contacts_avatar);
				d.setBounds(new Rect(0, 0, 20, 20));
				holder.telInfo.setCompoundDrawables(d, null, null, null);
				break;
			}

			// section tip shown above the first registered user and the first non-registered contact
			if (appInfo.userid==null) {
				if (position != 0
						&& friInfos.get(position - 1).userid == null) {
					holder.txtTip.setText(null);
					holder.txtTip.setVisibility(View.GONE);
				} else {
					setTextViewTip(holder.txtTip, false);
					holder.txtTip.setVisibility(View.VISIBLE);
				}
			} else {
				if (position == 0) {
					setTextViewTip(holder.txtTip, true);
					holder.txtTip.setVisibility(View.VISIBLE);
				} else {
					holder.txtTip.setText(null);
					holder.txtTip.setVisibility(View.GONE);
				}
			}

			// Non-registered entries get a checkbox for inviting, and registered entries get an
			// add button instead. The listeners are rebound on every bind so that a recycled row
			// acts on its current entry.
			if (appInfo.userid==null) {
				holder.addFriFlag.setVisibility(View.VISIBLE);
				holder.btnAddFrd.setVisibility(View.GONE);
				// add check item
				if (mChecked.contains(appInfo)) {
					holder.addFriFlag.setChecked(true);
				} else {
					holder.addFriFlag.setChecked(false);
				}
				final ViewHolder clickHolder = holder;
				holder.addFriFlag.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// A CheckBox has already toggled its state when the click listener runs,
						// so isChecked gives the new state.
						boolean isCheck = clickHolder.addFriFlag.isChecked();
						if (!isCheck) {
							if (mChecked.contains(appInfo)) {
								mChecked.remove(appInfo);
							}
						} else {
							mChecked.add(appInfo);
						}
					}

				});

			} else {
				holder.btnAddFrd.setVisibility(View.VISIBLE);
				holder.addFriFlag.setVisibility(View.GONE);
				holder.btnAddFrd.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						addFriend(appInfo, position);
					}

				});

			}

			// Entries without an avatar URL show the default icon; otherwise the base adapter
			// loads the image for this position.
			if (!TextUtils.isEmpty(appInfo.avatar)) {
				Logger.d(TAG, "load image ...." + appInfo.avatar);
				super.setImageView(position, holder.icon, appInfo.avatar);
			} else {
				holder.icon.setBackgroundResource(R.drawable.default_icon);
			}

			return convertView;
		}

	}

	/**
	 * Caches one row's child views so getView can skip repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView telInfo;
		TextView appInfo;
		TextView txtTip;
		CheckBox addFriFlag;
		Button btnAddFrd;
	}

	/**
	 * Lazily creates one loading layout, adds it to the list's parent and registers it as the
	 * list's empty view; later calls reuse it. Each call hides all three panels, then reveals the
	 * one that flag selects. loadMsg is used only for LOAD_FLAG and nodataMessage only for
	 * NODATA_FLAG.
	 */
	public void setEmptyView(int flag, int nodataMessage, int loadMsg) {

		View emptyView = mListView.getEmptyView();

		if (emptyView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			emptyView = inflater.inflate(R.layout.loadind_layout, null);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			((ViewGroup) mListView.getParent()).addView(emptyView);
			mListView.setEmptyView(emptyView);
			View btnRefresh = emptyView.findViewById(R.id.btnRefresh);
			btnRefresh.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}

			});
		}

		View loadLayout = emptyView.findViewById(R.id.loadLayout);
		View noData = emptyView.findViewById(R.id.noDataLayout);
		View refreshLayoutView = emptyView.findViewById(R.id.refreshLayout);
		TextView txtNoData = (TextView) emptyView.findViewById(R.id.txtNoData);
		TextView txtLoading = (TextView) emptyView.findViewById(R.id.txtLoading);

		loadLayout.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		refreshLayoutView.setVisibility(View.GONE);

		switch (flag) {
		case LOAD_FLAG:
			loadLayout.setVisibility(View.VISIBLE);
			txtLoading.setText(loadMsg);
			break;
		case NODATA_FLAG:
			noData.setVisibility(View.VISIBLE);
			txtNoData.setText(nodataMessage);
			break;
		case REFRESH_FLAG:
			refreshLayoutView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * true drives the full-screen empty view used for the initial load; false shows the modal
	 * dialog used for a single add.
	 */
	private void doBefore(boolean flag) {
		Logger.d(TAG, "request user info start......");
		if (flag) {
			setEmptyView(LOAD_FLAG, R.string.load_no_data, R.string.load_ing);
		} else {
			showDialog(DIALOG_LOADING_PROGRESS);
		}
	}

	private void doAfter(boolean flag) {
		Logger.d(TAG, "request user info start......");
		if (flag) {
			setEmptyView(DEFAULT_FLAG, R.string.load_no_data, R.string.load_ing);
		} else {
			// removeDialog discards the dialog, so the next showDialog builds a new one through
			// onCreateDialog.
			removeDialog(DIALOG_LOADING_PROGRESS);
		}
	}

	/**
	 * Called by showDialog; any unknown id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOADING_PROGRESS:
			dialog = AlertDialogManager.newLoadDialog(this,
					R.string.friend_import_add_ing);
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Runs the initial load. onPreExecute shows the loading panel, doInBackground gathers IDs for
	 * the current source, and onPostExecute hands them to the matching server call. Renren is the
	 * exception: its listener calls getFriendByRenRen itself and the task returns null.
	 */
	private void inviteFriByPhoneBook() {
		new AsyncTask<Void, Object, String>() {

			@Override
			protected void onPreExecute() {
				doBefore(true);
				super.onPreExecute();
			}

			protected String doInBackground(Void... params) {
				String result = null;
				switch (FRIEND_TYPE) {
				case GlobalStatus.WEIBO:
					// Fetches the user's Sina friends and keeps them for avatar lookup; a null
					// list leaves result null, which onPostExecute treats as no data.
					mSinaUserInfos = SinaUtil.getFriendInfo(thisContext,
							UserInfoUtil.getSinaUserInfo(thisContext).uid);
					if (mSinaUserInfos != null) {
						result = AddFriendUtil
								.getSnsidlist(thisContext, mSinaUserInfos);
					}
					break;
				case GlobalStatus.MOBILE:
					result = AddFriendUtil.getPhoneList(thisContext);
					break;
				case GlobalStatus.RENREN:
					// This call returns before the friend list arrives, so result stays null for
					// Renren; the listener below does the follow-up work.
					RenrenUtil.getFriendInfo(thisContext, new RenrenUtil.FriendsInfoListener() {
						
						@Override
						public void onRenrenError(RenrenError renrenError) {
							doAfter(true);
							Toast.makeText(FriendImportActivity.this,
									R.string.main_net_error, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onFault(Throwable fault) {
							doAfter(true);
							Toast.makeText(FriendImportActivity.this,
									R.string.main_net_error, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onComplete(FriendsGetFriendsResponseBean response) {
							String snsidList = null;
							mRenrenUserInfos = response.getFriendList();
							// An empty or missing Renren friend list skips the server call and
							// shows the no-data state directly.
							if (mRenrenUserInfos != null && mRenrenUserInfos.size()>0) {
								snsidList = AddFriendUtil
								.getRenrenlist(
										thisContext,
										mRenrenUserInfos);
								getFriendByRenRen(snsidList);
							} else {
								showToast();
								setEmptyView(NODATA_FLAG,
										R.string.load_no_data,
										R.string.load_ing);
							}
						}
					});
					break;
				case GlobalStatus.KAIXIN:
					mKaixinInfos = KaixinUtil.getFriendInfo(getBaseContext());
					result = KaixinUtil.getFriendInfoString(mKaixinInfos);
					break;
				}
				return result;
			}

			protected void onPostExecute(String result) {
				// Renren is excluded because its null result is expected; for it the switch below
				// does nothing. An unknown type only hides the loading panel.
				if (TextUtils.isEmpty(result)  && FRIEND_TYPE!=GlobalStatus.RENREN) {
					showToast();
					setEmptyView(NODATA_FLAG, R.string.load_no_data,
							R.string.load_ing);
				} else {
					switch (FRIEND_TYPE) {
					case GlobalStatus.WEIBO:
						getFriendByWeibo(result);
						break;
					case GlobalStatus.MOBILE:
						getFriendByMobile(result);
						break;
					case GlobalStatus.KAIXIN:
						getFriendByKaixin(result);
						break;
					case GlobalStatus.RENREN:
						break;
					default:
						doAfter(true);
					}
				}
			}

		}.execute();
	}

	/**
	 * Keeps only entries whose flag parses to 0; a non-numeric or null flag would throw from
	 * Integer.valueOf. For social sources, non-registered entries get their avatar from the
	 * locally loaded friend list by item ID. A total of 0 yields an empty list, which the callers
	 * report as no friends.
	 */
	private List<InviteFrdbyAddrbookResult.Items.FriInfo> getNotFriendInfo(
			InviteFrdbyAddrbookResult responseResult) {
		List<InviteFrdbyAddrbookResult.Items.FriInfo> fInfos = new ArrayList<InviteFrdbyAddrbookResult.Items.FriInfo>();
		if (responseResult.total > 0) {
			List<InviteFrdbyAddrbookResult.Items.FriInfo> items = responseResult.items
					.getItem();
			for (InviteFrdbyAddrbookResult.Items.FriInfo friInfo : items) {
				if ((Integer.valueOf(friInfo.flag) == 0)) {
					if ((FRIEND_TYPE == GlobalStatus.WEIBO)
							&& (mSinaUserInfos != null) && (friInfo.userid == null)) {
						friInfo.avatar = getWeiboAvatar(friInfo.itemid);
					} else if ((FRIEND_TYPE == GlobalStatus.KAIXIN)
							&& (friInfo.userid == null)) {
						friInfo.avatar = getKaixinAvatar(friInfo.itemid);
					} else if ((FRIEND_TYPE == GlobalStatus.RENREN)
							&& (friInfo.userid == null)) {
						friInfo.avatar = getRenRenAvatar(friInfo.itemid);
					}
					fInfos.add(friInfo);
				}
			}
		}

		sort(fInfos);
		return fInfos;
	}

	// 有userid的用户排在前面
	public void sort(List<InviteFrdbyAddrbookResult.Items.FriInfo> fInfos) {
		// Collections.sort is stable, so this only moves entries with a userid ahead of those
		// without and otherwise keeps the server's order; for example [new A, reg B, new C]
		// becomes [reg B, new A, new C].
		Collections.sort(fInfos, new Comparator<InviteFrdbyAddrbookResult.Items.FriInfo>() {

			public int compare(InviteFrdbyAddrbookResult.Items.FriInfo lhs,
					InviteFrdbyAddrbookResult.Items.FriInfo rhs) {
				if ((lhs.userid != null || rhs.userid != null)) {
					if (lhs.userid != null && rhs.userid == null) {
						return -1;
					} else if (lhs.userid == null && rhs.userid != null){
						return 1;
					}else {
						return 0;
					}
				} else {
					return 0;
				}
				
			}

		});
	}

	/**
	 * Linear search of the cached Sina list; returns null when the list is absent or no uid
	 * matches, leaving the row on the default icon.
	 */
	public String getWeiboAvatar(String sinaId) {
		String url = null;
		if (mSinaUserInfos != null) {
			for (SinaUtil.SinaUserInfo su : mSinaUserInfos) {
				if (su.uid.equals(sinaId)) {
					url = su.avatarUri;
					break;
				}
			}
		}
		return url;
	}
	/**
	 * Same lookup against the cached Kaixin friends.
	 */
	public String getKaixinAvatar(String kaixinId) {
		String url = null;
		if (mKaixinInfos != null) {
			for (FriendInfo su : mKaixinInfos) {
				if (su.uid.equals(kaixinId)) {
					url = su.avatarUri;
					break;
				}
			}
		}
		return url;
	}
	
	
	/**
	 * 根据renren好友uid获取头像img url
	 * @param id
	 * @return
	 */
	public String getRenRenAvatar(String id) {
		String url = null;
		if (mRenrenUserInfos != null) {
			for (FriendsGetFriendsResponseBean.Friend su : mRenrenUserInfos) {
				// Renren uids are numeric, so each is converted to a string before comparing with
				// the server's item ID.
				if (String.valueOf(su.getUid()).equals(id)) {
					url = su.getHeadurl();
					break;
				}
			}
		}
		return url;
	}

}
