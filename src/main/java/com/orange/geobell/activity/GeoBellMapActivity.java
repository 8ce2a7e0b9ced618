/*
 * Runs a map screen where the user picks a spot: it places a single pin at a passed-in, located or
 * panned-to position, searches places within a chosen city, and on Next turns the map centre into
 * an address and opens AddressNameEditActivity. onCreate builds the views and then calls
 * checkLocation, which uses the intent's "key_from_which_view" extra to choose between a back-only
 * view of a given point and a run of BestProviderLocator behind a progress dialog. Pan and zoom
 * callbacks move the pin through refreshBuoyOverlayItems, which swaps out the previous balloon
 * overlay. Search results come back to this activity's own onResponse/onFailure, while the reverse
 * lookup started by doNext uses its own listener.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.map.PoiOverlay;
import com.orange.geobell.R;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.map.BalloonItemizedOverlay;
import com.orange.geobell.map.GeoBellMapView;
import com.orange.geobell.map.MyPoiOverlay;
import com.orange.geobell.ui.ArrayWheelAdapter;
import com.orange.geobell.ui.WheelView;
import com.orange.geobell.util.BestProviderLocator;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.Injector;
import com.orange.geobell.util.MapUtils;
import com.orange.geobell.vo.AddressVO;
import com.orange.geobell.vo.PoiSearchResultVO;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.SearchAddrVO;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GeoBellMapActivity extends MapActivity implements
	View.OnClickListener, GeoBellMapView.OnZoomChangeListener,
	GeoBellMapView.OnPanChangeListener,
	BalloonItemizedOverlay.OnBalloonTapListener, ResponseListener {

    private static final String TAG = "GeoBellMapActivity";

    /**
     * Request code for the AddressNameEditActivity launched by doNext; onActivityResult passes its
     * data on and finishes only when it returns RESULT_OK.
     */
    public static final int REQ_ADD_TITLE = 0;

    @InjectView(R.id.title_btn_right)
    private Button mNextButton = null;

    @InjectView(R.id.search_address)
    private EditText mAddress = null;

    @InjectView(R.id.btn_search)
    private Button mSearchButton = null;

    @InjectView(R.id.geobell_mapview)
    private GeoBellMapView mMapView = null;

    private MapController mMapController = null;

    @InjectView(R.id.current_city)
    private TextView mCurrentCity = null;
    /**
     * City in use, which scopes searches through its mAreaCode; starts as the first entry of
     * MapUtils.getCityInfo and changes in the city dialog.
     */
    private MapUtils.CityInfo mCityInfo = null;

    /**
     * Dialog ids used with showDialog/removeDialog; removeDialog discards the instance, so each
     * later showDialog rebuilds it through onCreateDialog.
     */
    private static final int DIALOG_LOADING_PROGRESS = 0;
    private static final int DIALOG_NO_ADDRESS = 1;
    private static final int DIALOG_GETTING_ADDRESS = 2;
    private static final int DIALOG_SEARCHING = 3;

    @InjectView(R.id.title_btn_left)
    private Button mNewAlertButton = null;

    private BestProviderLocator mBestProviderLocator;
    private int mdefautZoomLevel = 15;
    /**
     * Holds the last search overlay, but clearSearchOverLay finds and removes it by type in the
     * map's overlay list, not through this field.
     */
    private PoiOverlay poiOverlay;

    @InjectView(R.id.map_view_seacch_container)
    private RelativeLayout seacchContainer;

    /**
     * Filled from intent extras, with 0 meaning "not given", so a point lying exactly on the
     * equator or prime meridian counts as absent.
     */
    private double mGivenLat = 0;
    private double mGivenLng = 0;

    public static final int FROM_ADDRESS_HISTORY_LIST = 1;
    public static final int FROM_REMINDER_DETAIL_VIEW = 2;
    public static final int FROM_ADDRESS_BUNI_CIRCLE_LIST = 3;

    /**
     * Stays -1 when no extra is passed, which sends checkLocation to its default branch and starts
     * locating.
     */
    private int mFromWhichView = -1;

    @Override
    protected boolean isRouteDisplayed() {
	return false;
    }

    @Override
    protected void onCreate(Bundle icicle) {
	Logger.d(TAG, "onCreate called");

	super.onCreate(icicle);

	// Must come before checkLocation, which reads the injected views and the map controller.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	initFieldMember();

	checkLocation();
    }

    @Override
    protected void onStop() {
	super.onStop();
	// The locator is only created in checkLocation's default branch, so it stays null when a given
	// point was shown instead.
	if (mBestProviderLocator != null) {
	    mBestProviderLocator.stopLocate();
	}
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
	int viewId = v.getId();
	switch (viewId) {
	case R.id.title_btn_left:
	    doNewAlert();
	    break;
	case R.id.title_btn_right:
	    doNext();
	    break;
	case R.id.current_city:
	    createSelectCityDlg();
	    break;
	case R.id.btn_search:
	    doSearch();
	    break;
	}
    }

    /**
     * A cancelled REQ_ADD_TITLE leaves the map open to pick again; any other request code closes
     * this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch (requestCode) {
	case REQ_ADD_TITLE:
	    if (resultCode == Activity.RESULT_OK) {
		setResult(resultCode, data);
		finish();
	    }
	    break;
	default:
	    finish();
	    break;
	}

	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog = null;
	DialogInterface.OnClickListener cancelClickListener = null;
	switch (id) {
	case DIALOG_LOADING_PROGRESS:
	    dialog = AlertDialogManager.createLoadingDialog(this,
		    R.string.msg_locating);
	    // Closing the locating dialog, for example with the back key, also stops locating; the
	    // locator exists here because this dialog is only shown right after checkLocation creates
	    // it.
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
		    mBestProviderLocator.stopLocate();
		}
	    });
	    break;
	case DIALOG_NO_ADDRESS:
	    cancelClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		    dialog.dismiss();
		    // Clears the search field so the user starts a fresh query after the empty-query
		    // prompt.
		    mAddress.setText("");
		}
	    };
	    dialog = AlertDialogManager.createPromptDialog(this,
		    getString(R.string.msg_no_address_tip), cancelClickListener);
	    break;
	case DIALOG_GETTING_ADDRESS:
	    dialog = AlertDialogManager.createLoadingDialog(this,
		    R.string.msg_getting_address);
	    break;
	case DIALOG_SEARCHING:
	    dialog = AlertDialogManager.createLoadingDialog(this,
		    R.string.msg_searching);
	    break;
	}
	return dialog;
    }

    @Override
    public void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter) {
	// E6 values are microdegrees, so a latitude of 39904200 becomes 39.9042 degrees.
	refreshBuoyOverlayItems(newCenter.getLatitudeE6() / 1E6,
		newCenter.getLongitudeE6() / 1E6);
    }

    @Override
    public void onZoomChange(MapView view, int newZoom, int oldZoom,
	    GeoPoint newCenter, GeoPoint oldCenter) {
	// Prefers the old centre so zooming keeps the pin where it was; the new centre is used only
	// when no old one is reported.
	GeoPoint point = oldCenter != null ? oldCenter : newCenter;

	refreshBuoyOverlayItems(point.getLatitudeE6() / 1E6,
		point.getLongitudeE6() / 1E6);
    }

    @Override
    public boolean onBalloonTaped(int index, OverlayItem item, String address) {
	// Putting the balloon's address in the search field lets the next search use it directly.
	mAddress.setText(address);
	return false;
    }

    /**
     * Create dialog for selecting city.
     */
    private void createSelectCityDlg() {

	// Builds a wheel over the MapUtils.getCityInfo list; the OK handler fetches the list again and
	// indexes it by wheel position, so both lists must come back in the same order.
	AlertDialog alertDlg = new AlertDialog.Builder(this).create();

	alertDlg.setTitle(R.string.lable_select_city);

	final WheelView wheelView = new WheelView(this);
	wheelView.setVisibleItems(3);

	ArrayWheelAdapter<MapUtils.CityInfo> adapter = new ArrayWheelAdapter<MapUtils.CityInfo>(
		getApplicationContext(), MapUtils.getCityInfo(getBaseContext())
			.toArray());
	adapter.setTextSize(22);
	wheelView.setViewAdapter(adapter);
	wheelView.setVisibleItems(5);
	wheelView.setPadding(10, 5, 10, 5);

	alertDlg.setView(wheelView);

	alertDlg.setButton(DialogInterface.BUTTON_POSITIVE,
		getText(R.string.button_ok_label),
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
			// Updates the city label and animates the map to the chosen city's centre; later
			// searches use this city's area code.
			mCityInfo = MapUtils.getCityInfo(getBaseContext()).get(
				wheelView.getCurrentItem());

			mCurrentCity.setText(mCityInfo.mCityName);
			/* Animated scrolling to point: latitude, longitude */
			mMapController.animateTo(MapUtils.getGeoPoint(
				mCityInfo.centerLat, mCityInfo.centerLng));

		    }
		});

	// listener for the "cancel" button
	alertDlg.setButton(DialogInterface.BUTTON_NEGATIVE,
		getText(R.string.button_cancel_label),
		new DialogInterface.OnClickListener() {
		    /**
		     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
		     *      int)
		     */
		    public void onClick(DialogInterface dialog, int whichButton) {

		    }
		});

	// The negative button's handler is empty, so cancelling just closes the dialog and leaves
	// mCityInfo and the map unchanged.
	alertDlg.show();
    }

    private void initFieldMember() {
	setContentView(R.layout.map_view);

	Injector.get(this).inject();

	mMapView = (GeoBellMapView) findViewById(R.id.geobell_mapview);
	mMapController = mMapView.getController();

	// search button.
	mSearchButton.setOnClickListener(this);

	// next button setup
	mNextButton.setOnClickListener(this);

	// new alert button setup
	mNewAlertButton.setOnClickListener(this);

	// map pan and zoom listeners
	mMapView.setOnPanChangeListener(this);
	mMapView.setOnZoomChangeListener(this);

	// default zoom level
	mMapController.setZoom(mdefautZoomLevel);
	// Tapping the current-city label opens the city wheel dialog.
	mCurrentCity.setOnClickListener(this);

	// set default city
	mCityInfo = MapUtils.getCityInfo(getBaseContext()).get(0);
	mCurrentCity.setText(mCityInfo.mCityName);
    }

    private void checkLocation() {
	Bundle bundle = this.getIntent().getExtras();

	if (bundle != null) {
	    // Missing extras fall back to -1 and 0, which leads to the default branch below or to no
	    // pin.
	    mFromWhichView = bundle.getInt("key_from_which_view", -1);
	    mGivenLat = bundle.getDouble("latitude", 0);
	    mGivenLng = bundle.getDouble("longitude", 0);
	}

	switch (mFromWhichView) {
	case FROM_ADDRESS_HISTORY_LIST:
	case FROM_ADDRESS_BUNI_CIRCLE_LIST:
	    // History and circle lists show a point read-only: search and Next are hidden, and the
	    // left button is rewired to just finish.
	    seacchContainer.setVisibility(View.GONE);
	    mNextButton.setVisibility(View.INVISIBLE);
	    mNewAlertButton.setText(R.string.history_shremd_back);
	    mNewAlertButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    finish();
		}
	    });

	    // A pin is drawn only when both coordinates are non-zero; otherwise the map stays at its
	    // default view and nothing is located.
	    if (mGivenLat != 0 && mGivenLng != 0) {
		refreshBuoyOverlayItems(mGivenLat, mGivenLng);
	    }
	    break;
	case FROM_REMINDER_DETAIL_VIEW:
	    // With coordinates, the detail view shows them and stops here; without them it falls
	    // through to the default branch and locates the device.
	    if (mGivenLat != 0 && mGivenLng != 0) {
		refreshBuoyOverlayItems(mGivenLat, mGivenLng);
		break;
	    }
	    // continues here if not given gps from parent activity.
	default:
	    mBestProviderLocator = new BestProviderLocator(
		    getApplicationContext(), new BestProviderLocator.OnLocatedListener() {

			@Override
			public void onLocatedSuccess(Location location) {
			    // The dialog is removed on every outcome, and a null location is reported the same
			    // way as a failure.
			    removeDialog(DIALOG_LOADING_PROGRESS);

			    if (location != null) {
				refreshBuoyOverlayItems(location.getLatitude(),
					location.getLongitude());

			    } else {
				Toast
					.makeText(getApplicationContext(),
						R.string.msg_location_failed,
						Toast.LENGTH_LONG).show();
			    }
			}

			@Override
			public void onLocatedFailed() {
			    removeDialog(DIALOG_LOADING_PROGRESS);
			    Toast.makeText(getApplicationContext(),
				    R.string.msg_location_failed,
				    Toast.LENGTH_LONG).show();

			}
		    });
	    // The dialog is shown before locating starts, so the callbacks' removeDialog always has
	    // something to remove.
	    showDialog(DIALOG_LOADING_PROGRESS);
	    mBestProviderLocator.startLocate();
	}
    }

    @SuppressWarnings("unused")
    private void startSelectCityActivity() {

    }

    @Override
    public void onFailure(int statusCode, String detailMessage) {
	// Called when the request made by MapUtils.requestPOI in doSearch fails.
	removeDialog(DIALOG_SEARCHING);
	Toast.makeText(this, getString(R.string.msg_search_failed),
		Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(ResponseResult result) {
	removeDialog(DIALOG_SEARCHING);

	// Only a PoiSearchResultVO with status 2000 reaches the result display; any other result just
	// closes the searching dialog.
	if (result.status == 2000
		&& result instanceof PoiSearchResultVO) {
	    List<PoiItem> poiItems = ((PoiSearchResultVO) result).getPoiItems();
	    doSearchResut(poiItems);
	}
    }

    private void doSearchResut(List<PoiItem> poiItems) {
	// Hides the keyboard first; a non-empty list draws markers and opens the first item's popup,
	// while null or empty shows the failure toast.
	hideInputMethord();
	if (poiItems != null && poiItems.size() != 0) {
	    Drawable icon = getResources().getDrawable(R.drawable.marker);
	    poiOverlay = new MyPoiOverlay(this, icon, poiItems);
	    poiOverlay.addToMap(mMapView);
	    poiOverlay.showPopupWindow(0);

	    // Formats the query text and result count into the message, e.g. "cafe" with 12 items.
	    String resultMessage = String.format(
		    getString(R.string.msg_search_result), mAddress.getText()
			    .toString(), poiItems.size());

	    Toast.makeText(this, resultMessage, Toast.LENGTH_SHORT).show();
	} else {
	    Toast.makeText(this, getString(R.string.msg_search_failed),
		    Toast.LENGTH_SHORT).show();
	}
    }

    private void hideInputMethord() {
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(mAddress.getWindowToken(), 0);
    }

    private void refreshBuoyOverlayItems(final double latitude,
	    final double longtitude) {

	// Posted to the UI thread so location and map callbacks can call this; isFinishing skips the
	// work once the activity is closing.
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		if (!isFinishing()) {
		    Drawable marker = getResources().getDrawable(
			    R.drawable.map_redpin);

		    // Builds a new balloon overlay holding a single item with an empty title and snippet,
		    // wired so taps reach onBalloonTaped.
		    BalloonItemizedOverlay<OverlayItem> gBItemizedOverlay = new BalloonItemizedOverlay<OverlayItem>(
			    marker, mMapView);
		    gBItemizedOverlay
			    .setOnBalloonTapListener(GeoBellMapActivity.this);

		    GeoPoint lastestPoint = MapUtils.getGeoPoint(latitude,
			    longtitude);
		    gBItemizedOverlay.addOverlay(new OverlayItem(lastestPoint,
			    "", ""));

		    // The previous balloon overlay is removed before the new one is added, so pans and
		    // zooms replace the pin instead of stacking pins.
		    List<Overlay> overLays = mMapView.getOverlays();

		    // Hide and remove previous overlay.
		    hideOverLay(overLays);

		    overLays.add(gBItemizedOverlay);

		    // Centres the map on the pin and redraws so the change shows at once.
		    mMapController.setCenter(lastestPoint);
		    mMapView.invalidate();
		}
	    }
	});
    }

    // do search
    private void doSearch() {
	MobclickAgent.onEvent(this, "search_addr");
	Editable searchString = mAddress.getText();

	Logger.d(TAG, "search address is: " + searchString);
	// An empty query shows the prompt dialog instead of sending a request.
	if (searchString != null && searchString.toString().length() > 0) {
	    showDialog(DIALOG_SEARCHING);
	    // Old result markers are removed before the new request, and the response comes back to
	    // this activity's onResponse or onFailure.
	    clearSearchOverLay();
	    MapUtils.requestPOI(this, mMapView, searchString.toString(),
		    mCityInfo.mAreaCode, this);
	} else {
	    showDialog(DIALOG_NO_ADDRESS);
	}
    }

    private void clearSearchOverLay() {
	// Removes only the first PoiOverlay found; its index is taken in the loop and removed
	// afterwards, so the list is not changed while it is being walked.
	int removeId = -1;
	List<Overlay> overLays = mMapView.getOverlays();
	for (int i = 0; i < overLays.size(); i++) {
	    Overlay overlay = overLays.get(i);
	    if (overlay instanceof PoiOverlay) {
		removeId = i;
		break;
	    }
	}

	if (removeId >= 0) {
	    overLays.remove(removeId);
	}

	mMapView.invalidate();
    }

    /**
     * Hides the balloon before removing its overlay so no popup stays on screen; only the first
     * BalloonItemizedOverlay is handled.
     */
    private void hideOverLay(List<Overlay> overLays) {
	int removeId = -1;
	for (int i = 0; i < overLays.size(); i++) {
	    Overlay overlay = overLays.get(i);
	    if (overlay instanceof BalloonItemizedOverlay) {
		((BalloonItemizedOverlay<OverlayItem>) overlay).hideBalloon();
		removeId = i;
		break;
	    }
	}

	if (removeId >= 0) {
	    overLays.remove(removeId);
	}
    }

    private void doNewAlert() {
	finish();
    }

    private void doNext() {
	// The map centre is captured once in a final variable, so both callbacks report the point as
	// it was when Next was tapped.
	showDialog(DIALOG_GETTING_ADDRESS);

	final GeoPoint geoPoint = mMapView.getMapCenter();

	MapUtils.requestAddressFromCoordinate(geoPoint.getLatitudeE6() / 1E6,
		geoPoint.getLongitudeE6() / 1E6, this, new ResponseListener() {

		    @Override
		    public void onResponse(ResponseResult result) {
			removeDialog(DIALOG_GETTING_ADDRESS);

			// AddressVO joins its address lines with commas, e.g. lines "A" and "B" give "A,B,"
			// and then "A,B" once the trailing comma is cut.
			String address = "";
			if (result instanceof AddressVO) {
			    AddressVO addressResult = (AddressVO) result;
			    Address addres = addressResult.mAddress;
			    StringBuilder addressName = new StringBuilder();

			    // getMaxAddressLineIndex() is the last used index, inclusive.
			    for (int i = 0, index = addres.getMaxAddressLineIndex(); i <= index; i++) {
				addressName.append(addres.getAddressLine(i))
					.append(",");
			    }

			    // getMaxAddressLineIndex is -1 when there are no lines, so the loop adds nothing
			    // and this guard skips the trim.
			    if (addressName.length() > 0) {
				// Remove the last ",".
				addressName
					.deleteCharAt(addressName.length() - 1);
			    }

			    address = addressName.toString();
			} else if (result instanceof SearchAddrVO) {
			    SearchAddrVO sResult = (SearchAddrVO) result;
			    // Status 2000 with null items leaves the address empty; any other status falls
			    // back to the "lat,lng" text.
			    if (sResult.status == 2000) {
				if (sResult.items != null) {
				    address = sResult.items.addr;
				}
			    } else {
				// The fallback text is the raw coordinates, e.g. "39.9042,116.4074".
				address = new StringBuilder()
					.append(geoPoint.getLatitudeE6() / 1E6)
					.append(",")
					.append(geoPoint.getLongitudeE6() / 1E6)
					.toString();
			    }
			} else {
			    address = new StringBuilder()
				    .append(geoPoint.getLatitudeE6() / 1E6)
				    .append(",")
				    .append(geoPoint.getLongitudeE6() / 1E6)
				    .toString();
			}

			Intent intent = new Intent(GeoBellMapActivity.this,
				AddressNameEditActivity.class);
			intent
				.putExtra("latitude",
					geoPoint.getLatitudeE6() / 1E6);
			intent.putExtra("longitude",
				geoPoint.getLongitudeE6() / 1E6);
			intent.putExtra("address", address);

			startActivityForResult(intent, REQ_ADD_TITLE);
		    }

		    @Override
		    public void onFailure(int statusCode, String detailMessage) {
			// On failure the coordinates become the address, so the user still reaches the naming
			// screen.
			removeDialog(DIALOG_GETTING_ADDRESS);
			String address = new StringBuilder().append(
				geoPoint.getLatitudeE6() / 1E6).append(",")
				.append(geoPoint.getLongitudeE6() / 1E6)
				.toString();
			Intent intent = new Intent(GeoBellMapActivity.this,
				AddressNameEditActivity.class);
			intent
				.putExtra("latitude",
					geoPoint.getLatitudeE6() / 1E6);
			intent.putExtra("longitude",
				geoPoint.getLongitudeE6() / 1E6);
			intent.putExtra("address", address);

			startActivityForResult(intent, REQ_ADD_TITLE);
		    }
		});
    }
}
