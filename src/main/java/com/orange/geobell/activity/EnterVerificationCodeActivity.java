/*
 * Handles the phone verification step: the code the user types is Base64-encoded and sent to the
 * server's "verifyUserPIN" interface, and the reply comes back to this activity's own onResponse
 * and onFailure. The user id, nickname and session key come from the launching intent, and the
 * stored user id is used when the intent has none. GlobalStatus.IS_BOUND_TEL chooses the flow.
 * When binding a phone, a code is requested as soon as the screen opens, and success leads to
 * friend import or an address-book invitation. Otherwise success stores the user's details and
 * opens nickname entry, and new code requests are rate-limited by a timestamp shared through
 * GlobalStatus.
 */
package com.orange.geobell.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.activityv4.GeoBellMainActivityV4;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.AddFriendUtil;
import com.orange.geobell.util.Base64;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult.Items.FriInfo;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnterVerificationCodeActivity extends DataServiceActivity implements
		View.OnClickListener, ResponseListener {
	@InjectView(R.id.verification_code)
	private EditText mCodeEditText;
	@InjectView(R.id.enter_code_tip)
	private TextView mEnterCodeTextView;
	@InjectView(R.id.code_not_get)
	private TextView mGetCodeTextView;
	@InjectView(R.id.code_err)
	private TextView mCodeErrTextView;
	/**
	 * Dialog ids passed to showDialog and removeDialog, and mapped to concrete dialogs in
	 * onCreateDialog.
	 */
	private static final int DLG_TIME_LIMITED = 0;
	private static final int DLG_VERIFING = 1;
	private static final int DLG_VERIFI_CODE_ERR = 2;
	private static final int DLG_PROCESSING = 3;
	private final int DLG_GET_FRI_ERR = 4;
	/**
	 * Filled from intent extras in onCreate and may stay null, so each use checks for emptiness
	 * first.
	 */
	private String mUid = null; 
	private String mSessionKey = null;
	private String mNickName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and extras are set before super.onCreate, and initWidget runs only after it,
		// so the injected views are touched after the superclass has run.
		setContentView(R.layout.enter_verification_code);
		mUid = this.getIntent().getStringExtra("key_uid");
		mNickName = this.getIntent().getStringExtra("key_uname");
		mSessionKey = this.getIntent().getStringExtra("key_session");
		super.onCreate(savedInstanceState);
		initWidget();
		getWindow().setBackgroundDrawableResource(R.drawable.login_window_bg);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DLG_TIME_LIMITED:
			dialog = AlertDialogManager
					.createPromptDialog(this, R.string.msg_code_time_limited);
			break;
		case DLG_VERIFING:
			dialog = AlertDialogManager.createLoadingDialog(this,
					R.string.msg_verifing);
			break;
		case DLG_VERIFI_CODE_ERR:
			dialog = AlertDialogManager.createErrorDialog(this,
					R.string.msg_verificode_err);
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

	@Override
	public void onFailure(int statusCode, String detailMessage) {
		removeDialog(DLG_VERIFING);
		removeDialog(DLG_VERIFING);
		// A failed verification call shows the same inline error text as a rejected code.
		mCodeErrTextView.setVisibility(View.VISIBLE);
	}

	protected void initWidget() {
		this.getTitleTextView().setText(R.string.title_enter_verify_code);
		this.mGetCodeTextView.setOnClickListener(this);
		this.getTitleRightButton().setText(R.string.label_next);
		// The right button is labelled for binding when a phone is being bound, and "next"
		// otherwise.
		if (GlobalStatus.IS_BOUND_TEL) {
			this.getTitleRightButton().setText(R.string.msg_label_binding);
		}
		this.getTitleRightButton().setOnClickListener(this);
		this.getTitleRightButton().setBackgroundResource(R.drawable.bg_title_btn);
		this.getTitleLeftButton().setOnClickListener(this);
		this.getTitleLeftButton().setText(R.string.history_shremd_back);
		this.getTitleLeftButton().setBackgroundResource(
				R.drawable.bg_back_btn);
		mEnterCodeTextView.setText(String.format(
				getString(R.string.tip_enter_verify_code),
				GlobalStatus.TEL_NUM));
		// Tapping the field and any edit both hide the error text, so it shows only until the user
		// reacts.
		mCodeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCodeErrTextView.setVisibility(View.GONE);
			}
		});
		this.mCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mCodeErrTextView.setVisibility(View.GONE);

			}
		});
		// In the binding flow a code is requested on opening without the interval check, and that
		// request also resets the shared timestamp.
		if(GlobalStatus.IS_BOUND_TEL){
			requireVerificationCode();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_btn_left:
			this.finish();
			break;
		case R.id.title_btn_right:
			this.doNextStep();
			break;
		case R.id.code_not_get:
			this.doGetVerificationCode();
			break;
		}

	}

	/**
	 * If verify success then the login progress finish,or enter to update
	 * profile view
	 */
	private void doNextStep() {
		// The loading dialog is removed in onResponse or onFailure, because this activity is the
		// listener passed below.
		showDialog(DLG_VERIFING);
		RequestParams params = new RequestParams(getApplicationContext());
		// An empty or null intent uid falls back to the id saved in user info.
		if(TextUtils.isEmpty(mUid)){
			params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
		}else{
			params.put("userid", mUid);
		}
		if(!TextUtils.isEmpty(mSessionKey)){
			params.put("sessionkey", mSessionKey);
		}
		// The typed code is turned into bytes with the platform default charset and then
		// Base64-encoded before sending.
		params.put("verificode",
				Base64.encode(mCodeEditText.getText().toString().getBytes()));
		getNetworkDataService().callServerInterface("verifyUserPIN", params,
				this);
	}

	/**
	 * Ask server for new verification code
	 */
	private void doGetVerificationCode() {
		Date currentDate = new Date();
		long currentTime = currentDate.getTime();
		// The check is strict. If the interval were 60000 ms, a tap 45000 ms after the last
		// request shows the time-limit dialog, exactly 60000 ms is still refused, and 61000 ms
		// sends a new request.
		if (currentTime - GlobalStatus.LASTEST_VER_CODE_TIME > Constants.VERI_CODE_INTERVAL_TIME) {
			requireVerificationCode();
		} else {
			showDialog(DLG_TIME_LIMITED);
		}
	}

	/**
	 * Request verification code to server end
	 */
	private void requireVerificationCode() {
		Date current = new Date();
		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The time is recorded before the request is sent, so a request that fails still starts
		// the waiting interval.
		GlobalStatus.LASTEST_VER_CODE_TIME = current.getTime();
		showDialog(DLG_PROCESSING);
		RequestParams params = new RequestParams(getApplicationContext());
		if(TextUtils.isEmpty(mUid)){
			params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
		}else{
			params.put("userid", mUid);
		}
		// An empty device id from TelephonyManager is replaced by the IMEI held in GlobalStatus.
		if (TextUtils.isEmpty(tManager.getDeviceId())) {
			params.put("imei", GlobalStatus.IMEI);
		} else {
			params.put("imei", tManager.getDeviceId());
		}
		if(!TextUtils.isEmpty(mSessionKey)){
			params.put("sessionkey", mSessionKey);
		}
        
        params.put("countrycode", GlobalStatus.COUNTRY_CODE);
        params.put("tel", GlobalStatus.TEL_NUM);
        
        // A separate listener keeps this reply out of the activity's own onResponse, which handles
        // only the verification result.
        getNetworkDataService().callServerInterface("getVerifiCode", params, new ResponseListener() {  
            
            @Override
            public void onResponse(ResponseResult result) {
                removeDialog(DLG_PROCESSING);
                // Only status 2000 counts as the code having been sent. Any other status, like a
                // network failure, shows the error toast.
                if(2000 == result.status){
                    Toast.makeText(getBaseContext(), R.string.msg_code_sended, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getBaseContext(), R.string.msg_get_code_err, Toast.LENGTH_LONG).show();
                }
            }
            
            @Override
            public void onFailure(int statusCode, String detailMessage) {
                removeDialog(DLG_PROCESSING);
                Toast.makeText(getBaseContext(), R.string.msg_get_code_err, Toast.LENGTH_LONG).show();
            }
        }); 
	}

	/**
	 * Only non-empty values are saved, so a missing extra leaves the stored one unchanged. The
	 * login flag and phone number are always written, and the activity then finishes so Back does
	 * not return to it.
	 */
	private void verifySuccess() {
		if(!TextUtils.isEmpty(mUid)){
			UserInfoUtil.setUserId(getBaseContext(), mUid);
		}
		if(!TextUtils.isEmpty(mNickName)){
			UserInfoUtil.setUserName(getBaseContext(), mNickName);
		}
		if(!TextUtils.isEmpty(mSessionKey)){
			GlobalStatus.SESSION_KEY = mSessionKey;
			UserInfoUtil.setSession(getBaseContext(), mSessionKey);
		}
		UserInfoUtil.setLogin(this, true);
		UserInfoUtil.setTelNum(this.getApplicationContext(),
				GlobalStatus.TEL_NUM);
		Intent intent = new Intent(this, EnterNickNameActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void onResponse(ResponseResult responseResult) {
		removeDialog(DLG_VERIFING);
		// A null result or any status other than 2000 shows the inline error text and keeps the
		// user on this screen.
		if (responseResult != null && 2000 == responseResult.status) {
			if(GlobalStatus.IS_BOUND_TEL){
				// The in-memory profile gets the new number only if one is loaded, while the
				// stored number is always updated.
				if(null != GlobalStatus.PERSON){
					GlobalStatus.PERSON.mobilephone = GlobalStatus.TEL_NUM;
				}
				UserInfoUtil.setTelNum(this.getApplicationContext(),
						GlobalStatus.TEL_NUM);
				Intent intent = new Intent();
				// After login, the flow goes to the address-book invitation. Otherwise friend
				// import opens with CLEAR_TOP and this activity finishes.
				if(GlobalStatus.IS_FROM_LOGIN){
					inviteFriByPhoneBook();
				}else{
					intent.setClass(this, FriendImportActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
					this.finish();
				}
				
			}else{
				verifySuccess();
			}
			
		}else{
			mCodeErrTextView.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Invite friends
	 */
	private void inviteFriByPhoneBook(){
		String phoneList = AddFriendUtil.getPhoneList(this);
		// With no phone numbers to send, the main screen opens directly and no request is made.
		if(TextUtils.isEmpty(phoneList)){
			this.startActivity(new Intent(this, GeoBellMainActivityV4.class));
		}else{
			RequestParams params = new RequestParams(getApplicationContext());
			params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
			params.put("nickname", UserInfoUtil.getUserName(getBaseContext()));
			params.put("phonelist", AddFriendUtil.getPhoneList(this));
			// The count parameter is sent as the string "0".
			params.put("count", "0");
			getNetworkDataService().callServerInterface("inviteFrdFromAddrbook", params, new ResponseListener() {
				
				@Override
				public void onResponse(ResponseResult responseResult) {
					removeDialog(DLG_PROCESSING);
					if(responseResult != null && 2000 == responseResult.status){
						// The filtered list is kept globally. LeadAddFriActivity opens when it has
						// entries, and the main screen opens when it is empty.
						GlobalStatus.INVITE_FRI_INFOS = getNotFriendInfo((InviteFrdbyAddrbookResult) responseResult);
						Intent intent = new Intent();
						if(null != GlobalStatus.INVITE_FRI_INFOS && GlobalStatus.INVITE_FRI_INFOS.size() > 0){
							intent.setClass(EnterVerificationCodeActivity.this, LeadAddFriActivity.class);
						}else{
							intent.setClass(EnterVerificationCodeActivity.this, GeoBellMainActivityV4.class);
						}
						EnterVerificationCodeActivity.this.startActivity(intent);
					}else{
						showDialog(DLG_GET_FRI_ERR);
					}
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
	 * Keeps only the items whose flag parses to 0. For example, flags 0, 1, 0 give a list of two.
	 * When total is 0 or less, the items are not read and an empty list is returned.
	 */
	private List<FriInfo> getNotFriendInfo(InviteFrdbyAddrbookResult responseResult){
		List<FriInfo> fInfos = new ArrayList<FriInfo>();
		if(responseResult.total > 0){
			for(FriInfo friInfo : responseResult.items.getItem()){
				if(Integer.valueOf(friInfo.flag).intValue() == 0){
					fInfos.add(friInfo);
				}
			}
			return fInfos;
		}else{
			return fInfos;
		}
	}
}
