/*
 * Obtains one location fix in two stages, GPS first and then network, and reports once to an
 * OnLocatedListener. The constructor picks Android's LocationManager when the system maps library
 * is present and the AMap LocationManagerProxy otherwise; every request and removal branches on
 * which one is set. startLocate registers for GPS and posts a 20-second watcher. A timeout, a
 * disabled GPS provider or a null fix moves to the network stage with a 10-second watcher, whose
 * timeout or null fix ends in onLocatedFailed. A non-null fix calls onLocatedSuccess and cancels
 * both watchers.
 */
package com.orange.geobell.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.amap.mapapi.location.LocationManagerProxy;
import com.orange.geobell.common.Logger;

public class BestProviderLocator implements LocationListener {
    private static final String TAG = "BestProviderLocator";

    /**
     * In milliseconds, as postDelayed expects: 20000 gives GPS 20 seconds before switching to
     * network.
     */
    private static final int GPS_LOCATE_TIMEOUT = 20000;

    private static final int NETWORK_LOCATE_TIMEOUT = 10000;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper and both
     * watchers run on that thread; constructing on a thread without a Looper throws.
     */
    private Handler mHandler;

    private OnLocatedListener mListener;

    private LocationManagerProxy mLocationManager;

    private LocationManager locationManagerGoogle;

    /**
     * False in the GPS stage and true after the switch; onLocationChanged reads it to decide
     * whether a null fix retries via network or fails.
     */
    private Boolean useNetWork = false;

    public interface OnLocatedListener {
        void onLocatedSuccess(Location location);

        void onLocatedFailed();
    }

    private Runnable gpsLocateWatcher = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "[X] Locate via GPS time out.");
            userNetworkToLocate();
        }
    };

    private Runnable networkLocateWatcher = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "[X] Locate failed.");
            notifyLocationFailed();
        }
    };

    /**
     * Exactly one of the two manager fields is set here, and every later branch uses that to
     * choose.
     */
    public BestProviderLocator(Context context, OnLocatedListener listener) {
        mListener = listener;
        boolean isSupportGoogle;

        isSupportGoogle = AppInfoUtil.isSupportGoogleMap(context);

        if (isSupportGoogle) {
            Logger.d(TAG, "locate by google");
            locationManagerGoogle = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        } else {
            Logger.d(TAG, "locate by autonav");
            mLocationManager = LocationManagerProxy.getInstance(context);
        }
        mHandler = new Handler();
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.d(TAG, "onLocationChanged. location=" + location);

        // Updates are removed first so no further fix arrives for this request.
        if (locationManagerGoogle != null) {
            locationManagerGoogle.removeUpdates(this);
        } else {
            mLocationManager.removeUpdates(this);
        }
        if (location == null) {
            // 定位成功，但是获得的真实位置点为null
            if (useNetWork) {
                // 使用了network定位，现在返回定位成功，但是得到结果却是null，说明内部失败
                notifyLocationFailed();
            } else {
                Logger.d(TAG, "[X] Locate failed.");
                // 尝试使用网络定位
                userNetworkToLocate();
            }
        } else {
            Logger.d(TAG, "[-] Locate success.");
            if (mListener != null) {
                mListener.onLocatedSuccess(location);
            }
            // Both watchers are cancelled because success can arrive in either stage; a watcher
            // left pending would later switch providers or report failure after the success.
            mHandler.removeCallbacks(gpsLocateWatcher);
            mHandler.removeCallbacks(networkLocateWatcher);

            if (locationManagerGoogle != null) {
                locationManagerGoogle.removeUpdates(this);
            } else {
                mLocationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.d(TAG, "onProviderDisabled. provider=" + provider);

        // Losing GPS falls back to network; any other disabled provider ends the attempt as a
        // failure.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            Logger.d(TAG, "[X] Locate via GPS failed.");
            userNetworkToLocate();

        } else {

            notifyLocationFailed();

        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.d(TAG, "onProviderEnabled. provider=" + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.d(TAG, "onStatusChanged. provider=" + provider + ", status="
                + status);
    }

    /**
     * Resets to the GPS stage. stopLocate clears mListener and nothing sets it again, so a start
     * after stopLocate runs but reports to no one.
     */
    public void startLocate() {
        Logger.d(TAG, "GPS start locate...");
        useNetWork = false;
        if (locationManagerGoogle != null) {
            locationManagerGoogle.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L,
                    0f, this);
        } else {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f,
                    this);
        }
        mHandler.postDelayed(gpsLocateWatcher, GPS_LOCATE_TIMEOUT);
    }

    /**
     * Cancels both watchers and the updates and drops the listener, so nothing queued afterwards
     * reaches it.
     */
    public void stopLocate() {
        mHandler.removeCallbacks(gpsLocateWatcher);
        mHandler.removeCallbacks(networkLocateWatcher);

        if (locationManagerGoogle != null) {
            locationManagerGoogle.removeUpdates(this);
        } else {
            mLocationManager.removeUpdates(this);
        }
        mListener = null;
    }

    private void userNetworkToLocate() {

        // 停止GPS定位等待
        mHandler.removeCallbacks(gpsLocateWatcher);

        // 移除GPS监听
        if (locationManagerGoogle != null) {
            locationManagerGoogle.removeUpdates(this);
        } else {
            mLocationManager.removeUpdates(this);
        }

        // 尝试使用网络定位
        useNetWork = true;
        Logger.d(TAG, "Start locating via network...");
        if (locationManagerGoogle != null) {
            locationManagerGoogle.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0L, 0f, this);
        } else {
            // With the proxy, the provider named "lbs" is requested here, where Android's manager
            // gets NETWORK_PROVIDER.
            mLocationManager.requestLocationUpdates("lbs", 0L, 0f,
                    this);
        }
        // Only the network watcher is posted now; the GPS one was removed at the start of this
        // method.
        mHandler.postDelayed(networkLocateWatcher, NETWORK_LOCATE_TIMEOUT);

    }

    /**
     * Shared end of the timeout and failure paths. Updates are removed before the listener is
     * told, so a late fix cannot follow a failure report.
     */
    private void notifyLocationFailed() {
        mHandler.removeCallbacks(networkLocateWatcher);
        if (locationManagerGoogle != null) {
            locationManagerGoogle.removeUpdates(this);
        } else {
            mLocationManager.removeUpdates(this);
        }
        if (mListener != null) {
            mListener.onLocatedFailed();
        }
    }
}
