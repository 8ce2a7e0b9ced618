/*
 * Tests choosing a place for a reminder across the map screens, the naming screen and the address
 * lists, using Robolectric with simulated locations. The editor's place field starts either the
 * default map or the Google map screen. The map takes a fix, a city, a search and a tap, then
 * starts the naming screen. The naming result goes back to the map, and the map's result goes back
 * to the editor, so nameIt must run on a map that started the naming screen. Address history is
 * read from the local table and favourites from the server, including deletion, paging after a
 * delete, and the error paths.
 */
package com.orange.geobell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.PoiOverlay;
import com.orange.geobell.activity.AddressNameEditActivity;
import com.orange.geobell.activity.GeoBellMapActivity;
import com.orange.geobell.activity.HistoryAddressActivity;
import com.orange.geobell.activity.ReminderDetailActivity;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.map.GeoBellMapView;
import com.orange.geobell.map.googlemap.GeoBellGoogleMapActivity;
import com.orange.geobell.map.googlemap.GeoBellGoogleMapView;
import com.orange.geobell.persistent.AddressHistoryDAO;
import com.orange.geobell.ui.WheelView;
import com.orange.geobell.vo.HistoryAddressVO;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlacesTest extends AppTestCase {

	/** The device's geocoder, which knows one address of two lines. */
	@Implements(Geocoder.class)
	public static class TwoLineGeocoder {
		/**
		 * Whatever the coordinates and the maximum, this always returns a single Chinese-locale
		 * address with two lines; the Google map joins them with a comma, as the test asserts.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "天河路208号");
			a.setAddressLine(1, "广州市天河区");
			return Arrays.asList(a);
		}
	}

	/**
	 * Builds a fix for the given provider, stamped with the current wall-clock time and the
	 * current elapsed-realtime clock.
	 */
	private static Location fix(String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/**
	 * One tap: a DOWN and an UP at the same point, the UP timed 50 ms later.
	 */
	private void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Converts micro-degrees to degrees, for example 31239700 / 1E6 = 31.2397.
	 */
	private static double lat(GeoPoint p) {
		return p.getLatitudeE6() / 1E6;
	}

	/** Opens a new reminder and taps its place field: the map screen the editor starts. */
	private Intent mapFrom(ReminderDetailActivity[] editor, Class<? extends Activity> mapScreen) {
		// The one-element array gives the caller back the editor as well as the intent the editor
		// started, so the map's result can later be returned to that same editor.
		Intent i = new Intent(app, ReminderDetailActivity.class).putExtra("type", GlobalStatus.AlertType.ALERT_ME);
		editor[0] = Robolectric.buildActivity(ReminderDetailActivity.class, i).setup().get();
		editor[0].findViewById(R.id.location).performClick();
		return waitForStarted(mapScreen);
	}

	/** Names the place on the name screen the map opened and hands its result back to the map. */
	private Intent nameIt(Activity map, String title, boolean addToBook) {
		// The map has to have started the naming screen already; the naming result goes back to
		// the map, which must finish with RESULT_OK and return its own result intent.
		Intent edit = waitForStarted(AddressNameEditActivity.class);
		AddressNameEditActivity name = Robolectric.buildActivity(AddressNameEditActivity.class, edit).setup().get();
		((EditText) name.findViewById(R.id.address_title)).setText(title);
		((android.widget.CheckBox) name.findViewById(R.id.add_my_book)).setChecked(addToBook);
		name.findViewById(R.id.ok_btn).performClick();
		assertTrue(name.isFinishing());
		Intent result = shadowOf(name).getResultIntent();
		shadowOf(map).receiveResult(edit, shadowOf(name).getResultCode(), result);
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		return shadowOf(map).getResultIntent();
	}

	@Test
	public void locateSearchPickAndNameOnTheMap() {
		loginAs(7, "13800000007", "Ann");
		ReminderDetailActivity[] editor = new ReminderDetailActivity[1];
		Intent toMap = mapFrom(editor, GeoBellMapActivity.class);
		GeoBellMapActivity map = Robolectric.buildActivity(GeoBellMapActivity.class, toMap).setup().get();
		GeoBellMapView mapView = map.findViewById(R.id.geobell_mapview);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS fix at 31.2, 121.4 has to move the map centre there; the comparison allows 1e-5
		// degrees of rounding.
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.2, 121.4));
		waitFor("the pin at my location", () -> Math.abs(lat(mapView.getMapCenter()) - 31.2) < 1e-5);

		map.findViewById(R.id.current_city).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		WheelView wheel = (WheelView) shadowOf(cities).getView();
		// Item 1 on the city wheel is expected to set the city label to Shanghai.
		wheel.setCurrentItem(1);
		cities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the city", () -> screenText(map.getWindow().getDecorView()).contains("Shanghai"));

		((EditText) map.findViewById(R.id.search_address)).setText("sight");
		map.findViewById(R.id.btn_search).performClick();
		waitFor("search results", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("2 results for \"sight\"", ShadowToast.getTextOfLatestToast());
		// The search results are the map's first PoiOverlay; item 1 is the second of the two
		// results.
		PoiOverlay results = (PoiOverlay) mapView.getOverlays().stream().filter(o -> o instanceof PoiOverlay)
				.findFirst().get();
		android.graphics.Point at = mapView.getProjection().toPixels(results.getItem(1).getPoint(), null);
		// The tap lands 5 pixels above the projected point of the result; the result's name must
		// show on the map and the map must centre on it.
		tap(mapView, at.x, at.y - 5);
		assertTrue(screenText(mapView).contains("东方明珠"));
		waitFor("the map on the result", () -> Math.abs(lat(mapView.getMapCenter()) - 31.2397) < 1e-5);

		map.findViewById(R.id.title_btn_right).performClick();
		Intent back = nameIt(map, "Tower", true);
		assertEquals("Tower", back.getStringExtra("address_title"));
		assertEquals(31.2397, back.getDoubleExtra("latitude", 0), 1e-5);
		assertEquals(121.4998, back.getDoubleExtra("longitude", 0), 1e-5);
		// The chosen result's full address comes back under "address", and the chosen title goes
		// both into the editor and to the head of the local address history.
		assertEquals("上海市浦东新区世纪大道1号", back.getStringExtra("address"));
		// Passing true for addToBook comes back as svae_my_book true, the key name used as it
		// stands.
		assertTrue(back.getBooleanExtra("svae_my_book", false));
		List<HistoryAddressVO> history = new AddressHistoryDAO(app).getAddressHistories();
		assertEquals("Tower", history.get(0).addrtitle);
		shadowOf(editor[0]).receiveResult(toMap, Activity.RESULT_OK, back);
		assertEquals("Tower", ((EditText) editor[0].findViewById(R.id.location)).getText().toString());
	}

	@Test
	@Config(shadows = TwoLineGeocoder.class)
	public void onTheGoogleMapTheSearchAsksTheServer() {
		loginAs(7, "13800000007", "Ann");
		// Once the device reports the Google maps library, the editor opens
		// GeoBellGoogleMapActivity instead of the default map.
		shadowOf(app.getPackageManager()).addSystemSharedLibraryName("com.google.android.maps");
		ReminderDetailActivity[] editor = new ReminderDetailActivity[1];
		Intent toMap = mapFrom(editor, GeoBellGoogleMapActivity.class);
		GeoBellGoogleMapActivity map = Robolectric.buildActivity(GeoBellGoogleMapActivity.class, toMap).setup().get();
		GeoBellGoogleMapView mapView = map.findViewById(R.id.geobell_mapview);
		// No GPS fix within 20 s: the locator asks the network provider.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Idling 21 s, one second past the 20 s allowed for GPS, moves the locator over to the
		// network provider, whose fix follows.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.95, 116.35));
		// The tolerance of 2 micro-degrees covers rounding: 39.95 has no exact binary form, so its
		// E6 value can come out as 39949999.
		waitFor("the pin at my location", () -> Math.abs(mapView.getMapCenter().getLatitudeE6() - 39950000) < 2);

		map.findViewById(R.id.current_city).performClick();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) shadowOf(cities).getView()).setCurrentItem(2);
		// Item 2 on the wheel is expected to set the city label to Guangzhou.
		cities.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the city", () -> screenText(map.getWindow().getDecorView()).contains("Guangzhou"));
		((EditText) map.findViewById(R.id.search_address)).setText("天河城");
		map.findViewById(R.id.btn_search).performClick();
		waitFor("search result", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("1 results for \"天河城\"", ShadowToast.getTextOfLatestToast());
		// The single result centres the map at 23131700 micro-degrees of latitude, with a
		// tolerance of one either way.
		assertEquals(23131700, mapView.getMapCenter().getLatitudeE6(), 1);

		map.findViewById(R.id.title_btn_right).performClick();
		Intent back = nameIt(map, "Mall", false);
		// The address comes from the shadow geocoder, with its two lines joined by a comma.
		assertEquals("天河路208号,广州市天河区", back.getStringExtra("address"));
		assertEquals(113.327, back.getDoubleExtra("longitude", 0), 1e-5);
		assertEquals(false, back.getBooleanExtra("svae_my_book", true));
		shadowOf(editor[0]).receiveResult(toMap, Activity.RESULT_OK, back);
		assertEquals("Mall", ((EditText) editor[0].findViewById(R.id.location)).getText().toString());
	}

	private HistoryAddressActivity addresses(int requestCode, boolean fromProfile) {
		// Request code 4 lists the local address history and 3 lists the server favourites;
		// key_dis_map set to true makes a pick open the map instead of returning a result.
		Intent i = new Intent(app, HistoryAddressActivity.class).putExtra("key_request_code", requestCode);
		if (fromProfile) {
			i.putExtra("key_dis_map", true);
		}
		return Robolectric.buildActivity(HistoryAddressActivity.class, i).setup().get();
	}

	private static void pick(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.select_address_listview);
		// The clicked position is also passed as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void pickFromHistoryAndFavouritesDeleteOneAndViewFromProfile() throws Exception {
		loginAs(7, "13800000007", "Ann");
		HistoryAddressVO h = new HistoryAddressVO();
		h.addrtitle = "Home";
		h.addrname = "北京市海淀区中关村大街27号";
		h.lat = "39.9834";
		h.lng = "116.316";
		h.createTime = "1";
		new AddressHistoryDAO(app).addAddressHistory(h);
		HistoryAddressActivity history = addresses(4, false);
		// A history row shows its title and its address on two lines.
		assertTrue(screenText(history.getWindow().getDecorView()).contains("Home\n北京市海淀区中关村大街27号"));
		pick(history, 0);
		Intent picked = shadowOf(history).getResultIntent();
		assertEquals("Home", picked.getStringExtra("address_title"));
		// Coordinates in a history pick come back as strings, just as HistoryAddressVO stores
		// them.
		assertEquals("39.9834", picked.getStringExtra("latitude"));

		for (String title : new String[] { "Office", "Gym" }) {
			// A reminder saved with addrflag 1 also saves its place on the server as a favourite.
			api(7, "editReminder", "contents", "x", "address", title + " street", "addressname", title, "lat", "31.2397",
					"lng", "121.4998", "addrflag", "1");
		}
		HistoryAddressActivity favourites = addresses(3, false);
		ListView list = favourites.findViewById(R.id.select_address_listview);
		waitFor("my favourites", () -> list.getChildCount() == 2);
		list.showContextMenuForChild(list.getChildAt(0));
		// Item 0 of the row's context menu deletes the favourite on the server; afterwards the
		// server reports a total of 1 and only the second place remains.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the deletion", () -> "Deleted.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(api(7, "getFavoriteAddrList", "sid", "1", "count", "10").toString().matches(".*\"total\":1,.*Gym.*"));
		waitFor("one left", () -> list.getChildCount() == 1);
		pick(favourites, 0);
		picked = shadowOf(favourites).getResultIntent();
		assertEquals("Gym", picked.getStringExtra("address_title"));
		assertEquals("Gym street", picked.getStringExtra("address"));
		// A favourite pick, unlike a history pick, also carries the server's address_id.
		assertTrue(picked.getStringExtra("address_id").length() > 0);

		HistoryAddressActivity fromProfile = addresses(3, true);
		waitFor("my favourites", () -> ((ListView) fromProfile.findViewById(R.id.select_address_listview)).getChildCount() == 1);
		pick(fromProfile, 0);
		Intent show = waitForStarted(GeoBellMapActivity.class);
		// A pick made from the profile opens the map with key_from_which_view 1, in view-only
		// form: no search bar, no right title button, and the left button closes it.
		assertEquals(1, show.getIntExtra("key_from_which_view", -1));
		GeoBellMapActivity map = Robolectric.buildActivity(GeoBellMapActivity.class, show).setup().get();
		GeoBellMapView mapView = map.findViewById(R.id.geobell_mapview);
		waitFor("the place on the map", () -> Math.abs(lat(mapView.getMapCenter()) - 31.2397) < 1e-5);
		assertEquals(View.GONE, map.findViewById(R.id.map_view_seacch_container).getVisibility());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.title_btn_right).getVisibility());
		map.findViewById(R.id.title_btn_left).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void afterADeletionTheNextPageOfFavouritesStillLoads() throws Exception {
		loginAs(7, "13800000007", "Ann");
		// Eleven favourites is one more than the first page of ten that the list loads.
		for (int i = 1; i <= 11; i++) {
			api(7, "editReminder", "contents", "x", "address", i + " street", "addressname", "Place " + i, "lat", "31.2397",
					"lng", "121.4998", "addrflag", "1");
		}
		HistoryAddressActivity favourites = addresses(3, false);
		ListView list = favourites.findViewById(R.id.select_address_listview);
		waitFor("the first page", () -> list.getCount() == 10);
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the deletion", () -> list.getCount() == 9);
		// scrolled to the bottom, the list comes to rest
		favourites.onScroll(list, 0, 9, 9);
		favourites.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the next page", () -> list.getCount() == 10);
		// A count of 10 with "Place 11" at index 9 means the page loaded after a deletion neither
		// skips nor repeats a row.
		assertEquals("Place 11", ((HistoryAddressVO) list.getItemAtPosition(9)).addrtitle);
	}

	@Test
	public void noLocationNoResultAndAnEmptyNameAreHandled() {
		loginAs(7, "13800000007", "Ann");
		// No fix from GPS within 20 s, and no network provider.
		Robolectric.buildActivity(GeoBellMapActivity.class, new Intent(app, GeoBellMapActivity.class)).setup();
		// An intent with no extras has the map locate the user; after 21 s with no fix it shows
		// "Could not find your location.".
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("Could not find your location.", ShadowToast.getTextOfLatestToast());

		// Modifying a reminder whose place no one knows.
		Intent modify = new Intent(app, GeoBellMapActivity.class).putExtra("key_from_which_view", 2)
				.putExtra("latitude", 35.5).putExtra("longitude", 110.5);
		// key_from_which_view 2 with coordinates opens the map on an existing reminder's place.
		GeoBellMapActivity map = Robolectric.buildActivity(GeoBellMapActivity.class, modify).setup().get();
		// A search with the field empty shows a dialog saying no address is known for the current
		// place.
		map.findViewById(R.id.btn_search).performClick();
		assertTrue(screenText(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())
				.contains("No address found for this place."));
		((EditText) map.findViewById(R.id.search_address)).setText("nowhere");
		map.findViewById(R.id.btn_search).performClick();
		waitFor("the search", () -> "Search failed.".equals(ShadowToast.getTextOfLatestToast()));
		map.findViewById(R.id.title_btn_right).performClick();
		Intent edit = waitForStarted(AddressNameEditActivity.class);
		// With no address found, the naming screen receives the coordinates joined as
		// "latitude,longitude", here "35.5,110.5".
		assertEquals("35.5,110.5", edit.getStringExtra("address"));

		AddressNameEditActivity name = Robolectric.buildActivity(AddressNameEditActivity.class, edit).setup().get();
		// OK with an empty name shows a toast, keeps the screen open and writes nothing to the
		// address history.
		name.findViewById(R.id.ok_btn).performClick();
		assertEquals("Please enter a name for the address.", ShadowToast.getTextOfLatestToast());
		assertTrue(!name.isFinishing() && new AddressHistoryDAO(app).getAddressHistories().isEmpty());

		GeoBellGoogleMapActivity google = Robolectric.buildActivity(GeoBellGoogleMapActivity.class,
				modify.setClass(app, GeoBellGoogleMapActivity.class)).setup().get();
		// The default map's "Search failed." toast is still the latest one, so it is cleared;
		// otherwise the wait below would pass before the Google map had searched at all.
		ShadowToast.reset();
		((EditText) google.findViewById(R.id.search_address)).setText("nowhere");
		google.findViewById(R.id.btn_search).performClick();
		waitFor("the search", () -> "Search failed.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
