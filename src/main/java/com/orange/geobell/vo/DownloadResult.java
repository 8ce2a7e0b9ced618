/*
 * Response result holding a Uri and a URL string; the Uri constructor leaves url null.
 */
package com.orange.geobell.vo;

import android.net.Uri;

public class DownloadResult extends ResponseResult {

	public Uri uri;
	public String url;

	public DownloadResult() {}
	
	public DownloadResult(Uri uri) {
		super();
		this.uri = uri;
	}
	
}
