/*
 * Process-wide singleton that lazily creates one DBDataService and one NetworkDataService, then
 * keeps returning them, so every caller shares the same instances.
 */
package com.orange.geobell.dataservice;

import android.content.Context;

/**
 * @description This is a single instance class which provides the data services
 *              e.g. network service or db service etc.
 * 
 */
public class DataServiceFactory {
    private NetworkDataService mNetworkDataService;
    private DBDataService mDBDataService;
    private static DataServiceFactory sInstance = null;

    private DataServiceFactory() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one factory.
     */
    public synchronized static DataServiceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DataServiceFactory();
        }
        return sInstance;
    }

    public DBDataService getDBDataService(Context context) {
        // Only the first call's Context is used; later Contexts are ignored because the cached
        // service is returned.
        if (mDBDataService == null) {
            mDBDataService = new DBDataService(context);
        }
        return mDBDataService;
    }

    public NetworkDataService getNetworkDataService() {
        if (mNetworkDataService == null) {
            mNetworkDataService = new NetworkDataService();
        }
        return mNetworkDataService;
    }
}
