/*
 * Server reply matching address-book or SNS entries against registered users, listed under
 * items.item with a total. An entry's userid tells whether it belongs to a registered user, and
 * flag tells whether that user is already a friend. Both fields are strings.
 */
package com.orange.geobell.vo;

import java.util.List;

public class InviteFrdbyAddrbookResult extends ResponseResult {

	public int total;
	public Items items;

	public static class Items {
		public List<FriInfo> item;

		public List<FriInfo> getItem() {
			return item;
		}

		public static class FriInfo {
			/**
			 * Registered user id, null when the entry is not registered.
			 */
			public String userid;
			/**
			 * Phone number or SNS uid.
			 */
			public String itemid;
			public String itemname;
			public String nickname;
			public String avatar;
			/**
			 * "0" = not yet a friend.
			 */
			public String flag;

			public String getUserid() {
				return userid;
			}

			public String getItemid() {
				return itemid;
			}

			public String getItemname() {
				return itemname;
			}
		}
	}
}
