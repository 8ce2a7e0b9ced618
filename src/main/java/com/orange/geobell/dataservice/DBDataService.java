/*
 * Lazily creates one process-wide CustomRingResInfoDao, built from whichever Context calls first.
 */
package com.orange.geobell.dataservice;

import android.content.Context;

import com.orange.geobell.persistent.CustomRingResInfoDao;

public class DBDataService {

    private Context mContext;

    public DBDataService(Context context) {
        this.mContext = context;
    }

    private static volatile CustomRingResInfoDao mCustomRingResInfoDao;

    public static CustomRingResInfoDao getCustomRingResInfoDaoInstanse(Context ctx) {

        if (mCustomRingResInfoDao == null) {
            synchronized (DBDataService.class) {
                // The second check under the lock keeps racing threads from building two DAOs, and
                // volatile publishes the finished instance to other threads.
                if (mCustomRingResInfoDao == null)
                    mCustomRingResInfoDao = new CustomRingResInfoDao(ctx);
            }
        }
        return mCustomRingResInfoDao;
    }

}
