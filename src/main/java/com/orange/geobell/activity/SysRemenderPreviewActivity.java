/*
 * Shows one reminder read from ReminderDao by its local id: the sender in the title when known,
 * its address and its content.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.persistent.DAOFactory;
import com.orange.geobell.persistent.ReminderDao;
import com.umeng.analytics.MobclickAgent;

/**
 * 系统提醒和礼品提醒的预览. Extra local_id; closing returns RESULT_OK so the lists reload.
 */
public class SysRemenderPreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sys_reminder_preview);

		// -1 when the extra is missing.
		int localId = getIntent().getIntExtra("local_id", -1);
		ReminderDao reminderDao = (ReminderDao) DAOFactory.getInstanceDAO(getApplicationContext(),
				DAOFactory.DAO_REMINDER_TYPE);
		ReminderModel reminder = reminderDao.getRemByLocalId(localId);

		TextView title = (TextView) findViewById(R.id.txt_title);
		// Without a sender name the layout's own title text stays.
		if (!TextUtils.isEmpty(reminder.getFrname())) {
			title.setText(getString(R.string.from_whom, reminder.getFrname()));
		}
		TextView location = (TextView) findViewById(R.id.reminder_location);
		location.setText(reminder.getAddressname());
		((TextView) findViewById(R.id.sys_content)).setText(reminder.getContents());
		// Set at once, so leaving by back as well as by the close button returns RESULT_OK.
		setResult(RESULT_OK);
	}

	/**
	 * 关闭按钮 (android:onClick)
	 */
	public void close(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
