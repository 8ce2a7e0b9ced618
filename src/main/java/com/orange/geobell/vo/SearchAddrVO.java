/*
 * Address search response with one item holding latitude, longitude and address as strings.
 */
package com.orange.geobell.vo;

public class SearchAddrVO extends ResponseResult {
    public Items items;

    public class Items {
	public String lat;
	public String lng;
	public String addr;

    }
}
