/*
 * Response result with an integer error code and a detail message, both set by the only
 * constructor.
 */
package com.orange.geobell.vo;

public class ErrorResult extends ResponseResult {

	public int errorCode;
	public String detailMessage;

	public ErrorResult(int errorCode, String detailMessage) {
		super();
		this.errorCode = errorCode;
		this.detailMessage = detailMessage;
	}

}
