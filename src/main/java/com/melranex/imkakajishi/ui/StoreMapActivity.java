/*
 * Shows one map marker for each store in the intent's list and feeds device location fixes into
 * the map's my-location layer. The map calls activate and deactivate because this class is
 * registered as its LocationSource, and fixes come back through onLocationChanged. Tapping a
 * marker records it in CurMark and opens a custom info window. That window has a button that
 * launches a geo: intent, and tapping the window itself opens StoreDetailActivity. Every lifecycle
 * callback is forwarded to the MapView, and location updates stop on pause.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.Shanghu;
import com.melranex.imkakajishi.utils.MapUtils;

import java.util.List;

public class StoreMapActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    private AMap aMap;
    private MapView mapView;
    /**
     * Set by activate and cleared by deactivate, so fixes reach the map only while it has asked
     * for location.
     */
    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Last marker tapped; the map click listener uses it to hide that marker's info window.
     */
    private Marker CurMark = null;

    /**
     * Extra key under which the caller must put a Serializable List of Shanghu.
     */
    public static final String INTENT_DATA = "intent_data";

    private List<Shanghu> stores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Unchecked cast; the extra must be present, since initMarker iterates the list without a
        // null check.
        stores = (List<Shanghu>) getIntent().getSerializableExtra(INTENT_DATA);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before init calls getMap on it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initTopBar();
        // init must run before initMarker, because markers are added to aMap, which init assigns.
        init();
        initMarker();
    }

    private void initMarker() {
        for (Shanghu store : stores) {
            Double lat = Double.valueOf(store.getLatitude());
            Double lng = Double.valueOf(store.getLongitude());
            // Each store gets the same icon, with title and tel passed to MapUtils.addMarker.
            Marker marker = MapUtils.addMarker(aMap,
                    new LatLng(lat, lng),
                    BitmapDescriptorFactory
                            .fromResource(R.drawable.tab_location),
                    store.getTitle(),store.getTel());
            // Attaches the store so getInfoWindow and onInfoWindowClick can cast it back from the
            // marker.
            marker.setObject(store);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow closes the activity; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // Guard so the map is fetched and configured only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.GREEN);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(20, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // The source must be registered before enabling the layer, since enabling it is what makes
        // the map call activate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
        aMap.getUiSettings().setMyLocationButtonEnabled(true);

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);

        // Tapping empty map closes the open info window of the last tapped marker, if any.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (CurMark != null) {
                    if (CurMark.isInfoWindowShown()) {
                        CurMark.hideInfoWindow();
                    }
                }
            }
        });
        MapUtils.moveToCurrentPosition(aMap);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates stop on every pause through deactivate, which also releases the
        // manager.
        deactivate();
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


    /**
     * The plain Location callbacks are left empty; only the AMapLocation overload forwards fixes.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Forwards only while activated and only non-null fixes, which moves the blue dot.
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点

        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // Creates the manager once; a repeated activate only swaps the listener and keeps the
        // existing request.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 定位provider，最短间隔2000毫秒，距离间隔10米
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);
        }
    }


    @Override
    public void deactivate() {
        mListener = null;
        // Removes this listener and destroys the proxy, then nulls the field so the next activate
        // builds a fresh one.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        CurMark = marker;
        marker.showInfoWindow();
        // Returning true consumes the tap, so the info window is shown explicitly here.
        return true;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        Shanghu shanghu = (Shanghu) marker.getObject();
        View view = LayoutInflater.from(this).inflate(R.layout.view_store_marker_detail, null);
        TextView name = (TextView) view.findViewById(R.id.marker_name);
        TextView phone = (TextView) view.findViewById(R.id.marker_phone);
        ImageView daohanganniu= (ImageView) view.findViewById(R.id.daohanganniu);
        name.setText(shanghu.getTitle());
        phone.setText(shanghu.getAddress());
        daohanganniu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a geo URI from the marker's position, with the URI-encoded title as
                // query, for example geo:31.2,121.4?q=Store%20A, and opens it with ACTION_VIEW.
                Uri mUri = Uri.parse("geo:" + marker.getPosition().latitude + "," + marker.getPosition().longitude + "?q=" + Uri.encode(marker.getTitle()) + "");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(mIntent);
            }
        });
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the full window view.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Shanghu shanghu = (Shanghu) marker.getObject();
        Intent intent = new Intent(this, StoreDetailActivity.class);
        // The store is passed to StoreDetailActivity under the key intent_store.
        intent.putExtra("intent_store", shanghu);
        startActivity(intent);
    }
}
