/*
 * Response result for a reminder edit, carrying a reminder id and a message through public fields
 * or plain accessors.
 */
package com.orange.geobell.vo;

public class EditReminderResult extends ResponseResult {

	public int reminderid;
	public String msg;
	
	
	public int getReminderid() {
		return reminderid;
	}
	public void setReminderid(int reminderid) {
		this.reminderid = reminderid;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
