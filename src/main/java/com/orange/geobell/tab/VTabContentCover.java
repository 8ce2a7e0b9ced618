/*
 * Cover view that consumes every touch event so views beneath it get none, and reports each finger
 * lift to an optional tap listener.
 */
package com.orange.geobell.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向 TabHost 标签对应内容的覆盖层，防止遮盖内容接受 touch 事件。
 */
public class VTabContentCover extends View {
	
	/** 触摸监听器 */
	public interface OnTapListener {
		void onTap();
	}
	
	/** 覆盖层被点击时的监听器 */
	private OnTapListener mListener;

	public VTabContentCover(Context context) {
		super(context);
	}

	public VTabContentCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VTabContentCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift calls onTap, so one down-move-up gesture gives one callback.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mListener != null) {
				mListener.onTap();
			}
		}
		// Returning true claims the whole gesture, even with no listener set.
		return true;
	}
	
	public void setOnTapListener(OnTapListener listener) {
		mListener = listener;
	}
}
