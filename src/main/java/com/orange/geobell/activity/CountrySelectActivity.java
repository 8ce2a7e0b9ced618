/*
 * Shows a single-choice list of countries from AppInfoUtil and returns the picked position to the
 * caller. The caller passes the current index under "key_con_index". A tap sends the tapped
 * position back under the same key with RESULT_OK and closes the screen, so the caller maps the
 * index back to its own country list. Session pause and resume are reported to the Umeng analytics
 * agent.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.orange.geobell.R;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.Injector;
import com.umeng.analytics.MobclickAgent;

public class CountrySelectActivity extends Activity {
	
	@InjectView(R.id.select_country)
	private ListView mCountryListView;
	
	private int mCurrentCIndex; //current selected country's index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.title_select_country);
		setContentView(R.layout.country_select_view);
		// Fills the @InjectView fields, including mCountryListView, so it has to follow
		// setContentView and come before initWidget uses the list.
		Injector.get(this).inject();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Falls back to 0 when the extras lack the key, and the field stays 0 when there are
			// no extras at all.
			mCurrentCIndex=bundle.getInt("key_con_index", 0);
		}
		super.onCreate(savedInstanceState);
		initWidget();
	}
	
	protected void initWidget() {
		ArrayAdapter<CountryInfo> adapter = new ArrayAdapter<CountryInfo>(this, android.R.layout.simple_list_item_single_choice , 
				AppInfoUtil.getCountryInfos(this));
		mCountryListView.setAdapter(adapter);
		mCountryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mCountryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("key_con_index", position);
				CountrySelectActivity.this.setResult(RESULT_OK, resultIntent);
				CountrySelectActivity.this.finish();
				
			}
		});
		// A row is pre-checked only when the country list is non-empty.
		if(AppInfoUtil.getCountryInfos(this).size()>0){
			mCountryListView.setItemChecked(mCurrentCIndex, true);
		}
		
	}
	public static class CountryInfo {
		public int mCountryCode;
		public String mCountryName;
		/**
		 * Two entries are equal when their codes match or, if this name is non-null, their names
		 * match. So different names sharing one code count as equal.
		 */
		public boolean equals(Object o) {
			if (o instanceof CountryInfo) {
				CountryInfo info = (CountryInfo) o;
				if (info.mCountryCode == this.mCountryCode || (mCountryName != null && mCountryName.equals(info.mCountryName))) {
					return true;
				}
			}
			return false;
		}
		public String toString() {
		    // ArrayAdapter shows this text on each row. For example, name "France" with code 33
		    // gives "France(+33)".
		    return mCountryName + "(+" + String.valueOf(mCountryCode) + ")";
		}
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
}
