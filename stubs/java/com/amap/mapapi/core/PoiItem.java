// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): a place found by PoiSearch
// (title = name, snippet = address).
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {
	public PoiItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}
}
