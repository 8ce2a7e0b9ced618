/*
 * Compares the zoom level and center after each computeScroll with the last values it saw and
 * calls the zoom or pan listener on a change. onTouchEvent records the center when a second finger
 * goes down. That point is passed as the old center of the next reported zoom, then cleared.
 */
package com.orange.geobell.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;

/**
 * AMap map view that reports zoom and pan changes, the counterpart of
 * {@link com.orange.geobell.map.googlemap.GeoBellGoogleMapView}.
 */
public class GeoBellMapView extends MapView {

    /**
     * listener when panning, zooming
     */
    public interface OnZoomChangeListener {
        public void onZoomChange(MapView view, int newZoom, int oldZoom,
                GeoPoint newCenter, GeoPoint oldCenter);
    }

    public interface OnPanChangeListener {
        public void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter);
    }

    /**
     * The zoom level and center are read when the view is built. computeScroll compares later
     * frames against them.
     */
    private int mLastZoomLevel = this.getZoomLevel();

    private GeoPoint mLastCenterGeoPoint = this.getMapCenter();

    /**
     * Center point before zooming, if null, means not zoom
     */
    private GeoPoint mbeforeZoomCenterPoint;

    private OnZoomChangeListener mZoomChangeListener;

    private OnPanChangeListener mPanChagneLister;

    public GeoBellMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBuiltInZoomControls(true);
    }

    /* (non-Javadoc)
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // computeScroll runs as the view draws and during scroll animations, so it sees pan and
        // zoom as they progress.
        super.computeScroll();
        // A zoom change takes priority, so a frame that both zooms and moves reports only the
        // zoom.
        int newLever = getZoomLevel();

        if (newLever != mLastZoomLevel) {
            if (mZoomChangeListener != null) {
                // oldCenter is null unless a second finger went down since the last reported zoom,
                // for example when the built-in zoom controls were used.
                mZoomChangeListener.onZoomChange(this, newLever, mLastZoomLevel, getMapCenter(), mbeforeZoomCenterPoint);
                mbeforeZoomCenterPoint = null;
            }
            // Stored even with no listener, so each zoom change is reported only once.
            mLastZoomLevel = newLever;
        } else if (!mLastCenterGeoPoint.equals(this.getMapCenter())) {
            if (mPanChagneLister != null) {
                mPanChagneLister.onPanChange(this, this.getMapCenter(),
                        mLastCenterGeoPoint);
                // mLastCenterGeoPoint moves only when a pan listener is set; without one it keeps
                // the center read at construction.
                mLastCenterGeoPoint = this.getMapCenter();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // a second finger went down: remember the center before a pinch zoom
                if (pointerCount > 1) {
                    mbeforeZoomCenterPoint = this.getMapCenter();
                }
                break;
        }

        // The event always goes on to MapView, so panning and pinching still work.
        return super.onTouchEvent(ev);
    }

    /**
     * @param zoomListener the zoomChangeListener to set
     */
    public void setOnZoomChangeListener(OnZoomChangeListener zoomListener) {
        this.mZoomChangeListener = zoomListener;
    }

    /**
     * @param panningListener the PanningChagneLister to set
     */
    public void setOnPanChangeListener(OnPanChangeListener panningListener) {
        this.mPanChagneLister = panningListener;
    }

}
