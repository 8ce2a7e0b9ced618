/*
 * Offers to bind either a phone number or a Sina Weibo account, choosing wording and action from
 * the static login and binding flags in GlobalStatus. The phone path opens EnterTelNumActivity.
 * The Weibo path clears WebView cookies, runs the Sina authorization dialog, saves the token and
 * screen name, and then calls bindUserSnsID. After a successful bind, it either returns to
 * FriendImportActivity or asks inviteFrdFromSns for the user's Sina friends. Friends with flag 0
 * are stored in GlobalStatus.INVITE_FRI_INFOS and handed to LeadAddFriActivity. The skip button,
 * or an empty result, leads to the main screen instead.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.AddFriendUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.SinaUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.util.ArrayList;
import java.util.List;

public class LeadBindWeiBo extends DataServiceActivity {

	@InjectView(R.id.binding)
	private Button mBindButton;

	@InjectView(R.id.binding_tip)
	private TextView mBindTip;

	/**
	 * The three dialog ids (2, 0, 1) must stay distinct because onCreateDialog switches on them.
	 */
	private static final int DLG_BINDING = 2;

	private final int DLG_PROCESSING = 0;

	private final int DLG_GET_FRI_ERR = 1;

	/**
	 * The layout is set before super.onCreate, and initWidget then reads the InjectView fields
	 * mBindButton and mBindTip.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.bind_weobo);
		super.onCreate(savedInstanceState);
		initWidget();
		getWindow().setBackgroundDrawableResource(R.drawable.login_window_bg);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DLG_BINDING:
			dialog = AlertDialogManager.createLoadingDialog(this,
					R.string.msg_binding);
			break;
		case DLG_PROCESSING:
			dialog = AlertDialogManager.createLoadingDialog(this,
					R.string.msg_processing);
			break;
		case DLG_GET_FRI_ERR:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_get_invite_fri_failed);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 
	 * Initialization form controls
	 */
	private void initWidget() {
		// Login before logon, do not display return
		getTitleLeftButton().setVisibility(View.INVISIBLE);
		// Control title and tip
		if (GlobalStatus.IS_FROM_LOGIN) {
			// Coming from login, a Sina account is offered phone binding and a phone account is
			// offered Weibo binding. The phone-login branch keeps the layout's default tip text.
			if (GlobalStatus.LOGIN_ACCOUNT == GlobalStatus.LoginAccount.SINA_WEIBO) {
				// Login using a Sina login
				getTitleTextView().setText(R.string.title_binding_tel);
				mBindTip.setText(R.string.msg_binding_tel);
			} else {
				// Telephone number login
				getTitleTextView().setText(R.string.title_binding_weibo);
			}
		} else {		
			// Binding control information from the Settings
			if (GlobalStatus.IS_BOUND_TEL) {
				// Has been bound telephone
				getTitleTextView().setText(R.string.title_binding_tel);
				mBindTip.setText(R.string.msg_bind_tel_from_center);
			} else {
				// Not yet bound telephone, micro-letter
				getTitleTextView().setText(R.string.title_binding_weibo);
				mBindTip.setText(R.string.msg_bind_weibo_from_center);
			}
		}
		// Skip button
		getTitleRightButton().setText(R.string.label_skip);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_title_btn);
		// Bound telephone or micro-letter, the Skip button hide
		if (GlobalStatus.IS_BOUND_WEIBO || GlobalStatus.IS_BOUND_TEL) {
			getTitleRightButton().setVisibility(View.INVISIBLE);
		}
		getTitleRightButton().setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View view) {
						startActivity(new Intent(LeadBindWeiBo.this,
								GeoBellMainActivityV4.class));
						finish();
					}
				});
		// Back button
		getTitleLeftButton().setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View view) {
						finish();
					}
				});
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		// Binding button
		mBindButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {
						// Login using a Sina, bound telephone
						if (GlobalStatus.LOGIN_ACCOUNT == GlobalStatus.LoginAccount.SINA_WEIBO || GlobalStatus.IS_BOUND_TEL) {
							doBindingTel();
						} else {
							doBindingWeiBo();
						}
					}
				});
	}

	/**
	 * 
	 * Binding micro-letter
	 */
	private void doBindingWeiBo() {
		// Sina authorization calls
		// Sina users binding micro-letter
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
		SinaUtil.authBySina(LeadBindWeiBo.this, new AuthDialogListener());
	}

	/**
	 * 
	 * Binding telephone
	 */
	private void doBindingTel() {
		// Setting IS_BOUND_TEL here makes LeadAddFriActivity later use phone wording for a Sina
		// user. Phone-login users keep the flag unchanged.
		if (GlobalStatus.LOGIN_ACCOUNT == GlobalStatus.LoginAccount.SINA_WEIBO) {
			GlobalStatus.IS_BOUND_TEL = true;
		}
		final Intent intent = new Intent(LeadBindWeiBo.this, EnterTelNumActivity.class);
		startActivity(intent);
	}

	/**
	 * 
	 * Get Sina micro-letter friends
	 */
	private void inviteFriBySina() {
		// With no Sina ids to look up, no request is sent and the user goes to the main screen.
		String snuid = AddFriendUtil.getSnsidlist(LeadBindWeiBo.this);

		if (TextUtils.isEmpty(snuid)) {
			startActivity(new Intent(LeadBindWeiBo.this, GeoBellMainActivityV4.class));
			finish();
		} else {
			RequestParams params = new RequestParams(getApplicationContext());
			params.put("userid", UserInfoUtil.getUserId(LeadBindWeiBo.this));
			params.put("snsidlist", snuid);
			// The request asks for friends by the given Sina ids. count and sns are fixed for this
			// call.
			params.put("count", "0");
			params.put("sns", "sina");
			getNetworkDataService().callServerInterface(
					"inviteFrdFromSns", params,
					new ResponseListener() {
						@Override
						public void onResponse(ResponseResult responseResult) {
							removeDialog(DLG_PROCESSING);
							if (responseResult != null
									&& 2000 == responseResult.status) {
								// The filtered list replaces the shared global that
								// LeadAddFriActivity reads in its initWidget, so it must be set
								// before that activity starts.
								GlobalStatus.INVITE_FRI_INFOS = getFriendInfo((InviteFrdbyAddrbookResult) responseResult);

								if (null != GlobalStatus.INVITE_FRI_INFOS
										&& GlobalStatus.INVITE_FRI_INFOS.size() > 0) {
									Intent intent = new Intent(
											LeadBindWeiBo.this,
											LeadAddFriActivity.class);
									// IS_BOUND_WEIBO is set before the start so LeadAddFriActivity
									// shows the Weibo title and labels.
									GlobalStatus.IS_BOUND_WEIBO = true;
									startActivity(intent);
									finish();
								} else {
									// No friends to add, go to the main page
									startActivity(new Intent(
											LeadBindWeiBo.this,
											GeoBellMainActivityV4.class));
									finish();
								}
							} else {
								// A null result or any status other than 2000 shows the error
								// dialog and keeps this screen open.
								showDialog(DLG_GET_FRI_ERR);
							}

						}

						@Override
						public void onFailure(int statusCode,
								String detailMessage) {
							removeDialog(DLG_PROCESSING);
							showDialog(DLG_GET_FRI_ERR);
						}
					});
		}
	}

	/**
	 * 
	 * Filtering the application to add friends (ie, you do not import friend) list
	 * 
	 * @param responseResult
	 * @return
	 */
	private List<InviteFrdbyAddrbookResult.Items.FriInfo> getFriendInfo(InviteFrdbyAddrbookResult responseResult) {
		List<InviteFrdbyAddrbookResult.Items.FriInfo> fInfos = new ArrayList<InviteFrdbyAddrbookResult.Items.FriInfo>();
		InviteFrdbyAddrbookResult.Items.FriInfo friInfo;
		// Items are scanned only when total is positive, so a zero total returns an empty list.
		// Example: item flags 0, 1 and 0 keep the first and third items.
		if (responseResult.total > 0) {
			for (int i = 0; i < responseResult.items.getItem().size(); i++) {
				friInfo = responseResult.items.getItem().get(i);
				if (Integer.valueOf(friInfo.flag) == 0) {
					fInfos.add(friInfo);
				}
			}
		}
		return fInfos;
	}

	class AuthDialogListener implements WeiboDialogListener {
		@Override
		public void onComplete(Bundle values) {
			// The token, its lifetime and the uid come from the authorization result bundle and
			// are saved with UserInfoUtil before anything else uses them.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");

			// Get token
			UserInfoUtil.SinaInfo sInfo = new UserInfoUtil.SinaInfo();
			sInfo.expires_in = expires_in;
			sInfo.uid = uid;
			sInfo.token = token;
			UserInfoUtil.SetSinaUserInfo(LeadBindWeiBo.this.getBaseContext(),
					sInfo);
			Log.d(TAG, "Sina auth complete, uid: " + uid);
			AccessToken accessToken = new AccessToken(token,
					"YOUR_SINA_APP_KEY");
			accessToken.setExpiresIn(expires_in);
			// The token is installed in the Weibo singleton before SinaUtil.getUserInfo is called.
			Weibo.getInstance().setAccessToken(accessToken);

			// Get user information
			SinaUtil.SinaUserInfo sinaUserInfo = SinaUtil.getUserInfo(LeadBindWeiBo.this, uid);
			UserInfoUtil.setSinaScreenName(LeadBindWeiBo.this.getBaseContext(), sinaUserInfo.screen_name);
			bindWeiBo(uid, sinaUserInfo.screen_name);
		}

		@Override
		public void onError(DialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	/**
	 * 
	 * Micro-Letter binding configuration
	 * 
	 * @param snsId
	 *            micro-letter ID
	 * @param screenName
	 *            microblogging custom nickname
	 */
	private void bindWeiBo(final String snsId, final String screenName) {
		// The binding dialog is removed in both callbacks, on success and on failure.
		showDialog(DLG_BINDING);
		// Binding Micro-Letter, Sina import your friends
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
		params.put("snsid", snsId);
		params.put("snsname", screenName);
		getNetworkDataService().callServerInterface(
				"bindUserSnsID", params,
				new ResponseListener() {
					@Override
					public void onResponse(ResponseResult result) {
						removeDialog(DLG_BINDING);
						if (result.status == 2000) {
							// finish runs first, but the intents and the toast below still go
							// through this activity's context.
							finish();
							// PERSON is updated only when it exists, so the new Weibo id and name
							// are visible to other screens without reloading.
							if (null != GlobalStatus.PERSON) {
								// Micro-ID letters stored in the global data
								GlobalStatus.PERSON.snsid = snsId;
								GlobalStatus.PERSON.frdname = screenName;
							}
							Toast.makeText(getBaseContext(),
									R.string.msg_binding_succeed,
									Toast.LENGTH_SHORT).show();
							// Already bound from the friend import page, go back to it
							if (GlobalStatus.IS_BOUND_WEIBO) {
								Intent intent = new Intent(LeadBindWeiBo.this, FriendImportActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								// Get the message send Sina friends
								inviteFriBySina();
							}
						} else {
							// Any status other than 2000 keeps the user on this screen with only a
							// toast, so the user can bind again.
							Toast.makeText(getBaseContext(),
									R.string.msg_binding_failed,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, String detailMessage) {
						removeDialog(DLG_BINDING);
						Toast.makeText(getBaseContext(),
								R.string.msg_binding_failed, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
