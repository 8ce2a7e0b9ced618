package com.orange.geobell.ui;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called whenever wheel's scrolling is started
 * (i.e. by touch gesture). </p>
 * <p>The onScrollingFinished() method is called whenever scrolling is ended. </p>
 * 
 */
public interface OnWheelScrollListener {
	
	/**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
