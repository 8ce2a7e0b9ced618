// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): an overlay of marked items, drawn
// with one marker each and hit-tested on taps.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int PLAIN_MARKER_SIZE = 24;

	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();
	private int mFocusIndex = -1;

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
		mFocusIndex = -1;
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	public Item getFocus() {
		return mFocusIndex >= 0 && mFocusIndex < mItems.size() ? mItems.get(mFocusIndex) : null;
	}

	public void setFocus(Item item) {
		mFocusIndex = mItems.indexOf(item);
	}

	protected void setLastFocusedIndex(int index) {
		mFocusIndex = index;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		// The topmost (last drawn) item wins.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Item item = mItems.get(i);
			if (markerBounds(projection.toPixels(item.getPoint(), null)).contains(tap.x, tap.y)) {
				mFocusIndex = i;
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Paint paint = null;
		for (Item item : mItems) {
			Rect bounds = markerBounds(projection.toPixels(item.getPoint(), null));
			if (mDefaultMarker != null) {
				mDefaultMarker.setBounds(bounds);
				mDefaultMarker.draw(canvas);
			} else {
				if (paint == null) {
					paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(0xFFD03030);
				}
				canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);
			}
		}
	}

	// The marker stands on its point: centred horizontally, bottom edge at the point.
	private Rect markerBounds(Point at) {
		int w = mDefaultMarker != null ? mDefaultMarker.getIntrinsicWidth() : -1;
		int h = mDefaultMarker != null ? mDefaultMarker.getIntrinsicHeight() : -1;
		if (w <= 0) {
			w = PLAIN_MARKER_SIZE;
		}
		if (h <= 0) {
			h = PLAIN_MARKER_SIZE;
		}
		return new Rect(at.x - w / 2, at.y - h, at.x - w / 2 + w, at.y);
	}
}
