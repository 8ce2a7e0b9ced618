/*
 * Server reply describing one gift: stock, price, validity times, texts, picture and the places
 * offering it, nested as items.geolist.geo.
 */
package com.orange.geobell.vo;

import java.util.List;

public class GiftDetailResultVO extends ResponseResult {

	public GiftDetailItems items;

	public static class GiftDetailItems {
		/**
		 * Stock; 0 or less means sold out.
		 */
		public int giftnum;
		public String price;
		public String begintime;
		public String endtime;
		public String eventdesp;
		public String merchantdesp;
		public String giftrule;
		public String giftpic;
		public Geolist geolist;

		public int getGiftnum() {
			return giftnum;
		}

		public String getBegintime() {
			return begintime;
		}

		public String getEndtime() {
			return endtime;
		}

		public static class Geolist {
			public List<GeoItem> geo;
		}
	}

	public static class GeoItem {
		public String geoname;
		public String addr;
		public String tel;
		/**
		 * Coordinates arrive as strings and must be parsed before use; a value the reply leaves
		 * out stays null.
		 */
		public String lat;
		public String lng;
	}
}
