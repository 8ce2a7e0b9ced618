/*
 * Server reply listing the user's friends under items.item, with total beside them; each entry
 * gives ids, names, avatar and where the friendship came from.
 */
package com.orange.geobell.vo;

import java.util.List;

public class GetFriendListResult extends ResponseResult {

	public int total;
	public Items items;

	public static class Items {
		public List<Item> item;
	}

	public static class Item {
		public int userid;
		public String nickname;
		public String frdname;
		public String avatar;
		/**
		 * 0 sina, 1 address book, 2 nickname search, 3 renren, others kaixin.
		 */
		public int sourcefrom;

		public int getUserid() {
			return userid;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
