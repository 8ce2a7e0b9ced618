/*
 * Reply carrying one Person under items, plus the friend count.
 */
package com.orange.geobell.vo;

public class PersonResult extends ResponseResult {

	/**
	 * Number of friends.
	 */
	public int total;
	public Person items;

	public Person getItems() {
		return items;
	}
}
