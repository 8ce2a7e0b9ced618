/*
 * Shows the grade screen layout under a title bar whose left button closes it.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.orange.geobell.R;

public class GradeGeoBellActivity extends DataServiceActivity {

	private Activity mContext = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.grade_layout);
		super.onCreate(savedInstanceState);
		// Kept so the click listener below can finish this activity.
		mContext = this;
		initTitle();
	}

	private void initTitle() {
		 getTitleTextView().setText(R.string.grade_geobell);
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
