/*
 * Draws a vertical picker by hand. Item views come from the adapter and are measured and drawn
 * onto this view's canvas without being added as children, and the centre row holds mCurrentItem.
 * A drag moves items through doScroll, which changes mCurrentItem each time the offset passes half
 * an item. A fling runs in a Scroller, and computeScroll feeds its movement into the same
 * doScroll. When motion ends, justify animates the remaining offset back to zero.
 */
package com.orange.geobell.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 竖向滚动选择器：显示适配器提供的若干项目，中间一项为当前项，可拖动或快速滑动来选择
 */
public class WheelView extends View {
	/** 默认可见项目数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 没有项目时的默认项目高度（dip） */
	private static final int DEF_ITEM_HEIGHT = 40;
	/** 滚动结束后对齐到项目的动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	private static final int BG_COLOR = 0xFFF4F4F4;
	private static final int EDGE_COLOR = 0xFFBBBBBB;
	private static final int CENTER_COLOR = 0x3300A0E0;

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private int mCurrentItem = 0;

	/** 项目相对其正常位置的竖向偏移（像素），正值为向下 */
	private int mScrollOffset;
	private int mItemHeight;
	/** 绘制时复用的项目 View，按可见位置编号 */
	private View[] mItemViews;

	private final GestureDetector mGestureDetector;
	private final Scroller mScroller;
	/**
	 * Last Scroller Y already applied, so computeScroll passes only the change since the previous
	 * frame.
	 */
	private int mLastScrollY;
	/**
	 * True from the first drag or fling until justify finds the offset at zero.
	 */
	private boolean mScrolling;

	private final Paint mPaint = new Paint();

	public WheelView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}

	/** 设置可见的项目数，通常为奇数，使当前项位于正中 */
	public void setVisibleItems(int count) {
		// Values below 1 become 1; the height depends on the count, so a new layout pass is
		// requested.
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mItemViews = null;
		mItemHeight = 0;
		mCurrentItem = 0;
		mScrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		mScroller.forceFinished(true);
		// Clamps to the valid range, e.g. 12 with 10 items becomes 9, and drops any running
		// animation and offset.
		mCurrentItem = Math.max(0, Math.min(index, count - 1));
		mScrollOffset = 0;
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** 项目高度由第一个项目测量得出 */
	private int getItemHeight() {
		if (mItemHeight > 0) {
			return mItemHeight;
		}
		if (getItemsCount() > 0) {
			View v = mAdapter.getItem(0, null, null);
			if (v != null) {
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = v.getMeasuredHeight();
			}
		}
		// The fallback is not cached, so measurement is tried again on the next call; 40 dip is 60
		// px at density 1.5.
		if (mItemHeight <= 0) {
			return Math.round(DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
		}
		// E.g. 40 px items and 5 visible rows give 200 px plus padding, which resolveSize then
		// fits to the parent's limit.
		int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		int itemWidth = right - left;
		int itemHeight = getItemHeight();
		// Top of the centre row, e.g. 80 for a 200 px area with 40 px items.
		int centerTop = top + (bottom - top - itemHeight) / 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(BG_COLOR);
		canvas.drawRect(left, top, right, bottom, mPaint);
		mPaint.setColor(CENTER_COLOR);
		canvas.drawRect(left, centerTop, right, centerTop + itemHeight, mPaint);

		int count = getItemsCount();
		if (count > 0 && itemWidth > 0) {
			// One more item on each side than can be seen, so items scroll in without a gap.
			int half = mVisibleItems / 2 + 1;
			if (mItemViews == null || mItemViews.length != half * 2 + 1) {
				mItemViews = new View[half * 2 + 1];
			}
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int slot = 0; slot < mItemViews.length; slot++) {
				// With 5 visible items half is 3, giving 7 slots: slot 3 draws mCurrentItem, and
				// slots 0 and 6 are the hidden spares.
				int index = mCurrentItem - half + slot;
				if (index < 0 || index >= count) {
					continue;
				}
				View v = mAdapter.getItem(index, mItemViews[slot], null);
				mItemViews[slot] = v;
				if (v == null) {
					continue;
				}
				v.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				v.layout(0, 0, itemWidth, itemHeight);
				canvas.save();
				canvas.translate(left, centerTop + (slot - half) * itemHeight + mScrollOffset);
				v.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}

		mPaint.setColor(EDGE_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(left, centerTop, right, centerTop, mPaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, mPaint);
		canvas.drawRect(left, top, right - 1, bottom - 1, mPaint);
	}

	/** 按像素移动项目；越过半个项目高度时当前项随之改变，两端不能越过。到达一端时返回 true */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return true;
		}
		int itemHeight = getItemHeight();
		mScrollOffset += delta;
		// E.g. with 40 px items, an offset of 25 passes 20, so the previous item becomes current
		// and the offset becomes -15, the same pixel position measured from the new centre.
		while (mScrollOffset > itemHeight / 2 && mCurrentItem > 0) {
			mCurrentItem--;
			mScrollOffset -= itemHeight;
		}
		while (mScrollOffset < -itemHeight / 2 && mCurrentItem < count - 1) {
			mCurrentItem++;
			mScrollOffset += itemHeight;
		}
		// At either end the offset may not point past the first or last item, so it is zeroed, and
		// returning true tells a fling to stop.
		if ((mCurrentItem == 0 && mScrollOffset > 0)
				|| (mCurrentItem == count - 1 && mScrollOffset < 0)) {
			mScrollOffset = 0;
			invalidate();
			return true;
		}
		invalidate();
		return false;
	}

	/** 滚动停止后让当前项回到正中 */
	private void justify() {
		if (mScrollOffset != 0) {
			mLastScrollY = 0;
			// Scrolling from 0 to -offset yields deltas that add up to -offset, e.g. an offset of
			// 15 is brought back by -15 over 300 ms.
			mScroller.startScroll(0, 0, 0, -mScrollOffset, JUSTIFY_DURATION);
			invalidate();
		} else {
			mScrolling = false;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			int delta = y - mLastScrollY;
			mLastScrollY = y;
			if (delta != 0 && doScroll(delta)) {
				mScroller.forceFinished(true);
			}
			if (Math.abs(y - mScroller.getFinalY()) < 1) {
				mScroller.forceFinished(true);
			}
			if (!mScroller.isFinished()) {
				invalidate();
				return;
			}
		}
		// Once the Scroller is idle after motion, the wheel snaps: justify either starts one more
		// animation or clears mScrolling.
		if (mScrolling && mScroller.isFinished()) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking over the drag once the finger is down on the
			// wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An UP that the detector did not use as a fling or tap, with no animation running, ends a
		// drag, so the wheel snaps.
		if (!mGestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
			mScrolling = true;
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (mScrolling) {
				mScroller.forceFinished(true);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mScrolling = true;
			// distanceY is the previous position minus the current one, so it is negated to make a
			// downward drag a positive offset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScrolling = true;
			mLastScrollY = 0;
			// Fling travel is limited to the height of all items in either direction; doScroll
			// also stops at the ends.
			int maxY = getItemHeight() * getItemsCount();
			mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap above or below the centre line moves that item to the centre.
			int itemHeight = getItemHeight();
			int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
			// E.g. with 40 px items and centerTop 80, a tap at y 150 gives floor(1.75) = 1, one
			// item down, and a tap at y 70 gives floor(-0.25) = -1.
			int steps = (int) Math.floor((e.getY() - centerTop) / itemHeight);
			if (steps != 0) {
				setCurrentItem(mCurrentItem + steps);
			}
			return true;
		}
	};
}
