/*
 * Shows the about screen: a white page whose title bar has a back button that closes it, and whose
 * text fills the installed app version into a string resource. Umeng session tracking is paired
 * across onResume and onPause, and the version comes from a static helper that absorbs lookup
 * failures.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.umeng.analytics.MobclickAgent;

public class AboutGeoBellActivity extends DataServiceActivity
{

	private Activity mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.about_layout);
		super.onCreate(savedInstanceState);
		mContext = this;
		initTitle();
		this.getWindow().setBackgroundDrawableResource(R.drawable.color_white);
		
		TextView tvTextView=(TextView)findViewById(R.id.txt_about);
		// getAppVersionName is static but reached through this; when the lookup fails it returns
		// "", so the label then shows an empty version.
		tvTextView.setText(getString(R.string.label_about_1, this.getAppVersionName(this)));
		
	}

	private void initTitle()
	{
		getTitleTextView().setText(R.string.about_geobell);
		getTitleLeftButton().setText(R.string.personal_detail_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mContext.finish();
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
    /**
     * Reads this package's versionName from the PackageManager; a null or empty name, or any
     * exception such as the package not being found, yields "", so callers never get null.
     */
    public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
	    } catch (Exception e) {
	        Logger.e("VersionInfo", "Exception", e);
	    }
	    return versionName;
    }

}
