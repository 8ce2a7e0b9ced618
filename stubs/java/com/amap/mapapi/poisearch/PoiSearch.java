// Stand-in for the AMap (Autonavi) Android map SDK (com.amap.mapapi): the place search runs over
// the local file <stubs.data>/pois.txt (system property stubs.data, default "stubs/data") instead
// of the AMap service. A place matches when it is in the query's city (area code; empty = any city)
// and every word of the keyword occurs in its name, address or type.
package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
	private static final String DATA_FILE = "pois.txt";

	private final Query mQuery;
	private int mPoiNumber = 10;

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setPoiNumber(int poiNumber) {
		mPoiNumber = poiNumber;
	}

	public PoiPagedResult searchPOI() throws AMapException {
		String keyword = mQuery.mQuery.trim().toLowerCase(Locale.ROOT);
		if (keyword.length() == 0) {
			throw new AMapException("empty keyword");
		}
		String[] words = keyword.split("\\s+");
		String city = mQuery.mCity == null ? "" : mQuery.mCity.trim();

		File file = new File(System.getProperty("stubs.data", "stubs/data"), DATA_FILE);
		List<PoiItem> found = new ArrayList<PoiItem>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#")) {
					continue;
				}
				// name|address|type|citycode|lat|lng
				String[] f = line.split("\\|");
				if (f.length < 6 || (city.length() > 0 && !city.equals(f[3].trim()))) {
					continue;
				}
				String text = (f[0] + " " + f[1] + " " + f[2]).toLowerCase(Locale.ROOT);
				boolean all = true;
				for (String w : words) {
					all &= text.contains(w);
				}
				if (all) {
					GeoPoint point = new GeoPoint((int) Math.round(Double.parseDouble(f[4].trim()) * 1E6),
							(int) Math.round(Double.parseDouble(f[5].trim()) * 1E6));
					found.add(new PoiItem(point, f[0].trim(), f[1].trim()));
				}
			}
		} catch (IOException e) {
			throw new AMapException("cannot read " + file, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		return new PoiPagedResult(found, mPoiNumber);
	}

	public static class Query {
		private final String mQuery;
		private final String mCity;

		/**
		 * The category is not used: the app searches all categories.
		 */
		public Query(String query, String category, String city) {
			mQuery = query;
			mCity = city;
		}
	}
}
