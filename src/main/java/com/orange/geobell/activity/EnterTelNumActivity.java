/*
 * Runs the phone-number entry step of sign-in: the user picks a country, types a number and taps
 * the title bar's next button. If the number is not the one already saved, the user confirms it in
 * a dialog first. Then one of two things happens. When GlobalStatus.IS_BOUND_TEL is set, the
 * number and country code go into GlobalStatus and the verification-code screen opens. Otherwise a
 * "loginByMobile" request is sent, and onResponse routes on its status code to the
 * verification-code screen or the nickname screen. The number and code stored in GlobalStatus,
 * along with LOGIN_TYPE and SESSION_KEY, are left there for the screens started afterwards.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.LoninByMobileResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.util.List;

/**
 * Acts as the ResponseListener for its own network call, so the server result comes back through
 * onResponse or onFailure on this instance.
 */
public class EnterTelNumActivity extends DataServiceActivity implements
		ResponseListener {

	@InjectView(R.id.tel_num)
	private EditText mTelNumEditText;

	@InjectView(R.id.delete_tel)
	private ImageView mDeleteTel;
	
	@InjectView(R.id.term_check)
	private CheckBox mTermCheck;
	
	/**
	 * Holds the checkbox state from before the latest click, so the terms screen opens only when
	 * an unchecked box is clicked.
	 */
	private boolean checkFlag;
	
	@InjectView(R.id.select_country)
	private RelativeLayout mRelativeLayout;
	
	@InjectView(R.id.select_container)
	private LinearLayout mSelectContainer;
	
	@InjectView(R.id.tel_container)
	private LinearLayout mTelContainer;
	
	/** 国家码 */
	@InjectView(R.id.country_code)
	private TextView mCodeTextView;

	/** 国家名 */
	@InjectView(R.id.country_name)
	private TextView mNameTextView;
	
	/**
	 * Country shown in the code and name views. It is set from AppInfoUtil.getCurrCountry at
	 * startup and replaced when the country picker returns a valid index.
	 */
	private CountrySelectActivity.CountryInfo mCurrCountryInfo;
	
	/**
	 * 选择国家
	 */
	public static final int REQUEST_SELECT_COUNTRY = 0;
	
	/** 请求确认自己的手机号码的对话框 */
	private static final int DLG_CONFIRM_TEL_OK = 0;

	/** 手机号码为空的对话框 */
	private static final int DLG_TEL_NUM_EMPTY = 1;

	/** 等待登陆对话框 */
	private static final int DLG_TEL_LOGINNING = 2;

	/** 登陆失败对话框 */
	private static final int DLG_LONIN_FAILED = 3;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.enter_tel_num);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);
		this.initWidget();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The focus listener fires only when focus changes, so the container background is
		// re-synced here to the field's current focus after the screen returns.
		Drawable drawable = mTelContainer.getBackground();
		if(mTelNumEditText.isFocused()){
			int[] states = {android.R.attr.state_focused};
			drawable.setState(states);
			drawable.invalidateSelf();
		} else {
			int[] states = {};
			drawable.setState(states);
			drawable.invalidateSelf();
		}
	}
	
	
	@Override
	public void onFailure(int statusCode, String detailMessage) {
		// removeDialog discards the cached loading dialog, so the next showDialog builds it again
		// and re-reads IS_BOUND_TEL to pick its message.
		removeDialog(DLG_TEL_LOGINNING);
		this.showDialog(DLG_LONIN_FAILED);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DLG_CONFIRM_TEL_OK:
			// The typed number is formatted into the message when the dialog is built, and
			// showDialog reuses a built dialog, which is why the caller removes it before each
			// show.
			dialog = AlertDialogManager.createConfirmTelNumDialog(this,
					String.format(getResources().getString(
							R.string.msg_confirm_rel_num), mTelNumEditText.getText()), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 重新输入电话号码
							removeDialog(DLG_CONFIRM_TEL_OK);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same branching as the next button's direct path: a bound number goes
							// straight to code entry, otherwise a login request is sent.
							if(GlobalStatus.IS_BOUND_TEL){
								// 请求验证码
								GlobalStatus.TEL_NUM = mTelNumEditText.getText().toString();
								GlobalStatus.COUNTRY_CODE =  mCodeTextView.getText().toString();
								Intent intent = new Intent(EnterTelNumActivity.this, EnterVerificationCodeActivity.class);
								startActivity(intent);
								finish();
							}else {
							// 请求登陆
							requireVerificatonCode();
							}
						}
					});
			break;
		case DLG_TEL_NUM_EMPTY:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_tel_num_empty);
			break;
		case DLG_TEL_LOGINNING:
			// The message is fixed when the dialog is built: the processing text when IS_BOUND_TEL
			// is set, the logging-in text otherwise.
			if(GlobalStatus.IS_BOUND_TEL){
				dialog = AlertDialogManager.createLoadingDialog(this,R.string.msg_processing);
			}else {
				dialog = AlertDialogManager.createLoadingDialog(this,R.string.msg_logging);
			}
		
			break;
		case DLG_LONIN_FAILED:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_longin_failed);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, and the current country stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_COUNTRY: {
				if (data.getExtras().containsKey(
						"key_con_index")) {
					int index = data.getIntExtra(
							"key_con_index", 0);

					List<CountrySelectActivity.CountryInfo> countryInfos = AppInfoUtil
							.getCountryInfos(this);
					// An index outside the list returned by getCountryInfos is dropped silently.
					// For example, index 5 with 3 countries leaves both views unchanged.
					if (countryInfos.size() > index && index >= 0) {
						mCurrCountryInfo = countryInfos.get(index);

						mCodeTextView.setText(String.valueOf(mCurrCountryInfo.mCountryCode));

						mNameTextView.setText(mCurrCountryInfo.mCountryName);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}

	protected void initWidget() {
		/* 标题栏 */
		getTitleTextView().setText(R.string.title_enter_tel_num);
		
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		getTitleRightButton().setText(R.string.label_next);
		getTitleRightButton().setBackgroundResource(R.drawable.bg_title_btn);
		getTitleRightButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断手机号码是否为空
				if (TextUtils.isEmpty(mTelNumEditText.getText())) {
					showDialog(DLG_TEL_NUM_EMPTY);
				} else {
					// 如果用访问者户手机号
					if (UserInfoUtil.getTelNum(getBaseContext()).equals(
							mTelNumEditText.getText().toString())) {
						// 直接登录
						if(GlobalStatus.IS_BOUND_TEL){
							// 请求验证码
							GlobalStatus.TEL_NUM = mTelNumEditText.getText().toString();
							GlobalStatus.COUNTRY_CODE =  mCodeTextView.getText().toString();
							Intent intent = new Intent(EnterTelNumActivity.this, EnterVerificationCodeActivity.class);
							startActivity(intent);
							finish();
						}else {
						// 请求登陆
						requireVerificatonCode();
						}
					} else {
						// Removing first forces a rebuild, so the confirmation text shows the
						// number typed now rather than the one from an earlier show.
						removeDialog(DLG_CONFIRM_TEL_OK);
						showDialog(DLG_CONFIRM_TEL_OK);
					}
				}
			}
		});
		
		// Seeds the previous-state flag before any click, so the first click compares against the
		// layout's initial check state.
		checkFlag = mTermCheck.isChecked();
		mTermCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!checkFlag){
					Intent intent = new Intent(EnterTelNumActivity.this, TermActivity.class);
					startActivity(intent);
				}
				checkFlag = mTermCheck.isChecked();
			}
		});
		
		mDeleteTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTelNumEditText.setText("");
				
			}
		});
		
		mTelNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Drawable drawable = mTelContainer.getBackground();
				if(hasFocus){
					// set the focused state on the container background
					int[] states = {android.R.attr.state_focused};
					drawable.setState(states);
					drawable.invalidateSelf();
				}else{
					int[] states = {};
					drawable.setState(states);
					drawable.invalidateSelf();
				}
			}
		});
		
		mTelNumEditText.setOnTouchListener(new View.OnTouchListener() {
			// The background is read once, when the listener is created. Both the focus and touch
			// handlers change the state of this container drawable, not the field's own.
			Drawable drawable = mTelContainer.getBackground();
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					int[] states = {android.R.attr.state_pressed};
					// setState returns true only when the state actually changed, so a redraw is
					// requested only then.
					if(drawable.setState(states)){
						drawable.invalidateSelf();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A field that already has focus keeps its focused look.
					int[] states = v.hasFocus() ? new int[] {android.R.attr.state_focused} : new int[] {};
					if(drawable.setState(states)){
						drawable.invalidateSelf();
					}
				}
				// Returning false leaves the event to the EditText, so it still takes focus and
				// places the cursor.
				return false;
			}
		});

		
		mCurrCountryInfo = AppInfoUtil.getCurrCountry(getApplicationContext());
		mCodeTextView.setText(String.valueOf(mCurrCountryInfo.mCountryCode));
		mNameTextView.setText(mCurrCountryInfo.mCountryName);
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(EnterTelNumActivity.this, CountrySelectActivity.class);
				// Passes the current country's index so the picker can start from it; the picker
				// returns the chosen index under the same key.
				intent.putExtra("key_con_index", AppInfoUtil.getCountryIndexFromCode(mCurrCountryInfo.mCountryCode));
				startActivityForResult(intent, REQUEST_SELECT_COUNTRY);
			}
		});
	}

	/**
	 * Sends the login request and shows the loading dialog. The outcome arrives asynchronously in
	 * onResponse or onFailure, both of which remove that dialog.
	 */
	private void requireVerificatonCode() {
		// Stored before the request so the verification screen can read the same number and code
		// no matter how the login status turns out.
		GlobalStatus.TEL_NUM = mTelNumEditText.getText().toString();
		GlobalStatus.COUNTRY_CODE = mCodeTextView.getText().toString();
		
		TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		RequestParams params = new RequestParams(getApplicationContext());
		params.put("v", "4.0");
		params.put("sessionkey", GlobalStatus.START_CLIENT_SESSIONKEY);
		String imsi = tManager.getSubscriberId();
		if(!TextUtils.isEmpty(imsi)){
			params.put("imei", imsi);
		//先验证手机国际号识别码(imsi)；再看imei是否为空，否则赋为设备号；若都为空则使用默认值
		} else if (!TextUtils.isEmpty(tManager.getDeviceId())){
			params.put("imei", tManager.getDeviceId());
			
		} else {
			params.put("imei", GlobalStatus.IMEI);
		}

		params.put("countrycode", GlobalStatus.COUNTRY_CODE);
		params.put("tel", GlobalStatus.TEL_NUM);
		//调用网络数据接口
		getNetworkDataService().callServerInterface("loginByMobile", params, this);
		showDialog(DLG_TEL_LOGINNING);
	}

	@Override
	public void onResponse(ResponseResult responseResult) {
		removeDialog(DLG_TEL_LOGINNING);
		// Routes on the status: 2000 goes to doLoninSameDevice, 3002 to doFirstLogin and 3003 to
		// doLoninAnotherDevice. Any other status, a null result, or a result of another type shows
		// the failure dialog.
		if (null != responseResult
				&& responseResult instanceof LoninByMobileResult) {
			if (2000 == responseResult.status) {
				this.doLoninSameDevice((LoninByMobileResult) responseResult);
			} else if (3002 == responseResult.status) {
				this
						.doFirstLogin((LoninByMobileResult) responseResult);
			} else if (3003 == responseResult.status) {
				this
						.doLoninAnotherDevice((LoninByMobileResult) responseResult);
			} else {
				// 提示登录失败
				this.showDialog(DLG_LONIN_FAILED);
			}

		} else {
			// 提示登录失败
			this.showDialog(DLG_LONIN_FAILED);
		}
	}

	/**
	 * Differs from doLoninAnotherDevice only in LOGIN_TYPE. The user id, nickname and session key
	 * go to the verification screen as extras, and nothing is saved here.
	 */
	private void doFirstLogin(LoninByMobileResult loninByMobileResult) {
		GlobalStatus.LOGIN_TYPE = GlobalStatus.LoginType.FIRST_LOGIN;
		Intent intent = new Intent(this, EnterVerificationCodeActivity.class);
		intent.putExtra("key_uid",
				loninByMobileResult.userid);
		intent.putExtra("key_uname",
				loninByMobileResult.nickname);
		intent.putExtra("key_session",
				loninByMobileResult.sessionkey);
		startActivity(intent);
		finish();
	}

	private void doLoninAnotherDevice(
			LoninByMobileResult loninByMobileResult) {
		GlobalStatus.LOGIN_TYPE = GlobalStatus.LoginType.ANOTHER_DEVICE_LOGIN;
		Intent intent = new Intent(this, EnterVerificationCodeActivity.class);
		intent.putExtra("key_uid",
				loninByMobileResult.userid);
		intent.putExtra("key_uname",
				loninByMobileResult.nickname);
		intent.putExtra("key_session",
				loninByMobileResult.sessionkey);
		startActivity(intent);
		finish();
	}

	/**
	 * Only this status path persists the session and user data right away, before leaving this
	 * screen.
	 */
	private void doLoninSameDevice(LoninByMobileResult loninByMobileResult) {
		// 直接登陆，跳转到设置昵称页面
		GlobalStatus.LOGIN_TYPE = GlobalStatus.LoginType.SAME_DEVICE_LONIN;

		this.saveUserInfo(loninByMobileResult);

		Intent intent = new Intent(this, EnterNickNameActivity.class);
		startActivity(intent);
		finish();
	}

	private void saveUserInfo(LoninByMobileResult loninByMobileResult) {
		// The session key is kept both in GlobalStatus for this run and through UserInfoUtil
		// alongside the user id, nickname and number. setLogin(true) is the last step, so the flag
		// is set only after the other values are written.
		GlobalStatus.SESSION_KEY = loninByMobileResult.sessionkey;
		UserInfoUtil.setSession(getApplicationContext(),
				GlobalStatus.SESSION_KEY);
		UserInfoUtil.setUserId(getBaseContext(), loninByMobileResult.userid);
		UserInfoUtil.setUserName(getBaseContext(),
				loninByMobileResult.nickname);
		UserInfoUtil.setTelNum(getApplicationContext(), mTelNumEditText.getText().toString());
		UserInfoUtil.setLogin(this, true);
	}
}
