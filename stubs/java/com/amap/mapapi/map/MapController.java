// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): moves and zooms its MapView.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Jumps at once like setCenter; the AMap SDK's animateTo animates the pan instead.
	 */
	public void animateTo(GeoPoint point) {
		mMapView.moveTo(point, mMapView.getZoomLevel());
	}

	public void setCenter(GeoPoint point) {
		mMapView.moveTo(point, mMapView.getZoomLevel());
	}

	public int setZoom(int zoomLevel) {
		mMapView.moveTo(mMapView.getMapCenter(), zoomLevel);
		return mMapView.getZoomLevel();
	}
}
