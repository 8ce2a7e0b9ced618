/*
 * Login reply giving the user's id, nickname and session key.
 */
package com.orange.geobell.vo;

public class LoninByMobileResult extends ResponseResult {

	public String userid;
	public String nickname;
	public String sessionkey;
}
