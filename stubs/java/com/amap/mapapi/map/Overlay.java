// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): something drawn on a MapView.
package com.amap.mapapi.map;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	// Called when the overlay is taken off a MapView's overlay list.
	void removedFrom() {
	}
}
