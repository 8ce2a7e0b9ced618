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
		mPoiNumber = Math.max(1, poiNumber);
	}

	public PoiPagedResult searchPOI() throws AMapException {
		if (mQuery == null || mQuery.getQueryString() == null || mQuery.getQueryString().trim().length() == 0) {
			throw new AMapException("empty keyword");
		}
		String[] words = mQuery.getQueryString().trim().toLowerCase(Locale.ROOT).split("\\s+");
		String city = mQuery.getCity() == null ? "" : mQuery.getCity().trim();
		String category = mQuery.getCategory() == null ? "" : mQuery.getCategory().trim().toLowerCase(Locale.ROOT);

		File file = new File(System.getProperty("stubs.data", "stubs/data"), DATA_FILE);
		List<PoiItem> found = new ArrayList<PoiItem>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			int lineNo = 0;
			while ((line = in.readLine()) != null) {
				lineNo++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// name|address|type|citycode|lat|lng
				String[] f = line.split("\\|");
				if (f.length < 6 || (city.length() > 0 && !city.equals(f[3].trim()))) {
					continue;
				}
				String type = f[2].toLowerCase(Locale.ROOT);
				if (category.length() > 0 && !type.contains(category)) {
					continue;
				}
				String text = (f[0] + " " + f[1] + " " + type).toLowerCase(Locale.ROOT);
				boolean all = true;
				for (String w : words) {
					all &= text.contains(w);
				}
				if (all) {
					GeoPoint point = new GeoPoint((int) Math.round(Double.parseDouble(f[4].trim()) * 1E6),
							(int) Math.round(Double.parseDouble(f[5].trim()) * 1E6));
					found.add(new PoiItem("poi" + lineNo, point, f[0].trim(), f[1].trim()));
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
		private final String mCategory;
		private final String mCity;

		public Query(String query, String category, String city) {
			mQuery = query;
			mCategory = category;
			mCity = city;
		}

		public String getQueryString() {
			return mQuery;
		}

		public String getCategory() {
			return mCategory;
		}

		public String getCity() {
			return mCity;
		}
	}
}
