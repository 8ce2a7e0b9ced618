/*
 * Activity group that, once its layout is set, hands its LocalActivityManager to the VTabHost
 * found in that layout, so tabs can host child activities.
 */
package com.orange.geobell.tab;

import android.app.ActivityGroup;
import android.view.ViewGroup;

/**
 * 竖向标签页的 Activity，作用同 android.app.TabActivity。内容布局中须有 id 为
 * android.R.id.tabhost 的 {@link VTabHost}。
 */
public class VTabActivity extends ActivityGroup {

	private VTabHost mTabHost;

	/** setContentView 之后找到 VTabHost，并交给它本 Activity 的 LocalActivityManager */
	@Override
	public void onContentChanged() {
		// Runs after each setContentView, so a replaced layout gets its host found and set up
		// again.
		super.onContentChanged();
		mTabHost = (VTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());
	}

	public VTabHost getTabHost() {
		return mTabHost;
	}

	public ViewGroup getTabWidget() {
		return mTabHost.getTabWidget();
	}
}
