/*
 * Runs once when the process starts: it installs the crash handler, stores the application
 * context, and schedules a repeating wake-up broadcast.
 */
package com.orange.geobell.common;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GeobellApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init();//该用于保存程序异常报告
		GlobalStatus.initAppContext(getApplicationContext());
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendIntent = PendingIntent.getBroadcast(this, -1, new Intent("com.orange.geobell.watcher"), 0);
		// Fires at once, then every 1800000 ms (30 minutes), waking the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30 * 60 * 1000L, pendIntent);
	}
}
