/*
 * Settings screen that receives the Person extra from the profile screen. A single onClick switch
 * routes the help, about, feedback and grade buttons. The checkbox mirrors the stored trouble
 * flag, and each toggle is saved and broadcast. loginout shows a confirmation prompt that clears
 * the session and returns to the splash screen.
 */
package com.orange.geobell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.orange.geobell.R;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.Person;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人设置
 */
public class PersonalSettingActivity extends DataServiceActivity implements View.OnClickListener {

	/** 帮助 **/
	@InjectView(R.id.btn_help)
	Button btnHelp = null;
	/** 关于 **/
	@InjectView(R.id.btn_about)
	Button btnAbout = null;
	/** 意见反馈 **/
	@InjectView(R.id.btn_feedback)
	Button btnFeedback = null;
	/** 给我评分 **/
	@InjectView(R.id.btn_grade)
	Button btnGrade = null;

	/**
	 * Read from the "person" extra in onCreate and may stay null. It is forwarded only to the
	 * feedback screen.
	 */
	Person person = null;
	
	@InjectView(R.id.switcher)
	private CheckBox mCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personalsetting_layout);
		setTitleVisible(false);
		super.onCreate(savedInstanceState);
		
		// initWidget uses the injected buttons and checkbox, so it runs after super.onCreate.
		getWindow().setBackgroundDrawableResource(R.drawable.bg_pp_0);

		initWidget();

		Intent intent = this.getIntent();
		if(null != intent ){
			Bundle bundle = intent.getExtras();
			if( null != bundle){
				person = (Person)bundle.getSerializable("person");
			}
		}
		
	}
	
	/** 返回按钮的物理ID **/
	@Override
	public void onBackPressed(){
		// Back is forwarded to the hosting parent activity, as in the profile screen.
		getParent().onBackPressed();
	}

	private void initTitle() {
		getTitleTextView().setText(R.string.personal_profile_setting);
		getTitleLeftButton().setText(R.string.personal_profile_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalSettingActivity.this.finish();
			}

		});
	}

	private void initWidget() {
		btnGrade.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
		btnFeedback.setOnClickListener(this);
		// The initial state is set before the listener is attached, so restoring the saved flag
		// does not save it again or broadcast it.
		mCheckBox.setChecked(UserInfoUtil.getTroubleFlag(getBaseContext()));
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is saved first and then broadcast as "action_trouble_flag" with the
				// boolean extra "trouble_flag", so receivers get the new value at once.
				UserInfoUtil.setTroubleFlag(getApplicationContext(), isChecked);
				Intent i = new Intent("action_trouble_flag");
				i.putExtra("trouble_flag", isChecked);
				PersonalSettingActivity.this.sendBroadcast(i);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_about:
			startActivity(new Intent(this, AboutGeoBellActivity.class));
			break;
		case R.id.btn_help:
			MobclickAgent.onEvent(this, "help");
			startActivity(new Intent(this, HelpGeoBellActivity.class));
			break;
		case R.id.btn_feedback:
		
			// Feedback opens only when showNewWorkErr returns false. Otherwise nothing is started
			// and no analytics event is sent.
			if(!GeobellUtils.showNewWorkErr(this)){
				MobclickAgent.onEvent(this, "feedback");
				Intent intent=new Intent(PersonalSettingActivity.this,FeedbackGeoBellActivity.class);
				intent.putExtra("person", person);
				startActivity(intent);
				
			}
			
			
			break;
		case R.id.btn_grade:
			MobclickAgent.onEvent(this, "marking");
			startActivity(new Intent(this, GradeGeoBellActivity.class));
			break;
		}
	}
	
	/**
	 * The prompt is built and shown directly, not through showDialog. In this sequence
	 * "action_exit" is broadcast before SplashActivity starts, the reverse of the profile screen's
	 * order.
	 */
	public void loginout(View v){
		AlertDialogManager.newPromptDialog(this,
				getString(R.string.login_out_tip), 
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserInfoUtil.logout(PersonalSettingActivity.this);
						AppInfoUtil.setFirstTimeUse(PersonalSettingActivity.this,
								true);
						Intent mainActIntent = new Intent();
						mainActIntent.setAction("action_exit");
						sendBroadcast(mainActIntent);
						
						Intent intent = new Intent(PersonalSettingActivity.this, 
								SplashActivity.class);
						startActivity(intent);
						PersonalSettingActivity.this.finish();
					}
				},
				null).show();
	}

}
