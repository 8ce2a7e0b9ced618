// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): the overlay of PoiSearch
// results. It marks each place and shows the subclass's popup view over the chosen one.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

public abstract class PoiOverlay extends ItemizedOverlay<PoiItem> {
	private final Drawable mMarker;
	private final List<PoiItem> mPois;
	private MapView mMapView;
	private View mPopup;

	public PoiOverlay(Context context, Drawable marker, List<PoiItem> pois) {
		super(marker);
		mMarker = marker;
		mPois = pois;
		populate();
	}

	@Override
	protected PoiItem createItem(int i) {
		return mPois.get(i);
	}

	@Override
	public int size() {
		return mPois.size();
	}

	public void addToMap(MapView mapView) {
		mMapView = mapView;
		mapView.getOverlays().add(this);
		mapView.invalidate();
	}

	public boolean showPopupWindow(int index) {
		closePopupWindow();
		PoiItem item = getItem(index);
		mPopup = getPopupView(item);
		mMapView.addView(mPopup, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -mMarker.getIntrinsicHeight(),
				MapView.LayoutParams.BOTTOM_CENTER));
		mMapView.getController().animateTo(item.getPoint());
		return true;
	}

	private void closePopupWindow() {
		if (mPopup != null) {
			mMapView.removeView(mPopup);
			mPopup = null;
		}
	}

	/**
	 * The popup shown over a place.
	 */
	protected abstract View getPopupView(PoiItem item);

	@Override
	protected boolean onTap(int index) {
		return showPopupWindow(index);
	}

	@Override
	void removedFrom() {
		closePopupWindow();
	}
}
