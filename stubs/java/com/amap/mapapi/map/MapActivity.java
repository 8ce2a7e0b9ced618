// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): the activity that hosts a MapView.
package com.amap.mapapi.map;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
