/*
 * Base activity that applies the layout and an optional custom title bar, injects annotated
 * fields, reports resume and pause to the analytics agent, and finishes itself when an action_exit
 * broadcast arrives. Subclasses must call setContentView, and setTitleVisible if needed, before
 * super.onCreate, because this onCreate requests the window feature before it sets the stored
 * layout. The title button and text getters return null when the custom title is not in use.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.dataservice.DataServiceFactory;
import com.orange.geobell.dataservice.NetworkDataService;
import com.orange.geobell.util.Injector;
import com.umeng.analytics.MobclickAgent;

/**
 * 实现了数据服务的基类Activity
 * 
 * 
 */
public class DataServiceActivity extends Activity {
	protected String TAG = null;
	private DataServiceFactory mFactory = DataServiceFactory.getInstance();

	private int mContentViewLayout;
	private boolean mTitleVisible = true;

	private Button mLeftButton;
	private Button mRightButton;
	private TextView mTextView;

	protected NetworkDataService getNetworkDataService() {
		return mFactory.getNetworkDataService();
	}

	protected void setTitleVisible(boolean visible) {
		mTitleVisible = visible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the first activity to get here stores the asset manager globally, while the app
		// context is set again on every create.
		if (GlobalStatus.S_ASSERT_MANAGER == null) {
			GlobalStatus.S_ASSERT_MANAGER = getAssets();
		}
        GlobalStatus.initAppContext(getApplicationContext());
        
		super.onCreate(savedInstanceState);
		// Use custom title bar
		if (mTitleVisible && this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)) {
			super.setContentView(mContentViewLayout);
			Window window = getWindow();
			window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title);

			mLeftButton = (Button) window.findViewById(R.id.title_btn_left);
			mRightButton = (Button) window
					.findViewById(R.id.title_btn_right);
			mTextView = (TextView) window.findViewById(R.id.title_tv);
		} else {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.setContentView(mContentViewLayout);
		}

		TAG = getClass().getSimpleName();
		// Injection runs after the content view is set, so annotated view fields can be found.
		Injector.get(this).inject();
	    IntentFilter filter = new IntentFilter("action_exit");
        registerReceiver(receiver, filter);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is applied in onCreate, after the window features are requested
		mContentViewLayout = layoutResID;
	}

	protected Button getTitleLeftButton() {
		return mLeftButton;
	}

	protected Button getTitleRightButton() {
		return mRightButton;
	}

	protected TextView getTitleTextView() {
		return mTextView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}
	
	protected BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("action_exit".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so each created instance listens for
        // action_exit until it is destroyed.
        unregisterReceiver(receiver);
    }

}
