/*
 * Carries a failed network call, either as an HTTP status code with its reason text or as a
 * wrapped cause. In the wrapped case the status stays UNKNOW_STATUS.
 */
package com.orange.geobell.network;

public class NetworkException extends Exception {

	private static final long serialVersionUID = 8740567601464736005L;
	public static final int UNKNOW_STATUS = -1;

	private int mNetworkStatus = UNKNOW_STATUS;

	public NetworkException(int networkStatus, String detailMessage) {
		super(detailMessage);
		mNetworkStatus = networkStatus;
	}

	public NetworkException(Exception e) {
		super(e);
	}

	public int getNetworkStatus() {
		return mNetworkStatus;
	}

}
