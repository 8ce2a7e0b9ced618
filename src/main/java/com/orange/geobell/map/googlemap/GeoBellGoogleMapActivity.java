/*
 * Shows a Google map, places a single red-pin balloon on a chosen point, and hands the map center
 * to AddressNameEditActivity to be named. onCreate runs initFieldMember and then checkLocation,
 * which reads intent extras and decides how the first point is found: a given coordinate, or a
 * location fix from BestProviderLocator. Panning or zooming the map view, an address search
 * against the server, or picking a city all move the pin through refreshBuoyOverlayItems, which
 * keeps at most one balloon overlay. The Next button reverse-geocodes the map center and opens the
 * name editor for a result; an OK result is passed back to the caller and this activity finishes.
 */
package com.orange.geobell.map.googlemap;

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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.orange.geobell.R;
import com.orange.geobell.activity.AddressNameEditActivity;
import com.orange.geobell.activity.AlertDialogManager;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.DataServiceFactory;
import com.orange.geobell.dataservice.ResponseListener;
import com.orange.geobell.ui.ArrayWheelAdapter;
import com.orange.geobell.ui.WheelView;
import com.orange.geobell.util.BestProviderLocator;
import com.orange.geobell.util.InjectView;
import com.orange.geobell.util.Injector;
import com.orange.geobell.util.MapUtils;
import com.orange.geobell.util.UserInfoUtil;
import com.orange.geobell.vo.AddressVO;
import com.orange.geobell.vo.PoiSearchResultVO;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.SearchAddrVO;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Google Map Implement of map
 *
 */
