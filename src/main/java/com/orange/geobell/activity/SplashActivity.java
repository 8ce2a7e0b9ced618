/*
 * Startup and login screen: it asks the server's startClient interface for a session key and
 * possible update, then either opens the main screen for a logged-in user or animates in the login
 * buttons. When offline with a saved login, it skips the server call and opens the main screen at
 * once. Phone login opens the number entry screen. Weibo login runs the auth dialog, stores the
 * token and calls loginBySnsID, whose answer reaches onResponse or onFailure; success saves the
 * user and opens the nickname screen. The static instance lets later screens close this activity
 * through finishSplash.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.ImageUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.LocationUtil;
import com.orange.geobell.util.SinaUtil;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.LoninByMobileResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.StartClientResult;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

/**
 * 登陆界面
 */
public class SplashActivity extends DataServiceActivity implements
		ResponseListener {
	private static final String TAG = SplashActivity.class.getSimpleName();

	@InjectView(R.id.splash_icon_big)
	private ImageView mBigIcon;

	@InjectView(R.id.splash_icon_small)
	private ImageView mSmallIcon;

	@InjectView(R.id.btn_layout)
	private LinearLayout mBtnLayout;

	@InjectView(R.id.sina_weibo_login_button)
	private Button mWeiboLoginButton;

	@InjectView(R.id.login_button)
	private Button mTelLoginButton;

	@InjectView(R.id.copy_right)
	private TextView mCopyRight;

	/**
	 * Container that is slid upward during the login animation and then gets the lower background
	 * image.
	 */
	@InjectView(R.id.splash_bg)
	private LinearLayout mSplashBg;

	/**
	 * Created lazily by startClient on its first call.
	 */
	private NetworkDataService mService;

	/**
	 * Ids for showDialog, built in onCreateDialog; the loading dialog is removed with removeDialog
	 * so it is created fresh each time.
	 */
	private static final int DLG_WEIBO_LOGINING = 0;
	private static final int DLG_WEIBO_LOGIN_FAILED = 1;
	private static final int DLG_GET_FRI_ERR = 2;
	private static final int DIALOG_FAIL_START_CLIENT = 3;
	private static final int DIALOG_UPDATE_CLIENT = 4;
	private static final int MSG_FINISH_SPLASH = 0;

	/**
	 * Set when either login button is tapped and cleared in onDestroy and finishSplash, so a later
	 * login screen can close this activity.
	 */
	private static SplashActivity instance;

	public static int startClientFlag = 0;

	// 更新dialog的key
	private static final String KEY_UPDATE_MSG = "key_update_msg";
	private static final String KEY_DOWNLOAD_URL = "key_download_url";
	/**
	 * Holds true only when the server's updatetype is 1; passed as the last argument of
	 * createConfirmUpdateDialog.
	 */
	private static final String KEY_UPDATE_TYPE = "key_update_type";

	/**
	 * Handler created on the main thread, where the activity fields are set up; its only message
	 * moves on once startClient is done or an update is declined.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH_SPLASH:
				// Not logged in plays the animation that reveals the login buttons; logged in
				// waits 1000 ms, then opens the main screen, starts the service and finishes.
				if (!UserInfoUtil.isLogin(getBaseContext())) {
					startLoginAnimation();
				} else {// 登录过了直接跳main
					postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(getApplicationContext(),
									GeoBellMainActivityV4.class));
							GeobellUtils
									.startGeobellService(SplashActivity.this
											.getApplicationContext());
							finish();
						}
					}, 1000);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private String sina_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "onCreate.");
		setContentView(R.layout.login_view);
		setTitleVisible(false);
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Offline with a saved login goes straight to the main screen without a session key or
		// starting the service; finish() does not return, so the window background and initWidget
		// still run below.
		if (!GeobellUtils.isNetworkAvailable(getBaseContext())
				&& UserInfoUtil.isLogin(getBaseContext())) {
			startActivity(new Intent(getApplicationContext(),
					GeoBellMainActivityV4.class));
			finish();
		} else {
			startClient();
		}
		getWindow().setBackgroundDrawableResource(R.drawable.login_window_bg);

		initWidget();
	}

	@Override
	protected void onDestroy() {
		// Dropping the static reference means finishSplash cannot act on a destroyed activity.
		instance = null;
		super.onDestroy();
	}

	/**
	 * show dialog
	 * 
	 * @param id
	 * @param bundle
	 */
	@Override
	protected Dialog onCreateDialog(int id, final Bundle bundle) {
		Dialog dialog = null;
		switch (id) {
		case DLG_WEIBO_LOGINING:
			dialog = AlertDialogManager.createLoadingDialog(this,
					R.string.msg_weibo_logining);
			break;
		case DLG_WEIBO_LOGIN_FAILED:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_weibo_login_err);
			break;
		case DLG_GET_FRI_ERR:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_get_weibo_fri_err);
			break;
		case DIALOG_FAIL_START_CLIENT:
			dialog = AlertDialogManager.createPromptDialog(this,
					getString(R.string.msg_fail_start_client),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;

		case DIALOG_UPDATE_CLIENT:
			// With no bundle there is nothing to show, so showDialog without a bundle yields no
			// update dialog.
			if (bundle == null) {
				dialog = null;
				break;
			}

			dialog = AlertDialogManager.createConfirmUpdateDialog(
					SplashActivity.this, bundle.getString(KEY_UPDATE_MSG),
					new DialogInterface.OnClickListener() {
						@Override
						/**
						 * 确定下载
						 */
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// Confirming starts the download through updateApp, ignores its
							// result, and closes the splash at once.
							final String downLoadUrl = bundle
									.getString(KEY_DOWNLOAD_URL);
							getNetworkDataService().updateApp(downLoadUrl,
									new ResponseListener() {
										@Override
										public void onResponse(
												ResponseResult result) {
										}

										@Override
										public void onFailure(int statusCode,
												String detailMessage) {
										}

									}, SplashActivity.this.getBaseContext());
							SplashActivity.this.finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {// 不下载
							dialog.dismiss();
							// Declining continues as if the server had offered no update.
							mHandler.sendEmptyMessage(MSG_FINISH_SPLASH);
						}
					}, bundle.getBoolean(KEY_UPDATE_TYPE));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The activity is the listener only for the loginBySnsID call, so a failed request closes its
	 * loading dialog and shows the login error.
	 */
	@Override
	public void onFailure(int statusCode, String detailMessage) {
		removeDialog(DLG_WEIBO_LOGINING);
		showDialog(DLG_WEIBO_LOGIN_FAILED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Besides finishing, Back sends an "action_exit" broadcast, and the default key handling
		// still runs through super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// 发送退出广播
			Intent intent = new Intent();
			intent.setAction("action_exit");
			this.sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResponse(ResponseResult responseResult) {
		removeDialog(DLG_WEIBO_LOGINING);
		// A null result or any type other than LoninByMobileResult counts as a failed login.
		if (responseResult != null
				&& responseResult instanceof LoninByMobileResult) {
			// Only 2000 and 3002 count as success; doLoginSuccess maps them to same-device and
			// first login.
			if (2000 != responseResult.status
					&& 3002 != responseResult.status) {
				// 判断status的结果
				showDialog(DLG_WEIBO_LOGIN_FAILED);
			} else {
				doLoginSuccess((LoninByMobileResult) responseResult,
						responseResult.status);
			}
		} else {
			showDialog(DLG_WEIBO_LOGIN_FAILED);
		}
	}

	private void startLoginAnimation() {
		AlphaAnimation nullAnim = new AlphaAnimation(1, 0);
		final AlphaAnimation showAnim = new AlphaAnimation(0, 1);

		final TranslateAnimation bigIconNullAnim = new TranslateAnimation(0, 0, 0,
				-ImageUtil.dip2px(this, 114));
		final TranslateAnimation smallIconAnim = new TranslateAnimation(0, 0,
				-ImageUtil.dip2px(this, 200), 0);

		TranslateAnimation bigNullAnim = new TranslateAnimation(0, 0, 0,
				-ImageUtil.dip2px(this, 500));

		smallIconAnim.setInterpolator(this,
				android.R.anim.bounce_interpolator);
		nullAnim.setDuration(1000);
		bigNullAnim.setDuration(1000);
		bigIconNullAnim.setDuration(1000);
		showAnim.setDuration(2000);
		smallIconAnim.setDuration(2000);

		bigNullAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBigIcon.setVisibility(View.INVISIBLE);
				mCopyRight.setVisibility(View.GONE);
				mSplashBg.startAnimation(bigIconNullAnim);
			}
		});

		bigIconNullAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSplashBg.setBackgroundResource(R.drawable.splash_bg_low);
				mBtnLayout.setVisibility(View.VISIBLE);
				mBtnLayout.startAnimation(showAnim);

				mSmallIcon.setVisibility(View.VISIBLE);
				mBigIcon.setVisibility(View.GONE);
				mSmallIcon.startAnimation(smallIconAnim);
			}
		});

		mCopyRight.startAnimation(nullAnim);
		mBigIcon.startAnimation(bigNullAnim);
	}

	/**
	 * 获取StartClient
	 */
	private void startClient() {
		if (mService == null) {
			mService = getNetworkDataService();
		}

		RequestParams rp = new RequestParams(getBaseContext());

		LocationUtil locationUtil = new LocationUtil(getBaseContext());
		// rp is handed to LocationUtil before the version and imsi are added.
		locationUtil.requestUserLocationInfo(rp);
		PackageInfo pInfo = null;
		// If the package lookup fails, the trace is printed and the "ver" key is left out.
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pInfo != null) {
			rp.put("ver", pInfo.versionName);
		}

		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The "imsi" key gets the subscriber id, else the device id, else Constants.DEFAULT_IMSI,
		// so it is always present.
		String imsi = tManager.getSubscriberId();
		if (!TextUtils.isEmpty(imsi)) {
			rp.put("imsi", imsi);
		} else if (!TextUtils.isEmpty(tManager.getDeviceId())) {
			rp.put("imsi", tManager.getDeviceId());
		} else {
			rp.put("imsi", Constants.DEFAULT_IMSI);
		}

		mService.callServerInterface("startClient", rp,
				new ResponseListener() {
					@Override
					public void onResponse(ResponseResult result) {
						// A response of any other type is ignored: no dialog and no message, so
						// the splash stays as it is.
						if (result instanceof StartClientResult) {
							StartClientResult scr = (StartClientResult) result;
							switch (scr.status) {
							// Status 2000 stores the session key that loginBySnsID sends later; an
							// empty downloadurl moves on, otherwise the update dialog is shown,
							// e.g. updatetype 1 puts true under KEY_UPDATE_TYPE.
							case 2000:
								GlobalStatus.START_CLIENT_SESSIONKEY = scr.sessionkey;
								if (TextUtils.isEmpty(scr.downloadurl)) {
									mHandler.sendEmptyMessage(MSG_FINISH_SPLASH);
								} else {
									// Showing a dialog on a finishing activity can fail, so the
									// dialog is skipped then.
									if (!isFinishing()) {
										Bundle bundle = new Bundle();
										bundle.putString(KEY_UPDATE_MSG,
												scr.desc);
										bundle.putString(KEY_DOWNLOAD_URL,
												scr.downloadurl);
										bundle.putBoolean(KEY_UPDATE_TYPE,
												scr.updatetype == 1);
										showDialog(DIALOG_UPDATE_CLIENT, bundle);
									}
								}
								break;
							case 2001:
								// Status 2001 also stores the session key but never offers an
								// update.
								GlobalStatus.START_CLIENT_SESSIONKEY = scr.sessionkey;
								// 不更新
								mHandler.sendEmptyMessage(MSG_FINISH_SPLASH);
								break;
							default:
								// Any other status shows the failure prompt, whose button finishes
								// the activity.
								if (!isFinishing()) {
									showDialog(DIALOG_FAIL_START_CLIENT);
								}
								return;
							}

						}
					}

					@Override
					public void onFailure(int statusCode, String detailMessage) {
						try {
							showDialog(DIALOG_FAIL_START_CLIENT);
						} catch (WindowManager.BadTokenException e) {
							// activity 结束后 WindowToken 可能已被释放，此时显示dialog会抛异常。
						}
					}
				});
	}

	/**
	 * login success
	 * 
	 * @param result
	 * @param status
	 */
	private void doLoginSuccess(LoninByMobileResult result, int status) {
		// Only 2000 and 3002 reach here; the user data is saved before the nickname screen starts
		// so that screen finds it stored. The splash stays open and can be closed through
		// finishSplash.
		if (2000 == status) {
			GlobalStatus.LOGIN_TYPE = GlobalStatus.LoginType.SAME_DEVICE_LONIN;
		} else if (3002 == status) {
			GlobalStatus.LOGIN_TYPE = GlobalStatus.LoginType.FIRST_LOGIN;
		}
		saveUserInfo(result);
		startActivity(new Intent(this, EnterNickNameActivity.class));
	}

	/**
	 * save user info to local
	 * 
	 * @param loninByMobileResult
	 */
	private void saveUserInfo(LoninByMobileResult loninByMobileResult) {
		// The session key is kept both in the static GlobalStatus field and in storage through
		// UserInfoUtil; the login flag is set last, after the other fields.
		GlobalStatus.SESSION_KEY = loninByMobileResult.sessionkey;
		UserInfoUtil.setSession(getApplicationContext(),
				GlobalStatus.SESSION_KEY);
		UserInfoUtil.setUserId(getBaseContext(), loninByMobileResult.userid);
		UserInfoUtil
				.setUserName(getBaseContext(), loninByMobileResult.nickname);
		UserInfoUtil.setLogin(this, true);
	}

	/**
	 * auth by weibo
	 */
	class AuthDialogListener implements WeiboDialogListener {
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The uid is stored with the token so loginBySnsID can fall back to it when the
			// fetched profile has no uid.
			final String uid = values.getString("uid");
			sina_uid = uid;

			UserInfoUtil.SinaInfo info = new UserInfoUtil.SinaInfo();
			info.expires_in = expires_in;
			info.uid = uid;
			info.token = token;
			UserInfoUtil.SetSinaUserInfo(getBaseContext(), info);

			Logger.d(TAG, "weibo auth complete, uid: " + uid);
			AccessToken accessToken = new AccessToken(token,
					"YOUR_WEIBO_APP_KEY");
			// The expiry from the auth result is applied before the token becomes the shared Weibo
			// instance's token used by later calls.
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			loginBySnsID(uid);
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
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Each button records the login account type and an analytics event, then sets instance so the
	 * next screen can close this one.
	 */
	private void initWidget() {
		mTelLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalStatus.LOGIN_ACCOUNT = GlobalStatus.LoginAccount.TEL_NUMBER;
				// 手机登录
				MobclickAgent.onEvent(SplashActivity.this, "login_by_phone");

				Intent intent = new Intent(SplashActivity.this,
						EnterTelNumActivity.class);
				startActivity(intent);
				instance = SplashActivity.this;
			}
		});

		mWeiboLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalStatus.LOGIN_ACCOUNT = GlobalStatus.LoginAccount.SINA_WEIBO;
				// 用户登录
				// 获取友盟统计数据
				MobclickAgent.onEvent(SplashActivity.this, "login_by_sina");
				// Removing all WebView cookies makes the auth page start without an earlier Weibo
				// login session.
				CookieSyncManager.createInstance(getApplicationContext());
				CookieManager.getInstance().removeAllCookie();
				// 认证微博

				SinaUtil.authBySina(SplashActivity.this,
						new AuthDialogListener());
				instance = SplashActivity.this;
			}
		});
	}

	/**
	 * Shows the loading dialog that onResponse or onFailure later removes. imei falls back to
	 * GlobalStatus.IMEI when the device id is empty, and snsid falls back to the uid stored by
	 * onComplete. The request carries the startClient session key, so it relies on an earlier 2000
	 * or 2001 answer.
	 */
	private void loginBySnsID(String uid) {
		showDialog(DLG_WEIBO_LOGINING);
		SinaUtil.SinaUserInfo userInfo = SinaUtil.getUserInfo(this, uid);
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		RequestParams params = new RequestParams(getApplicationContext());
		if (TextUtils.isEmpty(tManager.getDeviceId())) {
			params.put("imei", GlobalStatus.IMEI);
		} else {
			params.put("imei", tManager.getDeviceId());
		}

		UserInfoUtil.setSinaScreenName(getBaseContext(), userInfo.screen_name);

		if (!TextUtils.isEmpty(userInfo.uid)) {
			params.put("snsid", userInfo.uid);
		} else {
			params.put("snsid",
					UserInfoUtil.getSinaUserInfo(getBaseContext()).uid);
		}
		params.put("nickname", userInfo.screen_name);
		params.put("avatar", userInfo.avatarUri);
		params.put("sns", "sina");
		params.put("sessionkey", GlobalStatus.START_CLIENT_SESSIONKEY);

		getNetworkDataService().callServerInterface("loginBySnsID", params,
				this);
	}

	/**
	 * Does nothing when no login button has been tapped yet or the activity is already destroyed.
	 */
	public static void finishSplash() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}
}
