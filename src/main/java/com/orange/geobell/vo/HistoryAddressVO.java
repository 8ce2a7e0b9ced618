/*
 * One saved address as the server sends it; MyFavorityAddressResult lists these.
 */
package com.orange.geobell.vo;

/**
 * A favourite address. lat and lng are decimal strings, createTime epoch ms as a string.
 */
public class HistoryAddressVO {

	public String addrid;
	public String addrname;
	public String addrtitle;
	public String lat;
	public String lng;
	public String createTime;
}
