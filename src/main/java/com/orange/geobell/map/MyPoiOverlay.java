/*
 * Shows POI search results on the AMap map through PoiOverlay, but builds each popup from the
 * app's popup layout, filling its PoiName and PoiAddress views from the item's title and snippet.
 */
package com.orange.geobell.map;

import java.util.List;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.PoiOverlay;
import com.orange.geobell.R;

/**
 * 地址搜索结果的 PoiOverlay，弹出框使用 popup 布局显示名称和地址
 */
public class MyPoiOverlay extends PoiOverlay {

	private final Context mContext;

	public MyPoiOverlay(Context context, Drawable drawable, List<PoiItem> poiItems) {
		super(context, drawable, poiItems);
		mContext = context;
	}

	@Override
	protected View getPopupView(PoiItem item) {
		// A fresh view with no parent is inflated for every popup, so nothing is shared between
		// items.
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup, null);
		((TextView) view.findViewById(R.id.PoiName)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.PoiAddress)).setText(item.getSnippet());
		return view;
	}
}
