// Stand-in for the Google Maps add-on (com.google.android.maps): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Jumps at once like setCenter; Google's animateTo animates the pan instead.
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
