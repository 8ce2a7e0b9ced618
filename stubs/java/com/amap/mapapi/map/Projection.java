// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): map point <-> view pixel.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
