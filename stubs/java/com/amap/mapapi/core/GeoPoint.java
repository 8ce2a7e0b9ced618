// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): a point in microdegrees.
package com.amap.mapapi.core;

public class GeoPoint {
	private final int mLatE6;
	private final int mLngE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatE6 = latitudeE6;
		mLngE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatE6;
	}

	public int getLongitudeE6() {
		return mLngE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint p = (GeoPoint) o;
		return p.mLatE6 == mLatE6 && p.mLngE6 == mLngE6;
	}

	@Override
	public int hashCode() {
		return 31 * mLatE6 + mLngE6;
	}
}
