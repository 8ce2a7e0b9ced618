/*
 * Runs a long-lived background service that keeps locating the device and raises reminders for
 * places it has reached. Both workers run on one private HandlerThread, so they never overlap.
 * mKeepAliveWorker calls SyncReminder.keepAlive every five minutes. mLocateWorker asks
 * MyLocationProvider for one fix, passes it to checkReminders, and reschedules itself after an
 * interval from adjustLocateInterval, which adapts from the last interval stored through
 * AppInfoUtil. Broadcasts can force an immediate locate or store a trouble flag, and reminder
 * screens are launched through a main-thread handler.
 */
package com.orange.geobell.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.orange.geobell.activity.ReminderPreviewActivity;
import com.orange.geobell.activity.SyncReminder;
import com.orange.geobell.common.Constants;
import com.orange.geobell.common.Logger;
import com.orange.geobell.model.ReminderModel;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.GeobellUtils;
import com.orange.geobell.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class GeobellService extends Service {
	public static final String ACTION_NOTIFY_LOCATE = "action_notify_locate";
	public static final String ACTION_TROUBLE_FLAG = "action_trouble_flag";
	private static final String TAG = GeobellService.class.getSimpleName();
	private static final int ONE_MINUTE = 1 * 60 * 1000;
	private static final int FIVE_MINUTE = 5 * ONE_MINUTE;
	private static final String TAG_GEOBELL_WIFI_LOCK = "Geobell wifi lock";

	private SyncReminder mSyncReminder = null;
	private Handler mKeepAliveHandler = null;
	private HandlerThread mKeepAliveThread = null;
	/**
	 * Created in onCreate on the main thread, so runnables posted here start activities from the
	 * main looper rather than the keep-alive thread.
	 */
	private Handler mUiHandler = null;

	private MyLocationProvider mLocationProvider = null;

	private WifiManager.WifiLock mWifiLock;

	@Override
	public void onCreate() {
		super.onCreate();

		mSyncReminder = new SyncReminder(this);

		// 保活
		mKeepAliveThread = new HandlerThread("KeepAliveThread");
		mKeepAliveThread.start();
		mKeepAliveHandler = new Handler(mKeepAliveThread.getLooper());
		mLocationProvider = MyLocationProvider.getInstance(this);
		
		mUiHandler = new Handler();

		AppInfoUtil.saveStartTime(this, System.currentTimeMillis());

		/**
		 * 注册
		 */
		registerReceiver(mLocateReceiver, new IntentFilter(ACTION_NOTIFY_LOCATE));
		registerReceiver(mTroubleFlagReceiver, new IntentFilter(ACTION_TROUBLE_FLAG));

		WifiManager mgrWifi = (WifiManager) getSystemService(WIFI_SERVICE);
		mWifiLock = mgrWifi.createWifiLock(TAG_GEOBELL_WIFI_LOCK);
		// With reference counting, each acquire needs a matching release; onCreate takes exactly
		// one and onDestroy gives it back once.
		mWifiLock.setReferenceCounted(true);
		mWifiLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Storing 0 makes the next logged-in adjustLocateInterval call fall below INTERVAL_MIN, so
		// locating restarts from the shortest interval.
		AppInfoUtil.saveInterval(this, 0);
		
		AppInfoUtil.saveStartTime(this, System.currentTimeMillis());// save time when service started. 


		// start keep alive handler
		mKeepAliveHandler.removeCallbacks(mLocateWorker);
		mKeepAliveHandler.post(mLocateWorker);

		mKeepAliveHandler.removeCallbacks(mKeepAliveWorker);
		mKeepAliveHandler.post(mKeepAliveWorker);

		// START_STICKY asks the system to recreate the service after it is killed; the intent may
		// then be null, which this method never reads.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mKeepAliveHandler != null) {
			mKeepAliveHandler.removeCallbacks(mKeepAliveWorker);
			mKeepAliveHandler.removeCallbacks(mLocateWorker);
		}
		// The provider outlives this service: a pending request must not call back into it.
		mLocationProvider.mListeners.clear();

		mKeepAliveThread.quit();

		unregisterReceiver(mLocateReceiver);
		unregisterReceiver(mTroubleFlagReceiver);

		mWifiLock.release();

		GeobellUtils.startGeobellService(getApplicationContext());
	}

	/**
	 * 定位BroadcastReceiver
	 */
	private BroadcastReceiver mLocateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			// locate by notify
			if (ACTION_NOTIFY_LOCATE.equals(action)) {
				Logger.d(TAG, "onReceive, startLocate");

				mKeepAliveHandler.removeCallbacks(mLocateWorker);
				mKeepAliveHandler.post(mLocateWorker);
			}
		}
	};

	/**
	 * 问题标志BroadcastReceiver
	 */
	private BroadcastReceiver mTroubleFlagReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (ACTION_TROUBLE_FLAG.equals(action)) {
				Logger.d(TAG, "onReceive, startLocate");

				boolean troubleFlag = intent.getBooleanExtra("trouble_flag", true);

				UserInfoUtil.setTroubleFlag(getBaseContext(), troubleFlag);
			}
		}
	};

	private Runnable mKeepAliveWorker = new Runnable() {

		@Override
		public void run() {

			mSyncReminder.keepAlive();

			mKeepAliveHandler.removeCallbacks(this);
			// Reschedules itself, so one post from onStartCommand keeps the chain running every
			// five minutes until onDestroy removes it.
			mKeepAliveHandler.postDelayed(this, FIVE_MINUTE);
		}
	};

	private Runnable mLocateWorker = new Runnable() {

		@Override
		public void run() {
			// While reminders are asleep no fix is requested; the worker only checks again one
			// minute later.
			if(UserInfoUtil.isSleepReminder(getBaseContext())){
				mKeepAliveHandler.removeCallbacks(mLocateWorker);
				mKeepAliveHandler.postDelayed(mLocateWorker, ONE_MINUTE);
				return;
			}
			mLocationProvider.requestLocation(new MyLocationProvider.MyLocationListener() {

				@Override
				public void onLocationChanged(double[] value) {

					// The provider passes its own mLocation array and overwrites it on later
					// fixes, so the four values (latitude, longitude, metres since the previous
					// report, accuracy) are copied first.
					double[] arrValue = new double[4];
					for (int i = 0; i < arrValue.length; i++) {
						arrValue[i] = value[i];
					}

					double movement = arrValue[2];

					// No movement together with an accuracy worse than 800 is treated as unusable:
					// reminders are skipped and a new locate is queued at once.
					if (movement < 1 && arrValue[3] > 800) {
						mKeepAliveHandler.removeCallbacks(mLocateWorker);
						mKeepAliveHandler.postDelayed(mLocateWorker, 0);

					} else {
						checkReminders(arrValue);

						// adjust locate interval
						double minDistance = arrValue[2];
						int interval = adjustLocateInterval(minDistance, movement);

						mKeepAliveHandler.removeCallbacks(mLocateWorker);
						// The interval is in minutes; a logged-out user always gets 100.
						mKeepAliveHandler.postDelayed(mLocateWorker, ONE_MINUTE * interval);
					}
				}
			});
		}
	};

	/**
	 * 扫描提醒
	 * 
	 * @param location
	 */
	private void checkReminders(double[] location) {
		ArrayList<ReminderModel> arrRems = mSyncReminder.checkReminders(location);

		List<ReminderModel> listLocRems = new ArrayList<ReminderModel>();
		// System and gift reminders get a system notification, reminders of type 0 are gathered
		// for the preview screen, and all others get a plain notification.
		for (ReminderModel item : arrRems) { 
			Logger.d(TAG, "reminder " + item.getRemid() + " has arrived " + item.getAddressname() + ", contents is : "
					+ item.getContents());
			
			if (item.getSourceflag() == Constants.SHARER_REMINDER_SYS||item.getSourceflag() ==Constants.SHARER_REMINDER_FRI_SENT_ME_GIFT) {
				GeobellUtils.showSysReminderNotification(this,item.getLocalid(),item.getContents());
			} else if (item.getRemtype() == 0) {
				listLocRems.add(item);
			} else {
				GeobellUtils.showNotification(this, item.getLocalid(), item.getContents());
			}
		}

		// 展示位置提醒
		showLocReminderDlg(listLocRems);
	}
	
	private void showLocReminderDlg(final List<ReminderModel> listLocRems) {
		int len = listLocRems.size();
		for (int i = 0; i < len; i++) {
			final ReminderModel item = listLocRems.get(i);
			
				// Each reminder is posted separately to the main thread; FLAG_ACTIVITY_NEW_TASK
				// below is needed to start an activity from a service context.
				mUiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							Intent intent = new Intent(getApplicationContext(), ReminderPreviewActivity.class);
							intent.putExtra("local_id", item.getLocalid());
							intent.putExtra("preview_mode", Constants.PREVIEW_MODE_ALARM);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("key_play", true);
							intent.putExtra("key_auto_finish", true);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			
		}
	}

	/**
	 * Returns the minutes until the next locate and stores it as the new last interval. When
	 * logged in, INTERVAL_MIN is 1 plus one per 2 km and INTERVAL_MAX is 10 plus one per km.
	 * Example: minDistance 3000 and movement 3000 give MIN 2 and MAX 13; since 3000 exceeds 1500
	 * the result is 2. With movement 0 and last interval 5 it steps up to 6, capped at 13.
	 */
	private int adjustLocateInterval(double minDistance, double movement) {
		int intervalCurr = AppInfoUtil.getLastInterval(this);
		Logger.d(TAG, "movement=" + movement + "|minDistance=" + minDistance + "|interval=" + intervalCurr);

		int INTERVAL_MAX = 100; // 未登录时的间隔，单位为分钟
		int interval = INTERVAL_MAX;
		if (UserInfoUtil.isLogin(this)) {
			int INTERVAL_MIN = (int) ((minDistance / 2000) + 1);
			INTERVAL_MAX = (int) ((minDistance / 1000) + 10);

			if (intervalCurr < INTERVAL_MIN) {
				interval = INTERVAL_MIN;
			} else {
				if (movement > (minDistance / 2)) {
					interval = INTERVAL_MIN; // 有大的移动
				} else if (movement > 1000) {
					if (intervalCurr <= INTERVAL_MAX) {
						// The cap becomes the gap above INTERVAL_MIN: minDistance 4000, movement
						// 1500 and last 9 give MIN 3, MAX 14 reduced to 6, interval 3 + 3 = 6.
						INTERVAL_MAX = intervalCurr - INTERVAL_MIN;
					}
					interval = INTERVAL_MIN + INTERVAL_MAX / 2; // 移动小一点儿
				} else {
					if (intervalCurr < INTERVAL_MAX) {
						interval = intervalCurr + 1;
					} else {
						interval = INTERVAL_MAX;
					}
				}
			}
		}

		Logger.d(TAG, "adjustLocateInterval, interval=" + interval);
		AppInfoUtil.saveInterval(this, interval);

		return interval;
	}
}
