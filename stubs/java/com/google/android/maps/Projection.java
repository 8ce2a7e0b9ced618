// Stand-in for the Google Maps add-on (com.google.android.maps): map point <-> view pixel.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
