/*
 * Supplies one-shot location fixes to queued callers, backed by either the platform
 * LocationManager or the amap LocationManagerProxy. requestLocation queues a listener, starts
 * updates and arms a three-minute watcher. locationListener scores raw updates until a position
 * looks stable, then reports it to the queued listeners, clears them and stops updates. If no
 * stable fix arrives in time, the watcher stops updates and, with network available, retries three
 * minutes later.
 */
package com.orange.geobell.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.amap.mapapi.location.LocationManagerProxy;
import com.orange.geobell.common.Logger;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.GeobellUtils;

import java.util.ArrayList;

public class MyLocationProvider {
	private static final String TAG = MyLocationProvider.class.getSimpleName();
	private static final float VERIFY_DISTANCE = 500;
	private static final String LOG_DIVIDER = "*********";
	private static final int WAITING_TIME = 3 * 60 * 1000;

	private static MyLocationProvider sInstance = null;

	private LocationManagerProxy mLocationManager = null;
	private LocationManager locationManagerGoogle = null;
	private Context mContext = null;
	/**
	 * Package-private so GeobellService can drop pending callers when it is destroyed; emptied
	 * after every report.
	 */
	ArrayList<MyLocationListener> mListeners = new ArrayList<MyLocationListener>();

	/**
	 * Bound to the looper of the thread that creates the singleton, so mWatcher and its retry run
	 * there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mWatcher = new Runnable() {

		@Override
		public void run() {
			Logger.d(TAG, "removed by watcher");

			// 移除Listener
			if (locationManagerGoogle != null) {
				locationManagerGoogle.removeUpdates(locationListener);
			} else {
				mLocationManager.removeUpdates(locationListener);
			}

			// 发送定时任务
			if (GeobellUtils.isNetworkAvailable(mContext)) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// A null listener adds nothing: updates restart only if callers are still
						// queued, but the watcher is re-armed either way.
						requestLocation(null);
					}
				}, WAITING_TIME);
			}
		}
	};

	public interface MyLocationListener {
		void onLocationChanged(double[] value);
	}

	/**
	 * Exactly one of the two managers is set, and every request and remove branch relies on that.
	 */
	private MyLocationProvider(Context context) {
		mContext = context;
		boolean isSupportGoogleMap = AppInfoUtil.isSupportGoogleMap(context);

		if (isSupportGoogleMap) {
			Logger.d(TAG, "locate by google");
			locationManagerGoogle = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		} else {
			Logger.d(TAG, "locate by autonav");
			mLocationManager = LocationManagerProxy.getInstance(context);
		}
	}

	/**
	 * The context from the first call is kept for the singleton's lifetime; later contexts are
	 * ignored.
	 */
	public static MyLocationProvider getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MyLocationProvider(context);
		}

		return sInstance;
	}

	public void requestLocation(MyLocationListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}

		if (!mListeners.isEmpty()) {
			if (locationManagerGoogle != null) {
				locationManagerGoogle.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			} else {
				mLocationManager.requestLocationUpdates("lbs", 0, 0, locationListener);
			}
		}

		// 获取定位超时
		mHandler.removeCallbacks(mWatcher);
		mHandler.postDelayed(mWatcher, WAITING_TIME);
	}

	LocationListener locationListener = new LocationListener() {
		// Two-slot history of recent raw positions; mLastIndex points at the newest one.
		private double[] mLastLat = new double[2];
		private double[] mLastLng = new double[2];
		private int mLastIndex = 0;
		private int mVerifyCount = 0;
		// Reported value: latitude, longitude, metres from the previous report, accuracy; the same
		// array is reused for every callback.
		private double[] mLocation = new double[4];

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			float[] results = new float[1];

			double latCurr = location.getLatitude();
			double lngCurr = location.getLongitude();
			float accuracy = location.getAccuracy();

			// Scoring: an identical repeat adds 4, a new point within 500 m adds 10, a farther
			// jump resets to 0, and a return to the older slot resets and stops. Reporting needs
			// 10, for example three identical repeats (4, 8, 12) or one nearby point. The very
			// first fix has no distance, leaves results[0] at 0 and so reports at once.
			if (latCurr == mLastLat[mLastIndex] && lngCurr == mLastLng[mLastIndex]) { // same as last
				mVerifyCount += 1 * 4;
				Logger.d(TAG, "same as LAST");
			} else if (latCurr == mLastLat[1 - mLastIndex] && lngCurr == mLastLng[1 - mLastIndex]) { // same as old
				mLastIndex = 1 - mLastIndex;
				Logger.d(TAG, "same as OLD|verify=" + mVerifyCount);

				// 同更早的位置相同,重新计数并直接返回
				mVerifyCount = 0;
				return;
			} else {// 新位置
				if (mLastLat[mLastIndex] != 0) {
					Location.distanceBetween(mLastLat[mLastIndex], mLastLng[mLastIndex], latCurr, lngCurr, results);
				}

				mLastLat[1 - mLastIndex] = latCurr;
				mLastLng[1 - mLastIndex] = lngCurr;

				mLastIndex = 1 - mLastIndex;

				if (results[0] < VERIFY_DISTANCE) {
					mVerifyCount += 1 * 10;
				} else {
					mVerifyCount = 0;
				}

			}
			Logger.d(TAG, "distance=" + results[0] + "|verify=" + mVerifyCount);

			// 满足条件,跳出
			if (mVerifyCount >= 10) {
				mVerifyCount = 0;

				// On the first report no distance is computed, so results[0] keeps the value from
				// the scoring step.
				if (mLocation[0] != 0) {
					Location.distanceBetween(mLocation[0], mLocation[1], latCurr, lngCurr, results);
				}

				mLocation[0] = latCurr;
				mLocation[1] = lngCurr;
				mLocation[2] = results[0];
				mLocation[3] = accuracy;

				Logger.d(TAG, LOG_DIVIDER + "callback count=" + mListeners.size() + LOG_DIVIDER);
				// The loop stops after the first listener that returns normally; clear() then
				// drops any others.
				for (MyLocationListener item : mListeners) {
					try {
						item.onLocationChanged(mLocation);
						break;
					} catch (Exception e) {
						Logger.e(TAG, "onLocationChanged Exception", e);
					}
				}
				mListeners.clear();

				Logger.d(TAG, "callback value[" + mLocation[0] + "," + mLocation[1] + "," + mLocation[2] + "]");

				mHandler.removeCallbacks(mWatcher);// 移除监控定时任务

				// 移除Listener
				if (locationManagerGoogle != null) {
					locationManagerGoogle.removeUpdates(locationListener);
				} else {
					mLocationManager.removeUpdates(locationListener);
				}
			}
		}
	};
}
