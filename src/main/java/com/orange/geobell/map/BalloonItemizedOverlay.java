/*
 * Keeps its markers in mOverlays and hands them to the AMap base class through size() and
 * createItem() after every populate(). A tap on a marker moves the single balloon view above it,
 * shows a waiting text and starts an address lookup. The reply is written only if that marker's
 * balloon is still open, as tracked by mCurrentIndex. Once mAddress is set, a tap on the balloon
 * hands index, item and address to the listener.
 */
package com.orange.geobell.map;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.orange.geobell.R;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.util.MapUtils;
import com.orange.geobell.vo.AddressVO;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.SearchAddrVO;

/**
 * 带气泡的 ItemizedOverlay（AMap）：点击标记时在其上方显示气泡，气泡中为标题和该点的地址，
 * 点击气泡时把地址交给 {@link OnBalloonTapListener}
 * 
 * @param <Item> 标记项的类型
 */
public class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	/** 气泡点击监听器 */
	public interface OnBalloonTapListener {
		boolean onBalloonTaped(int index, OverlayItem item, String address);
	}

	private final MapView mMapView;
	private final ArrayList<Item> mOverlays = new ArrayList<Item>();
	/** 气泡底边到标记所在点的距离 */
	private final int mMarkerHeight;

	private OnBalloonTapListener mListener;
	private View mBalloonView;
	private TextView mTitle;
	private TextView mSnippet;
	/** 正在显示气泡的标记序号，-1 表示没有气泡 */
	private int mCurrentIndex = -1;
	/** 气泡中显示的地址，查询完成前为 null */
	private String mAddress;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom anchors the marker's bottom center on its point.
		super(boundCenterBottom(defaultMarker));
		mMapView = mapView;
		// getIntrinsicHeight is -1 for drawables with no intrinsic size, clamped here to 0.
		mMarkerHeight = Math.max(defaultMarker.getIntrinsicHeight(), 0);
		// populate() makes the base class re-read size() and createItem(), so it follows every
		// change to mOverlays.
		populate();
	}

	public void setOnBalloonTapListener(OnBalloonTapListener listener) {
		mListener = listener;
	}

	public void addOverlay(Item item) {
		mOverlays.add(item);
		populate();
	}

	@Override
	protected Item createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		showBalloon(index);
		return true;
	}

	/** 收起并移除气泡 */
	public void hideBalloon() {
		if (mBalloonView != null) {
			mBalloonView.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) mBalloonView.getParent();
			if (parent != null) {
				parent.removeView(mBalloonView);
			}
		}
		mCurrentIndex = -1;
	}

	private void showBalloon(int index) {
		final Item item = getItem(index);
		if (mBalloonView == null) {
			createBalloonView();
		}
		// The balloon is detached first because a view can have only one parent; this also resets
		// mCurrentIndex, so the new index is set after it.
		hideBalloon();
		mCurrentIndex = index;

		String title = item.getTitle();
		mTitle.setText(title);
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		mAddress = null;
		mSnippet.setText(R.string.msg_getting_address);
		// Started after mCurrentIndex is set, so showAddress can match the reply to this marker.
		requestAddress(index, item.getPoint());

		mBalloonView.setVisibility(View.VISIBLE);
		// The -mMarkerHeight offset raises the balloon's bottom center to the top of the marker.
		mMapView.addView(mBalloonView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				item.getPoint(), 0, -mMarkerHeight, MapView.LayoutParams.BOTTOM_CENTER));
	}

	private void createBalloonView() {
		Context context = mMapView.getContext();
		mBalloonView = LayoutInflater.from(context).inflate(R.layout.balloon_overlay, mMapView, false);
		mTitle = (TextView) mBalloonView.findViewById(R.id.balloon_item_title);
		mSnippet = (TextView) mBalloonView.findViewById(R.id.balloon_item_snippet);
		mBalloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps while the address is still loading are ignored.
						if (mListener != null && mCurrentIndex >= 0 && mAddress != null) {
							mListener.onBalloonTaped(mCurrentIndex, getItem(mCurrentIndex), mAddress);
						}
					}
				});
		mBalloonView.findViewById(R.id.close_img_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideBalloon();
					}
				});
	}

	/** 查询标记所在点的地址，结果只在该标记的气泡仍显示时填入 */
	private void requestAddress(final int index, final GeoPoint point) {
		// E6 values are millionths of a degree: 31200000 becomes 31.2.
		final double lat = point.getLatitudeE6() / 1E6;
		final double lng = point.getLongitudeE6() / 1E6;
		MapUtils.requestAddressFromCoordinate(lat, lng, mMapView.getContext(),
				new ResponseListener() {
					@Override
					public void onResponse(ResponseResult result) {
						showAddress(index, toAddress(result, lat, lng));
					}

					@Override
					public void onFailure(int errorCode, String detailMessage) {
						// On failure the balloon shows the coordinates, such as "31.2,121.5".
						showAddress(index, lat + "," + lng);
					}
				});
	}

	private void showAddress(int index, String address) {
		// Replies for a marker whose balloon was closed or replaced are dropped.
		if (index == mCurrentIndex) {
			mAddress = address;
			mSnippet.setText(address);
		}
	}

	/**
	 * 同 GeoBellMapActivity.doNext：地址各行以逗号连接，服务器的结果取 addr，否则为“纬度,经度”。
	 * BalloonItemizedGoogleOverlay 也用它
	 */
	public static String toAddress(ResponseResult result, double lat, double lng) {
		if (result instanceof AddressVO) {
			Address address = ((AddressVO) result).mAddress;
			StringBuilder sb = new StringBuilder();
			// Address lines are joined with commas, so lines "A" and "B" give "A,B".
			for (int i = 0, last = address.getMaxAddressLineIndex(); i <= last; i++) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(address.getAddressLine(i));
			}
			return sb.toString();
		} else if (result instanceof SearchAddrVO && result.status == 2000) {
			SearchAddrVO vo = (SearchAddrVO) result;
			// A successful search reply with no addr gives an empty string, not the coordinates.
			return vo.items != null && vo.items.addr != null ? vo.items.addr : "";
		}
		return lat + "," + lng;
	}
}
