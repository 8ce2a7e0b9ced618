/*
 * Static map helpers: turning degrees into the AMap GeoPoint's microdegree integers, choosing the
 * best enabled location provider, resolving an address from coordinates, searching points of
 * interest and loading supported cities from an XML resource. Reverse geocoding first tries the
 * platform Geocoder on a background task and only when it finds nothing asks the app server's
 * "searchAddr" interface, so both paths end at the same ResponseListener. The provider criteria,
 * the LocationManager and the city list live in static fields, built on first use and reused by
 * later calls.
 */
package com.orange.geobell.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.orange.geobell.R;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.DataServiceFactory;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.map.GeoBellMapView;
import com.orange.geobell.vo.AddressVO;
import com.orange.geobell.vo.PoiSearchResultVO;
import com.orange.geobell.vo.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapUtils {
	private static final String TAG = "MapUtils";

	private static LocationManager mLocationManager;
	private static Criteria mCriteria;

	/**
	 * Attribute indexes into each cityinfo element, so the XML must list city name, area code,
	 * latitude and longitude in this order.
	 */
	public static final int CITY_NAME = 0;
	public static final int AREA_CODE = 1;
	public static final int LAT = 2;
	public static final int LNG = 3;

	public static final String CITY_INFO = "cityinfo";

	private static List<CityInfo> s_CityInfos;

	public static GeoPoint getGeoPoint(Location loc) {
		// Degrees times one million, truncated toward zero by the cast: 31.2345678 becomes
		// 31234567.
		int lat = (int) (loc.getLatitude() * 1E6);
		int lon = (int) (loc.getLongitude() * 1E6);
		return new GeoPoint(lat, lon);
	}

	public static GeoPoint getGeoPoint(double latitude, double longtitude) {
		int lat = (int) (latitude * 1E6);
		int lon = (int) (longtitude * 1E6);
		return new GeoPoint(lat, lon);
	}

	/**
	 * Get the most precise location provider that is enabled
	 * 
	 * @return
	 */
	public static String getBestLocationPrivoder(Context context) {
		// Built once: fine accuracy, cost allowed, no altitude, bearing or power demands.
		if (mCriteria == null) {
			mCriteria = new Criteria();
			mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
			mCriteria.setAltitudeRequired(false);
			mCriteria.setBearingRequired(false);
			mCriteria.setCostAllowed(true);
			mCriteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		}

		if (mLocationManager == null) {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		// enabledOnly is true, so a disabled provider is never returned, and null can come back
		// when none is enabled.
		return mLocationManager.getBestProvider(mCriteria, true);
	}

	/**
	 * 先使用本地的方法解析坐标对应的地址，失败时调用服务器接口
	 * @param lat
	 * @param lng
	 * @param context
	 * @param resL
	 */
	public static void requestAddressFromCoordinate(final double lat,
			final double lng, final Context context, final ResponseListener resL) {
		AsyncTask<Double, Integer, Address> taks = new AsyncTask<Double, Integer, Address>() {

			@Override
			protected Address doInBackground(Double... params) {
				Address rtnAddress = null;
				// The two values come from execute as latitude then longitude, and only one match
				// is requested.
				if (params.length == 2) {
					Geocoder coder = new Geocoder(context);
					List<Address> addressList = null;
					try {
						addressList = coder.getFromLocation(params[0],
								params[1], 1);
						if (addressList != null && addressList.size() > 0) {
							rtnAddress = addressList.get(0);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return rtnAddress;
			}

			@Override
			protected void onPostExecute(Address result) {
				// Runs on the UI thread; no match or an IOException leaves the result null and
				// sends the request to the server instead.
				if (result != null) {
					AddressVO vo = new AddressVO();
					vo.mAddress = result;
					resL.onResponse(vo);
				} else {
					// 使用本地的方法无法解析此坐标，调用服务器接口
					requestAddrFromServer(lat, lng, context, resL);
				}
			}
		};

		taks.execute(new Double[] { lat, lng });

	}

	private static void requestAddrFromServer(double lat, double lng,
			Context context, ResponseListener resL) {
		RequestParams params = new RequestParams(context);
		// The server receives the user id and both coordinates as strings, and its reply goes to
		// the same listener.
		params.put("userid", UserInfoUtil.getUserId(context));
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));

		DataServiceFactory
				.getInstance()
				.getNetworkDataService()
				.callServerInterface(
						"searchAddr", params, resL);
	}

	public static void requestPOI(final Activity context,
			final GeoBellMapView mapView, final String searchKeyWord,
			final String areaCode, final ResponseListener resL) {
		AsyncTask<String, Integer, PoiPagedResult> task = new AsyncTask<String, Integer, PoiPagedResult>() {

			@Override
			protected PoiPagedResult doInBackground(String... params) {
				PoiPagedResult searchResult = null;
				// Query built from the captured keyword, an empty category and areaCode; the page
				// size is set from MAX_SEARCH_NUM.
				PoiSearch.Query query = new PoiSearch.Query(searchKeyWord, "",
						areaCode);
				PoiSearch poiSearch = new PoiSearch(context, query);
				poiSearch.setPoiNumber(GlobalStatus.MAX_SEARCH_NUM);
				try {
					searchResult = poiSearch.searchPOI();
				} catch (AMapException e) {
					e.printStackTrace();
				}

				return searchResult;
			}

			@Override
			protected void onPostExecute(PoiPagedResult result) {
				if (result != null) {
					List<PoiItem> poiItems = new ArrayList<PoiItem>();
					int count = result.getPageCount();
					// Pages are numbered from 1; each is fetched and merged, and a page that
					// throws is skipped while the rest are still collected.
					for (int i = 1; i <= count; i++) {
						List<PoiItem> items;
						try {
							items = result.getPage(i);
							if (items != null && items.size() > 0) {
								poiItems.addAll(items);

							}
						} catch (AMapException e) {
							e.printStackTrace();
						}

					}
					PoiSearchResultVO vo = new PoiSearchResultVO();
					vo.setPoiItems(poiItems);
					// 2000 marks a successful result for the listener; a null search result
					// reports failure with code 0 instead.
					vo.status = 2000;
					resL.onResponse(vo);

				} else {
					resL.onFailure(0, "search failed");
				}
			}
		};

		// The execute argument is unused, since the query comes from the captured parameters.
		task.execute(new String[] { "" });
	}

	public static void requestGeoCoordinateFromAddress(String searchAddress,
			Context context, ResponseListener resL) {

	}

	/**
	 * 获取支持GeoBell地区的城市名称和编码
	 * @param context
	 * @return
	 */
	public static List<CityInfo> getCityInfo(Context context) {
		// Parsed only while the cache is null or empty, so an empty parse is retried on the next
		// call; a non-numeric lat or lng makes Double.valueOf throw, which is not caught here.
		if (s_CityInfos == null || s_CityInfos.size() < 1) {
			XmlResourceParser xmlRes = context.getResources().getXml(
					R.xml.city_location_info);
			s_CityInfos = new ArrayList<CityInfo>();

			try {
				int eventType;
				while ((eventType = xmlRes.next()) != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG
							&& CITY_INFO.equals(xmlRes.getName())) {
						CityInfo cityInfo = new CityInfo();
						cityInfo.mCityName = xmlRes.getAttributeValue(CITY_NAME);
						cityInfo.mAreaCode = xmlRes.getAttributeValue(AREA_CODE);
						cityInfo.centerLat = Double.valueOf(xmlRes.getAttributeValue(LAT));
						cityInfo.centerLng = Double.valueOf(xmlRes.getAttributeValue(LNG));
						s_CityInfos.add(cityInfo);
					}
				}
			} catch (XmlPullParserException e) {
				Logger.d(TAG, "getCityInfo called error\n" + e);
				e.printStackTrace();
			} catch (IOException e) {
				Logger.d(TAG, "getCityInfo called error\n" + e);
				e.printStackTrace();
			} finally{
				if(xmlRes != null){
					// Closed in finally so the parser is released whether parsing ended normally
					// or with a caught exception.
					xmlRes.close();
				}
			}
		}
		Logger.d(TAG, "the city size is:" + s_CityInfos.size());
		
		return s_CityInfos;
	}
	
	/**
	 * 支持地区列表
	 */
	public static class CityInfo{
		public String mCityName;// 城市名称
		public String mAreaCode;// 地区代码
		public double centerLat;// 城市的中心纬度
		public double centerLng;// 城市的中心经度
		
		@Override
		public String toString() {
			return mCityName;
		}
	}
	
	public static interface RequireCurrentLocationListener{
		/**
		 * 获取到精确位置
		 * @param location
		 */
		boolean onRequireLocationSucceed(Location location);
		/**
		 * 获取位置失败
		 * @param errorCode
		 */
		boolean onRequireLocationFailed(int errorCode);
	}
}
