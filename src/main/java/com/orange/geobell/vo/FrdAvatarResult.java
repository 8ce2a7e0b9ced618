/*
 * Server reply pairing user ids with avatar addresses, nested as items.item.
 */
package com.orange.geobell.vo;

import java.util.List;

public class FrdAvatarResult extends ResponseResult {

	public Items items;

	public static class Items {
		public List<Item> item;
	}

	public static class Item {
		public int userid;
		public String avatar;
	}
}
