/*
 * Presents help pages in a ViewFlipper that the user swipes through, with a row of flag images
 * marking the current page. initWidgets routes the flipper's touches into a GestureDetector built
 * on GeobellGestureListener, whose fling callbacks land in flingListener. Each step unfocuses the
 * flag at the old index, moves the flipper, then focuses the flag at the new index, so flag child
 * i is assumed to match page i.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.orange.geobell.R;
import com.orange.geobell.util.InjectView;
import com.umeng.analytics.MobclickAgent;

public class HelpGeoBellActivity extends DataServiceActivity {
	protected GestureDetector mDetector;

	@InjectView(R.id.guide_flipper)
	protected ViewFlipper mGuideFlipper;

	@InjectView(R.id.layout_flag)
	private LinearLayout mFlagLayout;

	private Activity mContext = null;
	/**
	 * Public and static, so the index of the shown page is shared across instances and readable
	 * from other classes.
	 */
	public static int mCurrDisChild;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.help_layout);
		super.onCreate(savedInstanceState);
		
		//强制更换成白色背景底图
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);
		mContext = this;
		initTitle();
		initWidgets();
	}

	private GeobellGestureListener.onFlingListener flingListener = new GeobellGestureListener.onFlingListener() {
		@Override
		public void onShowPrevious() {
			// Nothing happens on the first page, so the flipper never wraps around to the last
			// one.
			if (mGuideFlipper.getDisplayedChild() > 0) {
				mGuideFlipper.setInAnimation(HelpGeoBellActivity.this,
						R.anim.push_left_in);
				mGuideFlipper.setOutAnimation(HelpGeoBellActivity.this,
						R.anim.push_right_out);

				((ImageView) mFlagLayout.getChildAt(mGuideFlipper
						.getDisplayedChild()))
						.setBackgroundResource(R.drawable.flag_unfocus);
				mGuideFlipper.showPrevious();
				mCurrDisChild = mGuideFlipper.getDisplayedChild();
				((ImageView) mFlagLayout.getChildAt(mCurrDisChild))
						.setBackgroundResource(R.drawable.flag_focus);
			}
		}

		@Override
		public void onShowNext() {
			// Moves only while a later page exists: with three pages, index 2 fails 2 < 2 and the
			// swipe is ignored.
			if (mGuideFlipper.getDisplayedChild() < mGuideFlipper
					.getChildCount() - 1) {
				mGuideFlipper.setInAnimation(HelpGeoBellActivity.this,
						R.anim.push_right_in);
				mGuideFlipper.setOutAnimation(HelpGeoBellActivity.this,
						R.anim.push_left_out);

				((ImageView) mFlagLayout.getChildAt(mGuideFlipper
						.getDisplayedChild()))
						.setBackgroundResource(R.drawable.flag_unfocus);
				mGuideFlipper.showNext();
				mCurrDisChild = mGuideFlipper.getDisplayedChild();
				((ImageView) mFlagLayout.getChildAt(mCurrDisChild))
						.setBackgroundResource(R.drawable.flag_focus);
			}
		}
	};

	protected void initWidgets() {
		mDetector = new GestureDetector(new GeobellGestureListener(this,
				flingListener));
		// Being long-clickable makes the flipper consume ACTION_DOWN even when the detector
		// returns false, so the later move and up events of the gesture still reach the touch
		// listener and the detector can see the fling.
		mGuideFlipper.setLongClickable(true);
		mCurrDisChild = 1;
		// The flag matching the page the flipper starts on is focused once at setup.
		mCurrDisChild = mGuideFlipper.getDisplayedChild();
		((ImageView) mFlagLayout.getChildAt(mCurrDisChild))
				.setBackgroundResource(R.drawable.flag_focus);
		mGuideFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the Umeng analytics agent in matching pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initTitle() {
		getTitleTextView().setText(R.string.help_geobell);
		getTitleLeftButton().setText(R.string.personal_detail_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}

}