public class GeoBellGoogleMapActivity extends MapActivity implements View.OnClickListener,
        GeoBellGoogleMapView.OnZoomChangeListener, GeoBellGoogleMapView.OnPanChangeListener,
        BalloonItemizedGoogleOverlay.OnBalloonTapListener, ResponseListener {
    /**
     * Dialog ids for showDialog and removeDialog; onCreateDialog builds the matching dialog for
     * each id.
     */
    private static final int DIALOG_LOADING_PROGRESS = 0;

    private static final int DIALOG_NO_ADDRESS = 1;

    private static final int DIALOG_GETTING_ADDRESS = 2;

    private static final int DIALOG_SEARCHING = 3;

    private static final String TAG = "GeoBellGoogleMapActivity";

    /**
     * Request code for AddressNameEditActivity; onActivityResult forwards results only for this
     * code.
     */
    public static final int REQ_ADD_TITLE = 0;
    
    @InjectView(R.id.geobell_mapview)
    private GeoBellGoogleMapView mMapView;
    
    /**
     * Taken from mMapView in initFieldMember and used for every zoom and centering step.
     */
    private MapController mMapController;
    
    @InjectView(R.id.map_view_seacch_container)
    private RelativeLayout seacchContainer;

    @InjectView(R.id.btn_search)
    private Button mSearchButton;

    @InjectView(R.id.title_btn_left)
    private Button mNewAlertButton;

    @InjectView(R.id.title_btn_right)
    private Button mNextButton;

    @InjectView(R.id.current_city)
    private TextView mCurrentCity;

    @InjectView(R.id.search_address)
    private EditText mAddress;

    private int mdefautZoomLevel = 15;

    /**
     * Created only in the default branch of checkLocation, so it stays null when a coordinate was
     * given; onStop checks for null for that reason.
     */
    private BestProviderLocator mBestProviderLocator;

    /**
     * Coordinates from the intent extras in degrees; a 0.0 in either one counts as no coordinate,
     * so latitude 0.0 with longitude 116.4 is ignored.
     */
    private double mGivenLat = 0.0;

    private double mGivenLng = 0.0;

    /**
     * Stays -1 when the extra is absent, which sends checkLocation to its locating branch.
     */
    private int mFromWhichView = -1;

    public static final int FROM_ADDRESS_HISTORY_LIST = 1;

    public static final int FROM_REMINDER_DETAIL_VIEW = 2;

    public static final int FROM_ADDRESS_BUNI_CIRCLE_LIST = 3;

    /**
     * Selected city; its area code goes into the search request and its center is used when a city
     * is picked. It starts as the first city in the list.
     */
    private MapUtils.CityInfo mCityInfo;

    @Override
    protected void onCreate(Bundle icicle) {
        // initFieldMember must run before checkLocation, because checkLocation uses the injected
        // views, mMapView and mMapController.
        Logger.d(TAG, "onCreate called");
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initFieldMember();
        checkLocation();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.google.android.maps.MapActivity#isRouteDisplayed()
     */
    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The locator only exists when checkLocation fell through to its locating branch.
        if (mBestProviderLocator != null) {
            mBestProviderLocator.stopLocate();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume are paired with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // For history or circle entries, checkLocation replaces the left button's listener, so the
        // title_btn_left case only runs in the other modes.
        switch (v.getId()) {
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
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_ADD_TITLE:
                // Only an OK result is passed back and closes the map; on cancel the user stays on
                // the map to choose again.
                if (resultCode == RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            default:
                // Any other request code closes this activity.
                finish();
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog createdDialog = null;
        switch (id) {
            case DIALOG_LOADING_PROGRESS:
                // Dismissing this dialog stops the locator, whether the user backs out or
                // removeDialog closes it from a locator callback. The dialog is only shown after
                // the locator has been created.
                createdDialog = AlertDialogManager.createLoadingDialog(this, R.string.msg_locating);
                createdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mBestProviderLocator.stopLocate();
                    }
                });
                break;

            case DIALOG_NO_ADDRESS:
                createdDialog = AlertDialogManager.createPromptDialog(this, getString(R.string.msg_no_address_tip), 
                        new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the prompt also clears the search field.
                        dialog.dismiss();
                        mAddress.setText("");
                    }
                });
                break;

            case DIALOG_GETTING_ADDRESS:
                createdDialog = AlertDialogManager.createLoadingDialog(this, R.string.msg_getting_address);
                break;

            case DIALOG_SEARCHING:
                createdDialog = AlertDialogManager.createLoadingDialog(this, R.string.msg_searching);

            default:
                break;
        }

        return createdDialog;
    }

    @Override
    public void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter) {
        // Map centers come as integer microdegrees and are divided by 1E6 into degrees, so the pin
        // follows the new center.
        refreshBuoyOverlayItems(newCenter.getLatitudeE6() / 1E6, newCenter.getLongitudeE6() / 1E6);
    }

    @Override
    public void onZoomChange(MapView view, int newZoom, int oldZoom, 
            GeoPoint newCenter, GeoPoint oldCenter) {
        // oldCenter is the center the map view recorded when a second finger went down, so after a
        // pinch the pin goes back to the pre-zoom center; otherwise the new center is used.
        GeoPoint point = oldCenter != null ? oldCenter : newCenter;
        refreshBuoyOverlayItems(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
    }

    @Override
    public boolean onBalloonTaped(int index, OverlayItem item, String snippet) {
        // Tapping a balloon copies its snippet into the search field; returning false reports the
        // tap as not consumed.
        mAddress.setText(snippet);
        return false;
    }

    @Override
    public void onFailure(int statusCode, String detailMessage) {
        // Closes the searching dialog before showing the failure toast.
        removeDialog(DIALOG_SEARCHING);
        Toast.makeText(this, getString(R.string.msg_search_failed), Toast.LENGTH_SHORT).show();
        
    }

    @Override
    public void onResponse(ResponseResult result) {
        // Closes the searching dialog; nothing else on screen changes here for any status.
        removeDialog(DIALOG_SEARCHING);
        if(result.status == 2000) {
            boolean isPoiResult = result instanceof PoiSearchResultVO;
        }
    }
    /**
     * Show a wheel dialog for selecting the current city
     *
     */
    private void createSelectCityDlg() {
        // The city picker is a wheel inside a plain alert dialog, with OK and Cancel buttons.
        AlertDialog alertDlg = new AlertDialog.Builder(this).create();
        alertDlg.setTitle(R.string.lable_select_city);
        
        final WheelView wheelView = new WheelView(this);

        wheelView.setVisibleItems(3);
        // The wheel shows an array built from MapUtils.getCityInfo. The OK handler reads that list
        // again and indexes it by wheel position, so both reads must return the same order.
        ArrayWheelAdapter<MapUtils.CityInfo> adapter = new ArrayWheelAdapter<MapUtils.CityInfo>(getApplicationContext(), MapUtils
                .getCityInfo(getBaseContext()).toArray());
        adapter.setTextSize(22);
        wheelView.setViewAdapter(adapter);
        wheelView.setVisibleItems(5);
        wheelView.setPadding(10, 5, 10, 5);
        
        alertDlg.setView(wheelView);
        
        alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.button_ok_label), 
                new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With the wheel on position 2, the third city in the list becomes mCityInfo, its
                // name is shown, and the map moves to its center.
                mCityInfo = MapUtils.getCityInfo(getBaseContext()).get(wheelView.getCurrentItem());
                mCurrentCity.setText(mCityInfo.mCityName);
                mMapController.setCenter(getGeoPoint(mCityInfo.centerLat, mCityInfo.centerLng));
                mMapController.animateTo(getGeoPoint(mCityInfo.centerLat, mCityInfo.centerLng));
            }
        });
        
        alertDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.button_cancel_label), 
                new DialogInterface.OnClickListener() {
            
            // Cancel keeps the current city; the dialog closes by itself.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        
        alertDlg.show();
    }
    
    /**
     * Initialize all member fields
     */
    private void initFieldMember() {
        // The layout must be set before inject, since the annotated views are looked up in it.
        setContentView(R.layout.map_view_for_google);
        Injector.get(this).inject();

        mMapView = (GeoBellGoogleMapView) findViewById(R.id.geobell_mapview);

        mMapController = mMapView.getController();

        // The map view reports pans and zooms to this activity, which moves the pin to follow.
        mSearchButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mNewAlertButton.setOnClickListener(this);
        mMapView.setOnPanChangeListener(this);
        mMapView.setOnZoomChangeListener(this);
        mMapController.setZoom(mdefautZoomLevel);
        mCurrentCity.setOnClickListener(this);
        // Defaults to the first city, so the city list must not be empty or get(0) throws.
        mCityInfo = MapUtils.getCityInfo(getBaseContext()).get(0);
        mCurrentCity.setText(mCityInfo.mCityName);
    }

    /**
     * check whether location params is in or not
     */
    private void checkLocation() {
        // Without extras, mFromWhichView stays -1 and the coordinates stay 0.0, so the device
        // location is used.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromWhichView = bundle.getInt("key_from_which_view", -1);            
            mGivenLat = bundle.getDouble("latitude", 0.0);
            mGivenLng = bundle.getDouble("longitude", 0.0);
        }
        
        switch(mFromWhichView) {
        case FROM_ADDRESS_HISTORY_LIST:
        // History and circle entries are view-only: search is hidden, Next is invisible, and the
        // left button becomes a back button that just finishes.
        case FROM_ADDRESS_BUNI_CIRCLE_LIST: {
            seacchContainer.setVisibility(View.GONE);
            mNextButton.setVisibility(android.widget.Button.INVISIBLE);
            
            mNewAlertButton.setText(R.string.history_shremd_back);
            mNewAlertButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
            if (mGivenLat != 0.0 && mGivenLng != 0.0) {
                refreshBuoyOverlayItems(mGivenLat, mGivenLng);
            }
        }
            break;
        // A reminder with a coordinate shows it with search still available. Without one, there is
        // no break, so control falls into default and locates the user.
        case FROM_REMINDER_DETAIL_VIEW: {  
            if (mGivenLat != 0.0 && mGivenLng != 0.0) {
                refreshBuoyOverlayItems(mGivenLat, mGivenLng);
                break;
            }
        }
            // no given coordinate: locate the user instead
        default: {
            // Every callback removes the loading dialog. A success with a null location shows the
            // same toast as a failure.
            mBestProviderLocator = new BestProviderLocator(
                    getApplicationContext(), new BestProviderLocator.OnLocatedListener() {

                        @Override
                        public void onLocatedSuccess(Location location) {
                            removeDialog(DIALOG_LOADING_PROGRESS);
                            if (location != null) {
                                refreshBuoyOverlayItems(
                                        location.getLatitude(),
                                        location.getLongitude());
                            } else {
                                Toast.makeText(getApplicationContext(),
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

            // The dialog is shown before locating starts, so removeDialog in a callback has a
            // dialog to close.
            showDialog(DIALOG_LOADING_PROGRESS);
            mBestProviderLocator.startLocate();
        }
            break;
        }
    }
    
    private void startSelectCityActivity() {
    }

    /**
     * hide input method
     */
    private void hideInputMethord() {
        // Hides the soft keyboard that belongs to the search field's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAddress.getWindowToken(), 0);
    }

    private void refreshBuoyOverlayItems(final double latitude, final double longtitude) {
        // Posted to the UI thread because it is also called from locator and network callbacks. It
        // is skipped once the activity is finishing, so the map is not touched after finish.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    Drawable pinDrawable = getResources().getDrawable(R.drawable.map_redpin);

                    BalloonItemizedGoogleOverlay<OverlayItem> gBItemizedOverlay = new BalloonItemizedGoogleOverlay<OverlayItem>(
                            pinDrawable, mMapView);

                    // This activity receives taps on the new balloon through onBalloonTaped.
                    gBItemizedOverlay.setOnBalloonTapListener(GeoBellGoogleMapActivity.this);

                    GeoPoint lastestPoint = getGeoPoint(latitude, longtitude);
                    // The pin carries an empty title and snippet.
                    gBItemizedOverlay.addOverlay(new OverlayItem(lastestPoint,
                            "", ""));

                    // getOverlays returns the map's live list, so removing and adding here changes
                    // what is drawn. Clearing the old balloon first keeps one pin on the map.
                    List<Overlay> overLays = mMapView.getOverlays();
                    // Remove the previous BalloonItemizedGoogleOverlay.
                    hideOverLay(overLays);

                    overLays.add(gBItemizedOverlay);

                    // The map animates to the point and is also centered on it at once, then
                    // invalidate redraws it with the new overlay.
                    mMapController.animateTo(lastestPoint);
                    mMapController.setCenter(lastestPoint);
                    mMapView.invalidate();
                }
            }
        });
    }

    /**
     * When search,call server interface
     */
    private void doSearch() {
        // Logs an analytics event for each search tap, even when the field is empty.
        MobclickAgent.onEvent(this, "search_addr");
    	Editable searchString = mAddress.getText();
    	Logger.d("GeoBellGoogleMapActivity", "search address is: " + searchString);
        // An empty or null query shows the no-address prompt and sends no request.
        if (searchString != null && searchString.toString().length() > 0) {
            showDialog(DIALOG_SEARCHING);
            // The request carries the user id, the selected city's area code and the query text.
            RequestParams params = new RequestParams(getApplicationContext());
            params.put("userid", UserInfoUtil.getUserId(getBaseContext()));
            params.put("cityid", mCityInfo.mAreaCode);
            params.put("address", searchString.toString());
            DataServiceFactory.getInstance().getNetworkDataService().
                callServerInterface("searchAddr", params , new ResponseListener() {

                    @Override
                    public void onResponse(ResponseResult result) {
                        removeDialog(DIALOG_SEARCHING);
                        // Status 2000 with a SearchAddrVO counts as a hit. Its lat and lng strings
                        // are parsed into degrees, and a non-numeric value makes parseDouble
                        // throw.
                        if (result.status == 2000) {
                            if (result instanceof SearchAddrVO) {
                                SearchAddrVO searchResult = (SearchAddrVO)result;
                                refreshBuoyOverlayItems(Double.parseDouble(searchResult.items.lat),
                                        Double.parseDouble(searchResult.items.lng));
                                // The result message is formatted with the query text and a fixed
                                // count of 1.
                                String resultMessage = String.format(
                                        getString(R.string.msg_search_result),
                                        mAddress.getText().toString(), 1);
                                Toast.makeText(getBaseContext(), resultMessage, Toast.LENGTH_SHORT).show();
                            }                            
                        } else {
                            // Any status other than 2000 shows the failure toast. Status 2000 with
                            // another result type only closes the dialog.
                            Toast.makeText(getApplicationContext(), 
                                    getString(R.string.msg_search_failed), 
                                    Toast.LENGTH_SHORT).show();
                        }
                        
                    }

                    @Override
                    public void onFailure(int statusCode, String detailMessage) {
                        removeDialog(DIALOG_SEARCHING);
                        Toast.makeText(getApplicationContext(), 
                                getString(R.string.msg_search_failed), 
                                Toast.LENGTH_SHORT).show();
                    }
            });
        } else {
            // The prompt's OK button clears the field.
            showDialog(DIALOG_NO_ADDRESS);
        }
    }

    /**
     * remove ballon overlay(remove max one)
     *
     * @param overLays
     */
    private void hideOverLay(List<Overlay> overLays) {
        // -1 means no balloon overlay was found. The loop stops at the first one and hides its
        // balloon. It is removed after the loop, so the list never changes during iteration.
        int removeId = -1;
        for (int i = 0; i < overLays.size(); i++) {
            Overlay overlay = overLays.get(i);
            if (overlay instanceof BalloonItemizedGoogleOverlay) {
                ((BalloonItemizedGoogleOverlay<OverlayItem>) overlay).hideBalloon();
                removeId = i;
                break;
            }
        }
        if (removeId >= 0) {
            overLays.remove(removeId);
        }
    }

    /**
     * When new alert button press, finish current activity
     */
    private void doNewAlert() {
        // Closes the map without returning a result.
        finish();
    }

    /**
     * After click next button show dialog, then request address with new 
     * coordinates
     */
    private void doNext() {
        // Uses the current map center, where refreshBuoyOverlayItems last put the pin, as the
        // point to name.
        showDialog(DIALOG_GETTING_ADDRESS);
        final GeoPoint geoPoint = mMapView.getMapCenter();
        MapUtils.requestAddressFromCoordinate(geoPoint.getLatitudeE6() / 1E6, geoPoint.getLongitudeE6() / 1E6, 
                this, new ResponseListener() {

            @Override
            public void onResponse(ResponseResult result) {
                removeDialog(DIALOG_GETTING_ADDRESS);
                // Address text, chosen by result type. An AddressVO's lines are joined with commas
                // and the trailing comma is cut, so "A","B" gives "A,B"; with no lines the text
                // stays empty. A SearchAddrVO with status 2000 uses items.addr, or stays empty
                // when items is null. Any other case gives "lat,lng", such as "39.9,116.4".
                String address = "";
                if (result instanceof AddressVO) {
                    AddressVO addressResult = (AddressVO)result;
                    Address locationAddress = addressResult.mAddress;
                    StringBuilder addressName = new StringBuilder();
                    
                    int index = locationAddress.getMaxAddressLineIndex();
                    for (int i = 0; i <= index; i ++) {
                        addressName.append(locationAddress.getAddressLine(i)).append(",");
                    }
                    
                    if (addressName.length() > 0) {
                        addressName.deleteCharAt(addressName.length() - 1);
                    }
                    
                    address = addressName.toString();
                } else if(result instanceof SearchAddrVO) {
                    SearchAddrVO sResult = (SearchAddrVO)result;
                    if(sResult.status == 2000) {
                        if(sResult.items != null) {
                            address = sResult.items.addr;
                        }
                    }else
                        address = new StringBuilder(String.valueOf(geoPoint.getLatitudeE6() / 1E6))
                        .append(",").append(geoPoint.getLongitudeE6() / 1E6).toString();
                }else
                    address = new StringBuilder(String.valueOf(geoPoint.getLatitudeE6() / 1E6))
                    .append(",").append(geoPoint.getLongitudeE6() / 1E6).toString();

                // The editor gets the center in degrees and the address text; its result comes
                // back to onActivityResult under REQ_ADD_TITLE.
                Intent intent = new Intent(GeoBellGoogleMapActivity.this, AddressNameEditActivity.class);// 地址名字
                intent.putExtra("latitude", geoPoint.getLatitudeE6() / 1E6);
                intent.putExtra("longitude", geoPoint.getLongitudeE6() / 1E6);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQ_ADD_TITLE);
            }

            @Override
            public void onFailure(int statusCode, String detailMessage) {
                // On failure the coordinate text replaces the address, and the editor still opens.
                removeDialog(DIALOG_GETTING_ADDRESS);
                
                String address = new StringBuilder(String.valueOf(geoPoint.getLatitudeE6() / 1E6))
                .append(",").append(geoPoint.getLongitudeE6() / 1E6).toString();

                Intent intent = new Intent(GeoBellGoogleMapActivity.this, AddressNameEditActivity.class);// 地址名字
                intent.putExtra("latitude", geoPoint.getLatitudeE6() / 1E6);
                intent.putExtra("longitude", geoPoint.getLongitudeE6() / 1E6);
                intent.putExtra("address", address);
                startActivityForResult(intent, REQ_ADD_TITLE);
            }
        });
    }

    /**
     * Converts degrees to the integer microdegrees that GeoPoint takes, truncating toward zero:
     * 39.9087654 gives 39908765.
     */
    public GeoPoint getGeoPoint(double latitude, double longtitude) {
        int lat = (int) (latitude * 1e6);
        int lon = (int) (longtitude * 1e6);
        return new GeoPoint(lat, lon);
    }

}
