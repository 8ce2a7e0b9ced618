// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): the SDK's checked error.
package com.amap.mapapi.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String message) {
		super(message);
	}

	public AMapException(String message, Throwable cause) {
		super(message, cause);
	}
}
