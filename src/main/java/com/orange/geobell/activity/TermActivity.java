/*
 * Shows the terms of use from its layout under a title bar whose left button only closes the
 * screen.
 */
package com.orange.geobell.activity;

import android.os.Bundle;
import android.view.View;

import com.orange.geobell.R;

/**
 * 使用条款
 */
public class TermActivity extends DataServiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.term_view);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.color_white);

		getTitleTextView().setText(R.string.title_term);
		getTitleLeftButton().setText(R.string.personal_detail_back);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button has no use here and is hidden.
		getTitleRightButton().setVisibility(View.GONE);
	}
}
