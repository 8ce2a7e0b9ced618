/*
 * Lists a gift's business locations from a shared static list and opens a map on the tapped one.
 * onCreate binds the ListView to an adapter that reads GlobalStatus.GIFT_GEO_ITEMS by reference,
 * so that list must be filled before this screen starts. A tap validates the item's coordinates
 * and, if usable, starts either the Google map screen or the other map screen with latitude and
 * longitude extras.
 */
package com.orange.geobell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.geobell.R;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.map.googlemap.GeoBellGoogleMapActivity;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.vo.GiftDetailResultVO.GeoItem;

import java.util.List;

public class BusinessCircleListActivity extends DataServiceActivity {

	@InjectView(R.id.buss_gift_list)
	private ListView mBusinessCircleList;
	private List<GeoItem> mGeolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and mBusinessCircleList, never assigned in this
		// class, is read right after super returns.
		setContentView(R.layout.gift_buss_circle_view);
		super.onCreate(savedInstanceState);
		initTitle();
		// Only the reference is stored, so a null shared list makes the adapter throw on getCount.
		mGeolist = GlobalStatus.GIFT_GEO_ITEMS;
		mBusinessCircleList.setAdapter(new BusinessCircleAdapter());
		mBusinessCircleList
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showLocation(position);
					}
				});
	}

	private void initTitle() {
		getTitleTextView().setText(R.string.label_gift);
		getTitleLeftButton().setText(R.string.history_shremd_back);
		getTitleLeftButton().setVisibility(View.VISIBLE);
		getTitleLeftButton().setBackgroundResource(R.drawable.bg_back_btn);
		getTitleRightButton().setVisibility(View.INVISIBLE);
		getTitleLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Rejects the item with the same toast when either coordinate string is empty, fails to parse,
	 * or parses to zero. For example, lat "0.0" gives 0 and shows msg_no_location_info, while
	 * "abc" throws NumberFormatException and lands in the catch.
	 */
	private void showLocation(int geoItemIndex) {
		
		GeoItem geoitem = mGeolist.get(geoItemIndex);
		if (TextUtils.isEmpty(geoitem.lat) || TextUtils.isEmpty(geoitem.lng)) {
			Toast.makeText(getBaseContext(), R.string.msg_no_location_info,
					Toast.LENGTH_SHORT).show();
		} else {
			Double curLatitude;
			Double curLongitude;

			try {
				curLatitude = Double.valueOf(geoitem.lat);
				curLongitude = Double.valueOf(geoitem.lng);

				if (curLatitude == null || curLatitude == 0) {
					Toast.makeText(getBaseContext(),
							R.string.msg_no_location_info, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (curLongitude == null || curLongitude == 0) {
					Toast.makeText(getBaseContext(),
							R.string.msg_no_location_info, Toast.LENGTH_SHORT)
							.show();
					return;
				}

			} catch (Exception e) {
				Toast.makeText(getBaseContext(), R.string.msg_no_location_info,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// AppInfoUtil.isSupportGoogleMap decides the target screen. Both targets get the same
			// key_from_which_view origin tag and the coordinates as Double extras.
			boolean bGoogleMap = AppInfoUtil
					.isSupportGoogleMap(getApplicationContext());
			Intent it;
			if (bGoogleMap) {
				it = new Intent(getApplicationContext(),
						GeoBellGoogleMapActivity.class);
				it.putExtra("key_from_which_view", GeoBellGoogleMapActivity.FROM_ADDRESS_BUNI_CIRCLE_LIST);
			} else {
				it = new Intent(getApplicationContext(),
						GeoBellMapActivity.class);
				it.putExtra("key_from_which_view", GeoBellMapActivity.FROM_ADDRESS_BUNI_CIRCLE_LIST);
			}
			it.putExtra("latitude", curLatitude);
			it.putExtra("longitude", curLongitude);
			startActivity(it);
		}
	}

	private class BusinessCircleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGeolist.size();
		}

		@Override
		public Object getItem(int position) {
			return mGeolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0; the click handler relies on the position instead.
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered. It keeps the row's three
			// TextViews in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gift_buss_circle_item, null);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView address = (TextView) convertView
						.findViewById(R.id.address);
				TextView telNum = (TextView) convertView.findViewById(R.id.telephone);
				ViewHolder holder = new ViewHolder();
				holder.mAddress = address;
				holder.mName = name;
				holder.telNum = telNum;
				convertView.setTag(holder);
			}

			GeoItem geoitem = mGeolist.get(pos);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.mName.setText(geoitem.geoname);
			holder.mAddress.setText(geoitem.addr);
			// The phone line is the lable_tel prefix followed by tel, so a null tel shows as
			// "null" after the prefix.
			holder.telNum.setText(getString(R.string.lable_tel)+ geoitem.tel);
			return convertView;
		}

		private class ViewHolder {
			public TextView mName;
			public TextView mAddress;
			public TextView telNum;
		}
	}
}
