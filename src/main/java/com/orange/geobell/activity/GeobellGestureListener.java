/*
 * Turns horizontal flings into previous/next calls on an onFlingListener. Only onFling can return
 * true; the other callbacks just log and return false.
 */
package com.orange.geobell.activity;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/*package*/class GeobellGestureListener implements GestureDetector.OnGestureListener {
    private static final String TAG = "MyGestureListener";

    /**
     * Minimum horizontal travel, in raw screen pixels, for a fling to count.
     */
    private static final float MIN_DELTA = 30.0f;

    public interface onFlingListener {
	void onShowPrevious();

	void onShowNext();
    }

    private onFlingListener mListener = null;

    public GeobellGestureListener(Context context, onFlingListener listener) {
	mListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
	Log.v(TAG, "onDown");
	return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    float velocityY) {
	Log.v(TAG, "onFling");
	// Either event can be missing, in which case the fling is ignored.
	if (e1 == null || e2 == null) {
	    return false;
	}

	float deltaX = e2.getRawX() - e1.getRawX();
	float deltaY = e2.getRawY() - e1.getRawY();

	// The horizontal move must pass MIN_DELTA and outweigh the vertical one: deltaX 50 with deltaY
	// -20 shows the previous view, deltaX -40 with deltaY 10 shows the next, and deltaX 25 is
	// ignored.
	if (deltaX > MIN_DELTA && deltaX > Math.abs(deltaY)) {
	    // Show previous view from right side
	    mListener.onShowPrevious();
	    return true;
	} else if (deltaX < -MIN_DELTA && deltaX < -Math.abs(deltaY)) {
	    // Show next view from left side.
	    mListener.onShowNext();
	    return true;
	}

	return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
	Log.v(TAG, "onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	    float distanceY) {
	return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
	Log.v(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
	Log.v(TAG, "onSingleTapUp");
	return false;
    }
}
