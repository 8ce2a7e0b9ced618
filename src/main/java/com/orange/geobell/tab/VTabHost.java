/*
 * Keeps a list of tab specs and the index of the shown one. Each tab's indicator goes into the
 * tabs container, and clicking it switches to that tab. A switch hides the old content, has the
 * LocalActivityManager start the new tab's activity under its tag, attaches that activity's decor
 * view to the content frame if needed, and then notifies the listener. setup must run before
 * addTab.
 */
package com.orange.geobell.tab;

import java.util.ArrayList;
import java.util.List;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 竖向标签页的容器，作用同 android.widget.TabHost。标签指示器放在 id 为 android.R.id.tabs
 * 的 ViewGroup 中，标签内容（在 LocalActivityManager 中以标签 tag 为 id 启动的 Activity 的
 * DecorView）放在 id 为 android.R.id.tabcontent 的 FrameLayout 中。
 */
public class VTabHost extends FrameLayout {

	/** 标签切换监听器 */
	public interface OnTabChangeListener {
		void onTabChanged(String tabId);
	}

	private ViewGroup mTabWidget;
	private FrameLayout mTabContent;
	private final List<ARTabSpec> mTabSpecs = new ArrayList<ARTabSpec>(4);
	private int mCurrentTab = -1;
	private LocalActivityManager mLocalActivityManager;
	private OnTabChangeListener mOnTabChangeListener;

	public VTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 找到标签栏和内容区。须在 addTab 之前调用，VTabActivity 在 onContentChanged 中调用 */
	public void setup(LocalActivityManager activityManager) {
		mTabWidget = (ViewGroup) findViewById(android.R.id.tabs);
		mTabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		mLocalActivityManager = activityManager;
	}

	public ARTabSpec newTabSpec(String tag) {
		return new ARTabSpec(tag);
	}

	/** 加入一个标签。第一个加入的标签成为当前标签 */
	public void addTab(ARTabSpec tabSpec) {
		// The click handler keeps this position, so removing or reordering entries in mTabSpecs
		// would make it open the wrong tab.
		final int index = mTabSpecs.size();
		tabSpec.mIndicatorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
		mTabWidget.addView(tabSpec.mIndicatorView);
		mTabSpecs.add(tabSpec);

		// Only the first addTab switches tabs; later tabs are just added, and tab 0 stays shown.
		if (mCurrentTab == -1) {
			setCurrentTab(0);
		}
	}

	public ViewGroup getTabWidget() {
		return mTabWidget;
	}

	public String getCurrentTabTag() {
		return mCurrentTab < 0 ? null : mTabSpecs.get(mCurrentTab).mTag;
	}

	/** 切换到指定标签：启动（或恢复）其 Activity，显示其 DecorView，并通知监听器 */
	private void setCurrentTab(int index) {
		// Clicking the current tab again does nothing, and the listener is not called.
		if (index == mCurrentTab) {
			return;
		}
		if (mCurrentTab != -1) {
			ARTabSpec old = mTabSpecs.get(mCurrentTab);
			old.mIndicatorView.setSelected(false);
			// The old content is only set to GONE, not removed, so it stays in the frame until its
			// tab is shown again.
			old.tabClosed();
		}
		mCurrentTab = index;
		ARTabSpec spec = mTabSpecs.get(index);
		spec.mIndicatorView.setSelected(true);
		View content = spec.getContentView();
		// A decor view still attached from an earlier visit is not added twice; getContentView has
		// already made it visible again.
		if (content != null && content.getParent() == null) {
			mTabContent.addView(content, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(spec.mTag);
		}
	}

	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	/** 一个标签：tag、指示器 View 和内容 Intent */
	public class ARTabSpec {
		private final String mTag;
		private View mIndicatorView;
		private Intent mIntent;
		/** 上次显示的内容 View，切换走时隐藏，Activity 重建窗口时换掉 */
		private View mLaunchedView;

		private ARTabSpec(String tag) {
			mTag = tag;
		}

		public ARTabSpec setIndicator(View view) {
			mIndicatorView = view;
			return this;
		}

		public ARTabSpec setContent(Intent intent) {
			mIntent = intent;
			return this;
		}

		private View getContentView() {
			// Runs on every switch to this tab. The manager identifies the activity by mTag, so
			// tags must be unique among tabs.
			Window window = mLocalActivityManager.startActivity(mTag, mIntent);
			View decorView = window != null ? window.getDecorView() : null;
			// If the manager returns a different window than last time, the stale decor view is
			// removed from the frame before the new one is added.
			if (mLaunchedView != decorView && mLaunchedView != null && mLaunchedView.getParent() != null) {
				mTabContent.removeView(mLaunchedView);
			}
			mLaunchedView = decorView;
			if (decorView != null) {
				decorView.setVisibility(View.VISIBLE);
				// Lets the content take focus in touch mode, but only when none of its children
				// takes it first.
				decorView.setFocusableInTouchMode(true);
				((ViewGroup) decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
			return decorView;
		}

		private void tabClosed() {
			if (mLaunchedView != null) {
				mLaunchedView.setVisibility(View.GONE);
			}
		}
	}
}
