/*
 * Wraps one Apache DefaultHttpClient that every request made through an instance goes through.
 * performPost turns a RequestParams map into a UTF-8 form body, and performGet sends a bare GET
 * with an optional Range header. Both pass the request to execute, which logs an IOException and
 * rethrows it as NetworkException. Callers get the raw HttpResponse and must read its entity
 * themselves.
 */
package com.orange.geobell.network;

import android.content.Context;
import android.text.TextUtils;

import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.util.AppInfoUtil;
import com.orange.geobell.vo.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * All HTTP traffic: form POSTs to the API and GETs of files.
 */
public class NetworkHelper {

	private static final String TAG = "NetworkHelper";

	/**
	 * In milliseconds: 20 s to open a connection and 60 s of silence allowed while waiting for
	 * data.
	 */
	private static final int CONNECTION_TIMEOUT = 20 * 1000;
	private static final int SOCKET_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient mClient;

	public NetworkHelper() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		// The User-Agent is set only when an application context is available and AppInfoUtil
		// returns a non-empty string; otherwise the client's default agent is sent.
		Context context = GlobalStatus.getAppContext(null);
		if (context != null) {
			String userAgent = AppInfoUtil.getUserAgent(context);
			if (!TextUtils.isEmpty(userAgent)) {
				HttpProtocolParams.setUserAgent(params, userAgent);
			}
		}
		mClient = new DefaultHttpClient(params);
	}

	/**
	 * POSTs every entry of params form-encoded (UTF-8) to url. The response is returned unread.
	 */
	public HttpResponse performPost(String url, RequestParams params) throws NetworkException {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			// UrlEncodedFormEntity fails here only for an unsupported encoding, which is an
			// IOException, so it is wrapped the same way as a transport failure.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (IOException e) {
			throw new NetworkException(e);
		}
		return execute(post);
	}

	/**
	 * GETs url. params may be null; of its entries only "Range" is sent, as the HTTP header.
	 */
	public HttpResponse performGet(String url, RequestParams params) throws NetworkException {
		HttpGet get = new HttpGet(url);
		if (params != null) {
			String range = params.get(RequestParams.RANGE_ID);
			if (!TextUtils.isEmpty(range)) {
				get.addHeader(RequestParams.RANGE_ID, range);
			}
		}
		return execute(get);
	}

	private HttpResponse execute(HttpUriRequest request) throws NetworkException {
		try {
			// With the default connection manager the client holds a single connection, so the
			// previous response's entity should be consumed before the next call on the same
			// instance.
			return mClient.execute(request);
		} catch (IOException e) {
			Logger.e(TAG, request.getMethod() + " " + request.getURI() + " failed", e);
			throw new NetworkException(e);
		}
	}
}
