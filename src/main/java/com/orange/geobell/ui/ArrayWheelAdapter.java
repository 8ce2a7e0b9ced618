/*
 * Supplies WheelView with TextViews that show toString() of each array element. A cached view is
 * reused when it is a TextView; otherwise a centred, single-line, black one is built.
 */
package com.orange.geobell.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以数组为数据的 Wheel 适配器，每个项目以其 toString() 显示在一个 TextView 中
 * 
 * @param <T> 项目的类型
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	/** 默认的文字大小（sp） */
	private static final int DEFAULT_TEXT_SIZE = 18;

	private final Context mContext;
	/**
	 * Kept as passed, not copied, so later changes to the array show on the next draw, but no
	 * observer is told.
	 */
	private final Object[] mItems;
	private int mTextSize = DEFAULT_TEXT_SIZE;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param items 项目数组（调用者传入 List.toArray() 的结果）
	 */
	public ArrayWheelAdapter(Context context, Object[] items) {
		mContext = context;
		mItems = items;
	}

	/** 设置项目文字的大小（sp） */
	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = getTextView(cachedView);
		// index must be within 0 to length-1; WheelView skips positions outside that range rather
		// than calling here.
		view.setText(mItems[index].toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		// Blank text keeps the same padding, so an empty item is as tall as a filled one.
		view.setText("");
		return view;
	}

	private TextView getTextView(View cachedView) {
		TextView view;
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else {
			view = new TextView(mContext);
			// The wheel draws the view without adding it to a parent; setText on a laid-out
			// TextView needs layout params.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.BLACK);
			view.setSingleLine(true);
			// 6 dip of top and bottom padding, e.g. 9 px at density 1.5.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					mContext.getResources().getDisplayMetrics());
			view.setPadding(0, pad, 0, pad);
		}
		// Applied on every call, so setTextSize also reaches cached views the next time they are
		// bound.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		return view;
	}

	/** 项目不会改变，没有需要通知的观察者 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
