/*
 * Finds the user's position by asking for GPS updates and falling back to cell or Wi-Fi data.
 * requireLocationInfo registers this object as a GPS listener and posts a 20-second watcher on a
 * Handler; a fix, a disabled provider or the timeout then calls stopLocate to remove both before
 * handing a result to the LocationInfoListener. That result is a GpsInfo, a CellIDInfo or a
 * WifiInfos, so the listener has to check its type. requestUserLocationInfo skips GPS and writes
 * cell or Wi-Fi fields straight into request parameters.
 */
package com.orange.geobell.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.orange.geobell.common.Logger;
import com.orange.geobell.vo.RequestParams;

/**
 * 获取用户的位置信息
 */
public class LocationUtil implements LocationListener{
	
	/**
	 * Milliseconds the watcher waits for a GPS fix before falling back to cell or Wi-Fi.
	 */
	private static final int GPS_LOCATE_TIMEOUT = 20000;
	private static final String TAG = "LocationUtil";
	private Context context;
	private LocationManager mLocationManager;
	private LocationInfoListener locationInfoListener;
	/**
	 * Created in the constructor, so it posts to the constructing thread's Looper; that thread
	 * must have one.
	 */
	private Handler mHandler;
	
	private Runnable gpsLocateWatcher = new Runnable() {
		
		@Override
		public void run() {
			locateWithoutGps();
		}
	};
	
	public LocationUtil(Context context){
		this.context = context;
		mHandler = new Handler();
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A real fix cancels the watcher and GPS updates before reporting, so only this result
		// reaches the listener; a null location falls back as the timeout does.
		if(location != null){
			GpsInfo gpsData = new GpsInfo();
			gpsData.lat = location.getLatitude();
			gpsData.lng = location.getLongitude();
			Logger.d(TAG, gpsData.toString());

			stopLocate();
			locationInfoListener.onLocationInfoRequired(gpsData);
		}else{
			locateWithoutGps();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		locateWithoutGps();
	}
	
	public void requireLocationInfo(LocationInfoListener listener){
		this.locationInfoListener = listener;
		// Minimum time and distance of 0 ask for every update, and the first one ends the
		// locating; the listener is stored first because every callback path uses it.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0 ,0 ,this);
		mHandler.postDelayed(gpsLocateWatcher, GPS_LOCATE_TIMEOUT);
	}
	
	public void requestUserLocationInfo(RequestParams para) {
		Object locationInfo = useOtherLocate();
		// useOtherLocate returns a CellIDInfo or else a non-null WifiInfos, so the cast in the
		// else branch holds; bssId may still be null.
		if(locationInfo instanceof CellIDInfo){
			para.put("cellid", String.valueOf(((CellIDInfo)locationInfo).cellId));
			para.put("lac", String.valueOf(((CellIDInfo)locationInfo).locationAreaCode));
			para.put("mcc", ((CellIDInfo)locationInfo).mobileCountryCode);
			para.put("mnc", ((CellIDInfo)locationInfo).mobileNetworkCode);
		}else{
			para.put("bssid", ((WifiInfos)locationInfo).bssId);
		}
	}
	
	private Object useOtherLocate(){
		Object rtn = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取当前连接的基站
		CellLocation locatCellLocation = telephonyManager.getCellLocation();
		// Only a GSM cell is read; any other cell type, or none, falls through to Wi-Fi.
		if(locatCellLocation != null && locatCellLocation instanceof GsmCellLocation){
			rtn = getCellLocationInfo((GsmCellLocation)locatCellLocation,telephonyManager);
		}
		
		if(rtn == null){
			rtn = getWifiLocationInfo();
		}
		
		return rtn;
	}
	
	private Object getCellLocationInfo(GsmCellLocation gsmCellLocation,TelephonyManager telephonyManager){
		// The SIM operator is preferred; when it is empty or not all digits, the network operator
		// is used instead.
		String networkOperator = telephonyManager.getSimOperator();
		if (TextUtils.isEmpty(networkOperator) || !TextUtils.isDigitsOnly(networkOperator)) {
		    networkOperator = telephonyManager.getNetworkOperator();
		}
		
		CellIDInfo rtn = null;
		// A cid or lac of -1 means unknown, and then null is returned so the caller uses Wi-Fi.
		if(gsmCellLocation.getCid() != -1 && -1 != gsmCellLocation.getLac() && !TextUtils.isEmpty(networkOperator)){
			rtn = new CellIDInfo();
			rtn.cellId = gsmCellLocation.getCid();   
			rtn.locationAreaCode = gsmCellLocation.getLac();
			if(!TextUtils.isEmpty(networkOperator) && TextUtils.isDigitsOnly(networkOperator)){
				// The first three digits are the country code and the next two the network code,
				// so "12345" gives "123" and "45"; a digit string shorter than five characters
				// makes substring throw.
				rtn.mobileCountryCode = networkOperator.substring(0,3);
				rtn.mobileNetworkCode = networkOperator.substring(3,5);
				Logger.d(TAG, rtn.toString());
			}else{
				rtn = null;
			}
		}
		return rtn;
	}
	
	private Object getWifiLocationInfo(){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Always returns a WifiInfos; bssId stays null when there is no connection info.
		WifiInfos info = new WifiInfos();
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo != null){
			info.bssId = wifiInfo.getBSSID();
		}
		Logger.d(TAG, info.toString());
		
		return info;
	}
	
	/**
	 * Gives up on GPS and hands the cell or Wi-Fi result to the listener instead.
	 */
	private void locateWithoutGps(){
		stopLocate();
		locationInfoListener.onLocationInfoRequired(useOtherLocate());
	}
	
	/**
	 * Removing both the watcher and the GPS listener keeps a later fix or the timeout from
	 * reporting a second result.
	 */
	private void stopLocate(){
		mHandler.removeCallbacks(gpsLocateWatcher);
		mLocationManager.removeUpdates(this);
	}
	
	public static interface LocationInfoListener{
		/**
		 * 获取到位置信息以后会回调此方法
		 * @param rtn 位置信息
		 */
		void onLocationInfoRequired(Object rtn);
	}
	
	public static class GpsInfo{
		public double lng;
		public double lat;
		
		@Override
		public String toString() {
			return "gps info: lng is" + lng + "lat is " + lat;
		}
	}
	
	public static class CellIDInfo{  
	    /** 
	     * 国家代码
	     */  
	    public String 	mobileCountryCode;  
	    /** 
	     * 网络代码
	     */  
	    public String 	mobileNetworkCode;  
	    /** 
	            * 移动网络状态 
	     */  
	    public int 		radioType;
	   
	    /** 
	            * 区域代码
	     */  
	    public int 		locationAreaCode;  
	   
	    /** 
	            * 基站ID
	     */  
	    public int 		cellId;  
	       
	       
	    public String toString(){  
	       return "Cell Info:\n" 
	    	   			+ " cell id:" + cellId + "\n" 
	    	   			+ " mcc:" + mobileCountryCode 
	    	   			+ "\n mnc:" + mobileNetworkCode
	               		+ "\n lac:" + locationAreaCode 
	               		+ "\n" + "network type:" + radioType;  
	    }  
	}  
	   
	   
	/** 
	 * 当前连接的Wi-Fi接入点的BSSID
	 */  
	public static class WifiInfos {  
	    public String 	bssId; 
	   
	    public String toString(){  
	       return "Bssid: " + bssId;  
	    }  
	}  
}
