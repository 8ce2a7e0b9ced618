/*
 * Thin facade that logs each call and forwards it to one ServerAsyncRequester, which does the work
 * on background tasks and reports through a ResponseListener. App updates instead start a separate
 * UpdateTask. Every method returns immediately, and results arrive later through the listener
 * callbacks. The requester is built once in the constructor around a new ServerInterface and is
 * reused for every call.
 */
package com.orange.geobell.dataservice;

import android.content.Context;

import com.orange.geobell.common.Logger;
import com.orange.geobell.network.ServerInterface;
import com.orange.geobell.vo.RequestParams;

/**
 * This service is used by service provider, and worked as an out layer of detail
 * network implementation For instance, it reduces the detail implementation
 * dependency. When some network-implementation will be changed, it will help to
 * reduce unknown dependency. Because it declares the using api of the
 * networkServiceImpl class.
 * 
 */
public class NetworkDataService {
    private static final String TAG = "NetworkServiceImpl";
    private ServerAsyncRequester mRequester;

    /**
     * Package-private, so only classes in this package, such as DataServiceFactory, can create it.
     */
    NetworkDataService() {
        mRequester = new ServerAsyncRequester(new ServerInterface());
    }

    /**
     * call server api with specified parameters, it will use the callback to
     * deliver the response
     * 
     * @param api
     * @param params
     * @param responseListener
     */
    public void callServerInterface(String api, RequestParams params,
            ResponseListener responseListener) {
        Logger.d(TAG, "callServerInterface. api=[" + api + "]");
        mRequester.request(api, params, responseListener);
    }
    
    /**
     * call server api with specified multi-parameters, it will use the callback to
     * deliver the response
     * 
     * @param api
     * @param params
     * @param responseListener
     */
    public void callServerInterfaceBacth(String api, RequestParams[] params,
            ResponseListener responseListener) {
        Logger.d(TAG, "callServerInterfaceBacth. api=[" + api + "]");
        mRequester.requestBacth(api, params, responseListener);
    }

    public void download(String url, ResponseListener listener) {
        Logger.d(TAG, "download. url=" + url);
        mRequester.download(url, listener);
    }

    public void downloadBatch(String[] urls, ResponseListener listener) {
        Logger.d(TAG, "downloadBatch. urls size=" + urls.length);
        mRequester.downloadBatch(urls, listener);
    }
    
    /**
     * URLs already recorded in the ring-resource DAO whose file still exists are answered from
     * that record, and only the remaining URLs are downloaded.
     */
    public void downLoadCustomRingInfo(String[] urls, ResponseListener listener, Context context) {
        Logger.d(TAG, "downloadBatch. urls size=" + urls.length);
        mRequester.downLoadCustomRingInfo(urls, listener, context);
    }

    /**
     * Starts a new UpdateTask for url; that task shows download progress as a notification and
     * launches the installer itself.
     */
    public void updateApp(String url, ResponseListener listener, Context ctx) {
        UpdateTask task = new UpdateTask(ctx);
        task.execute(url);
    }
}
