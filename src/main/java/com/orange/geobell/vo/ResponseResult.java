/*
 * Holds only the reply status; each subclass adds the fields its call returns.
 */
package com.orange.geobell.vo;

/**
 * Base of every server reply. status 2000 means success.
 */
public class ResponseResult {

	public int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
