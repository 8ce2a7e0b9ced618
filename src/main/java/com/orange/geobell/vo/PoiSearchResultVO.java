/*
 * Holds the map SDK's POI items in a reply type, so a search result travels like a server reply,
 * status included.
 */
package com.orange.geobell.vo;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

/**
 * Result of a local POI search (util/MapUtils.requestPOI), not a server reply.
 */
public class PoiSearchResultVO extends ResponseResult {

	private List<PoiItem> poiItems;

	public List<PoiItem> getPoiItems() {
		return poiItems;
	}

	public void setPoiItems(List<PoiItem> poiItems) {
		this.poiItems = poiItems;
	}
}
