// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): the overlay of PoiSearch
// results. It marks each place and shows a popup (name and address) over the chosen one.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

public class PoiOverlay extends ItemizedOverlay<PoiItem> {
	private final Context mContext;
	private final Drawable mMarker;
	private final List<PoiItem> mPois;
	private MapView mMapView;
	private View mPopup;

	public PoiOverlay(Context context, Drawable marker, List<PoiItem> pois) {
		super(marker);
		mContext = context;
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
		if (mMapView == null || index < 0 || index >= size()) {
			return false;
		}
		closePopupWindow();
		PoiItem item = getItem(index);
		setFocus(item);
		int markerHeight = mMarker != null && mMarker.getIntrinsicHeight() > 0 ? mMarker.getIntrinsicHeight() : 24;
		mPopup = getPopupView(item);
		mMapView.addView(mPopup, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		mMapView.getController().animateTo(item.getPoint());
		return true;
	}

	public void closePopupWindow() {
		if (mPopup != null) {
			ViewGroup parent = (ViewGroup) mPopup.getParent();
			if (parent != null) {
				parent.removeView(mPopup);
			}
			mPopup = null;
		}
	}

	/**
	 * The popup shown over a place; a subclass may give its own view.
	 */
	protected View getPopupView(PoiItem item) {
		TextView view = new TextView(mContext);
		view.setText(item.getTitle() + "\n" + item.getSnippet());
		view.setTextColor(0xFF202020);
		view.setBackgroundColor(0xF0FFFFFF);
		view.setPadding(8, 4, 8, 4);
		return view;
	}

	@Override
	protected boolean onTap(int index) {
		return showPopupWindow(index);
	}

	@Override
	void removedFrom(MapView mapView) {
		closePopupWindow();
	}
}
