/*
 * Shows a map with one marker for a merchant position and, unless opened in display-only mode,
 * lets the user move that position by panning the map and send it back to the caller. onCreate
 * reads the starting point from the Intent or the app's stored location, hands the saved state to
 * the MapView, then places the marker and centres the camera on it. While the camera moves the
 * marker follows its centre; when a move finishes a reverse geocode starts, and its callback fills
 * address, province, city, lat and lng and updates the info window. The send button returns lat,
 * lng and address, and tapping the info window passes the marker position to any app that handles
 * geo URIs.
 */
package com.melranex.imkakajishi.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.utils.AMapUtil;

public class ShanghuPositionActivity extends BaseActivity implements
        AMap.OnCameraChangeListener, AMap.InfoWindowAdapter,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,AMap.OnInfoWindowClickListener {

    private MapView mapView;
    private AMap aMap;
    private LatLonPoint latLonPoint;
    private Marker regeoMarker;
    private boolean isFirst;
    private GeocodeSearch geocoderSearch;
    /**
     * address starts as the Intent's "address" extra and is overwritten by each successful reverse
     * geocode; it is what the send button returns.
     */
    private String address, province, city;
    /**
     * Boxed so they stay null until a location is known; as Double objects they go into the result
     * Intent as Serializable extras.
     */
    private Double lat, lng;
    private View topBarSendBtn;
    /**
     * True puts the screen in display-only mode: no send button and no camera listener, so panning
     * neither moves the marker nor geocodes.
     */
    private boolean isShowPos;
    /**
     * Built once in initData and used only for the first marker; later moves update latLonPoint
     * instead.
     */
    private LatLng latLng;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position_re_location:
                relocation();
                break;
            case R.id.top_bar_send_btn:
                Intent intent = new Intent();
                intent.putExtra("pos_lat", lat);
                intent.putExtra("pos_lng", lng);
                intent.putExtra("pos_address", address);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shanghuposition);
        // initData must run first, because initView reads isShowPos and initMap needs latLng and
        // latLonPoint.
        initData();
        // initView passes savedInstanceState to the MapView, which has to happen before initMap
        // asks it for the map.
        initView(savedInstanceState);
        initMap();
        initTopBar();
    }
    private void initView(Bundle savedInstanceState) {
        findViewById(R.id.position_re_location).setOnClickListener(this);
        topBarSendBtn = findViewById(R.id.top_bar_send_btn);
        topBarSendBtn.setOnClickListener(this);
        if (isShowPos) {
            topBarSendBtn.setVisibility(View.GONE);
        }
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
    }
    private void initMap() {
        // The null guard means the marker is added only once per AMap instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(true);
            if (!isShowPos) {
                aMap.setOnCameraChangeListener(this);
            }
            aMap.setInfoWindowAdapter(this);
            addMarker(latLng, address);
        }
        // Set up before any camera move can finish, so onCameraChangeFinish always has a search
        // object to send its query to.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the map's default marker-click handling in place.
                return false;
            }
        });
        aMap.setOnInfoWindowClickListener(this);
        // Zoom 15 is used here, in relocation and after an empty geocode, so every recentre lands
        // at the same scale.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                AMapUtil.convertToLatLng(latLonPoint), 15f));
        regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
    }

    private void initData() {
        Intent intent = getIntent();
        String sLat = intent.getStringExtra("lat");
        String sLng = intent.getStringExtra("lng");
        address = intent.getStringExtra("address");
        isShowPos = intent.getBooleanExtra("isShowPos", false);
        try {
            double latD=0;
            double lngD=0;
            // Both extras must be present and non-empty, e.g. "31.2" and "121.5" become
            // LatLonPoint(31.2, 121.5); only the stored-location branch below also fills lat, lng,
            // city and province.
            if (sLat != null && !"".equals(sLat) && sLng != null
                    && !"".equals(sLng)) {
                latD=Double.parseDouble(sLat);
                lngD=Double.parseDouble(sLng);
                latLonPoint = new LatLonPoint(latD, lngD);
            } else if (MelranexApplication.sLocation != null) {
                latD=Double
                        .parseDouble(MelranexApplication.sLocation.lat);
                lngD=Double
                        .parseDouble(MelranexApplication.sLocation.lng);
                lat=Double.valueOf(MelranexApplication.sLocation.lat);
                lng=Double.valueOf(MelranexApplication.sLocation.lng);
                city=MelranexApplication.sLocation.city;
                province=MelranexApplication.sLocation.province;
                latLonPoint = new LatLonPoint(latD, lngD);
            }
            // latD and lngD stay 0 when neither source is present, so latLng then falls back to
            // (0, 0).
            latLng=new LatLng(latD,lngD);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void addMarker(LatLng latLng, String address) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // Every marker carries this fixed title, which the info window shows and onInfoWindowClick
        // uses as the geo URI query.
        markerOptions.title("[商户位置]");
        markerOptions.snippet(address);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        regeoMarker = aMap.addMarker(markerOptions);
        // showInfoWindow makes the map call getInfoWindow, which also captures the progressBar
        // used during geocoding.
        regeoMarker.showInfoWindow();
    }

    /**
     * 点击定位到当前位置
     */
    public void relocation() {
        // Does nothing when no stored location exists; a malformed stored value is caught and only
        // printed.
        try {
            if (MelranexApplication.sLocation != null) {
                double latD=Double
                        .parseDouble(MelranexApplication.sLocation.lat);
                double lngD=Double
                        .parseDouble(MelranexApplication.sLocation.lng);
                latLonPoint = new LatLonPoint(latD, lngD);
                // When the camera listener is registered, this move also ends in
                // onCameraChangeFinish, and the geocode result can then replace the
                // stored-location name set below.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(latLonPoint), 15f));
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                regeoMarker.setSnippet(MelranexApplication.sLocation.name);
                regeoMarker.showInfoWindow();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView so the map resumes, pauses, saves
        // and releases its state together with the activity.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Registered only when isShowPos is false; keeps the marker pinned to the screen centre
        // during a pan, before any address is known.
        if (regeoMarker != null) {
            regeoMarker.setPosition(cameraPosition.target);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isFirst) {
            isFirst = false;
        } else {
            // progressBar belongs to the info window drawn most recently and stays null until
            // getInfoWindow has run once.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            try {
                LatLng target = cameraPosition.target;
                latLonPoint = new LatLonPoint(target.latitude, target.longitude);
                // Asks for addresses within 200 metres of the new centre, given in AMap
                // coordinates; the answer arrives asynchronously in onRegeocodeSearched.
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint,
                        200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(regeocodeQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 逆编码地址回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Codes handled here: 0 is success, 27 is a network error, 32 is a key error.
        // The progress bar is hidden for every code. Redrawing the info window also
        // resets it to GONE.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                province = result.getRegeocodeAddress().getProvince();
                city = result.getRegeocodeAddress().getCity();
                address = result.getRegeocodeAddress().getFormatAddress();
                // getShortAddress gets both the formatted address and the full result; its output
                // is what the info window shows and the send button returns.
                address = AMapUtil.getShortAddress(address, result);
                // Copied only when an address came back, so the send button returns the last
                // position that resolved to an address.
                lat = latLonPoint.getLatitude();
                lng = latLonPoint.getLongitude();
                regeoMarker.setSnippet(address);
                regeoMarker.showInfoWindow();
            } else {
                // Code 0 without a formatted address recentres the camera on the queried point;
                // the snippet shows whatever address text exists.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(latLonPoint), 15f));
                regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
                // This local shadows the address field, so the field keeps its previous value and
                // the send button is unaffected; a null snippet is drawn as empty text by
                // getInfoWindow.
                String address = (result != null && result.getRegeocodeAddress() != null)
                        ? result.getRegeocodeAddress().getFormatAddress() : null;
                regeoMarker.setSnippet(address);
                regeoMarker.showInfoWindow();
                showToast("no result");
            }
        } else if (rCode == 27) {
            showToast("network error");
        } else if (rCode == 32) {
            showToast("key error");
        } else {
            showToast("other error");
        }
    }

    /**
     * 地理编码回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow below builds the complete window, so no separate contents view is
        // supplied.
        return null;
    }

    /**
     * Reassigned by every getInfoWindow call to the spinner in the newest window;
     * onCameraChangeFinish shows it and onRegeocodeSearched hides it.
     */
    private ProgressBar progressBar = null;

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every redraw, which is why progressBar is captured again and
        // reset to GONE each time.
        View view = getLayoutInflater().inflate(
                R.layout.view_custom_info_window, null);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        progressBar = (ProgressBar) view
                .findViewById(R.id.custom_info_window_progressbar);
        progressBar.setVisibility(View.GONE);
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            // White text is applied through a span over the full title; a null title or snippet is
            // shown as empty text instead.
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(16);
            titleUi.setText(titleText);
        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(14);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }

        return view;
    }
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Builds a URI such as "geo:31.2,121.5?q=[商户位置]" from the marker position and its title.
        Uri mUri = Uri.parse("geo:" + marker.getPosition().latitude  + "," + marker.getPosition().longitude  + "?q=" + marker.getTitle());
        Intent mIntent = new Intent(Intent.ACTION_VIEW,mUri);
        try {
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
