/*
 * Server reply listing the user's saved addresses under items.item, with a total.
 */
package com.orange.geobell.vo;

import java.util.List;

public class MyFavorityAddressResult extends ResponseResult {

	public int total;
	public Items items;

	public static class Items {
		public List<HistoryAddressVO> item;

		public List<HistoryAddressVO> getItem() {
			return item;
		}
	}
}
