// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): the pages of a PoiSearch.
package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiPagedResult {
	private final List<PoiItem> mItems;
	private final int mPageSize;

	PoiPagedResult(List<PoiItem> items, int pageSize) {
		mItems = items;
		mPageSize = pageSize;
	}

	public int getPageCount() {
		return (mItems.size() + mPageSize - 1) / mPageSize;
	}

	/**
	 * Pages are numbered from 1.
	 */
	public List<PoiItem> getPage(int page) throws AMapException {
		int from = (page - 1) * mPageSize;
		return mItems.subList(from, Math.min(from + mPageSize, mItems.size()));
	}
}
