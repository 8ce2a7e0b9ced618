package com.orange.geobell.map.googlemap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Google map view
 *
 */
public class GeoBellGoogleMapView extends MapView{
    
    private static final String TAG = "GeoBellMapView";

    /**
     * listener when panning, zooming
     *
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

    public GeoBellGoogleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built-in zoom controls are turned on only by this constructor, the one used when the
        // view is inflated from a layout.
        setBuiltInZoomControls(true);
    }

    public GeoBellGoogleMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GeoBellGoogleMapView(Context context, String apiKey) {
        super(context, apiKey);
    }
    
    /* (non-Javadoc)
     * @see android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs on scroll and draw frames. A zoom change takes priority, so a frame that both zooms
        // and moves reports only the zoom.
        int newLever = getZoomLevel();

        if (newLever != mLastZoomLevel) {
            // judge whether it has listener or not
            if (mZoomChangeListener != null) {
                mZoomChangeListener.onZoomChange(this, newLever, mLastZoomLevel, getMapCenter(), mbeforeZoomCenterPoint);
                // The pinch center is reported once and then cleared, so a later zoom from the
                // buttons gets null.
                mbeforeZoomCenterPoint = null;
            }
            // The stored level advances with or without a zoom listener, so later pans are
            // still compared and reported.
            mLastZoomLevel = newLever;
        } else if (!mLastCenterGeoPoint.equals(this.getMapCenter())) {
            if (mPanChagneLister != null) {
                mPanChagneLister.onPanChange(this, this.getMapCenter(),
                        mLastCenterGeoPoint);
                // The stored center changes only on a reported pan. A zoom leaves it unchanged, so
                // the next frame may report a pan.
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

        // The event is always passed to MapView, so panning and zooming still work.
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
