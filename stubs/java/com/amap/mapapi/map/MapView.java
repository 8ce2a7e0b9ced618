// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): a plain view instead of map tiles.
// It keeps a centre and a zoom level (pixels map linearly to degrees, 256 * 2^zoom pixels around
// the world), pans on drag, draws its overlays, passes taps to them, and places child views that
// carry MapView.LayoutParams at their map point. Listeners that watch computeScroll() see a frame
// after each move.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 19;
	private static final int TOUCH_SLOP = 8;
	private static final int BACKGROUND = 0xFFE9E5DC;

	// Like the AMap SDK, a new map shows Beijing.
	private double mCenterLat = 39.9087;
	private double mCenterLng = 116.3975;
	private int mZoom = 12;
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>() {
		@Override
		public Overlay remove(int index) {
			Overlay overlay = super.remove(index);
			overlay.removedFrom();
			return overlay;
		}
	};
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			computeScroll();
		}
	};

	/**
	 * Latitude maps linearly to pixels here, while the AMap map uses the Mercator projection, so
	 * away from the equator the same point falls on another pixel row there.
	 */
	private final Projection mProjection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double dpp = degreesPerPixel();
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() / 1E6 - mCenterLng) / dpp);
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() / 1E6 - mCenterLat) / dpp);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double dpp = degreesPerPixel();
			return point(mCenterLat - (y - getHeight() / 2.0) * dpp, mCenterLng + (x - getWidth() / 2.0) * dpp);
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public GeoPoint getMapCenter() {
		return point(mCenterLat, mCenterLng);
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on) {
			ZoomControls zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveTo(mCenterLat, mCenterLng, mZoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveTo(mCenterLat, mCenterLng, mZoom - 1);
				}
			});
			addView(zoomControls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
	}

	void moveTo(GeoPoint center, int zoom) {
		moveTo(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, zoom);
	}

	private void moveTo(double lat, double lng, int zoom) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		lat = Math.max(-85, Math.min(85, lat));
		lng = ((lng + 540) % 360) - 180;
		if (lat == mCenterLat && lng == mCenterLng && zoom == mZoom) {
			return;
		}
		mCenterLat = lat;
		mCenterLng = lng;
		mZoom = zoom;
		requestLayout();
		invalidate();
		// One frame after the move, as a map's scroller would give.
		removeCallbacks(mFrame);
		post(mFrame);
	}

	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, mZoom));
	}

	private static GeoPoint point(double lat, double lng) {
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) + Math.abs(y - mDownY) > TOUCH_SLOP) {
				mDragging = true;
			}
			if (mDragging) {
				double dpp = degreesPerPixel();
				moveTo(mCenterLat + (y - mLastY) * dpp, mCenterLng - (x - mLastX) * dpp, mZoom);
				mLastX = x;
				mLastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				GeoPoint p = mProjection.fromPixels((int) x, (int) y);
				for (int i = mOverlays.size() - 1; i >= 0; i--) {
					if (mOverlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof LayoutParams)) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point at = mProjection.toPixels(lp.point, null);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = at.x + lp.x;
			int y = at.y + lp.y;
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int l = hg == Gravity.CENTER_HORIZONTAL ? x - w / 2 : hg == Gravity.RIGHT ? x - w : x;
			int t = vg == Gravity.CENTER_VERTICAL ? y - h / 2 : vg == Gravity.BOTTOM ? y - h : y;
			child.layout(l, t, l + w, t + h);
		}
	}

	/**
	 * Places a child view at a map point, moved by x/y pixels and aligned by Gravity bits.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
