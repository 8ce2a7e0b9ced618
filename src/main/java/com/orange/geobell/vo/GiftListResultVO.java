/*
 * Server reply listing gift summaries, each an id, name and picture, under items.item.
 */
package com.orange.geobell.vo;

import java.util.List;

public class GiftListResultVO extends ResponseResult {

	public Items items;

	public static class Items {
		public List<GiftSummaryItem> item;
	}

	public static class GiftSummaryItem {
		public String giftid;
		public String giftname;
		public String giftpic;
	}
}
