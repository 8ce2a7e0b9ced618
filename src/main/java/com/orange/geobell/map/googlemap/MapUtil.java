/*
 * Static POI request helper taking an activity, keyword, area code and response listener.
 */
package com.orange.geobell.map.googlemap;

import android.app.Activity;

import com.orange.geobell.dataservice.ResponseListener;

public class MapUtil {
    
    public static void requestPOI(Activity context, String searchKeyWord, String areaCode, ResponseListener resL) {

    }
}
