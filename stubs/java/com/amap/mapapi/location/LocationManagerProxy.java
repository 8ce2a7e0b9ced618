// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): the location proxy hands on
// to Android's LocationManager. Its own network provider "lbs" becomes Android's network provider.
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy {
	private static final String LBS_PROVIDER = "lbs";

	private static LocationManagerProxy sInstance;

	private final LocationManager mLocationManager;

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocationManagerProxy(context.getApplicationContext());
		}
		return sInstance;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener) {
		if (LBS_PROVIDER.equals(provider)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		mLocationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(LocationListener listener) {
		mLocationManager.removeUpdates(listener);
	}
}
