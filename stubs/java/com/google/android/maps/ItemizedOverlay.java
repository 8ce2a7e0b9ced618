// Stand-in for the Google Maps add-on (com.google.android.maps): an overlay of marked items, drawn
// with one marker each and hit-tested on taps.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			mItems.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		// The topmost (last drawn) item wins.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (markerBounds(mapView, mItems.get(i)).contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * Each marker is centred on its point from its intrinsic size, overwriting any bounds the
	 * subclass set, whereas Google's ItemizedOverlay draws each marker at its point with the
	 * bounds it was given, as boundCenterBottom sets them.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : mItems) {
			mDefaultMarker.setBounds(markerBounds(mapView, item));
			mDefaultMarker.draw(canvas);
		}
	}

	// The marker stands on its point: centred horizontally, bottom edge at the point.
	private Rect markerBounds(MapView mapView, Item item) {
		Point at = mapView.getProjection().toPixels(item.getPoint(), null);
		int w = mDefaultMarker.getIntrinsicWidth();
		return new Rect(at.x - w / 2, at.y - mDefaultMarker.getIntrinsicHeight(), at.x - w / 2 + w, at.y);
	}
}
