/*
 * Lets the signed-in user view and set their store's map position on an AMap map. onCreate wires
 * two taps: the address text starts PositionActivity for a result under request code 10045, and
 * the save button posts mStorePosition to the server. getdata loads the saved position at start
 * and again after each successful save, and addMaker draws it as the single marker.
 * onActivityResult copies a picked address and coordinates into mStorePosition and redraws the
 * marker, but only the save button sends them. Each lifecycle override forwards its call to the
 * map view.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.StorePosition;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.MapUtils;

/**
 * init registers this activity with the map as marker-click handler, info-window adapter and
 * info-window-click handler.
 */
public class StorePositionActivity extends BaseNewActivity implements AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    private TextView weizhixinxi;
    private TextView setposition;
    private MapView mapView;
    private AMap aMap;
    private Marker marker;
    /**
     * Position being edited: set by getdata from the server, changed in place by onActivityResult,
     * and read by the save button and addMaker.
     */
    private StorePosition mStorePosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_position);
        initTopBar("服务商位置设置");
        weizhixinxi = (TextView) findViewById(R.id.weizhixinxi);
        setposition = (TextView) findViewById(R.id.setposition);
        weizhixinxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StorePositionActivity.this, PositionActivity.class);
                // 10045 must match the case in onActivityResult, which reads the picked position
                // back.
                startActivityForResult(intent, 10045);
            }
        });
        setposition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a position with a non-empty address and latitude; equals is called
                // on both getters, so they must return non-null strings once the object exists.
                if (mStorePosition==null||mStorePosition.getStoreaddress().equals("")||mStorePosition.getStorelat().equals("") ){
                    showToast("请先选择位置后在保存！");
                }else{
                    String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
                    showProgressDialog("数据提交中 ...");
                    NetworkController.setMyPosition(StorePositionActivity.this, userid, mStorePosition, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            dismissProgressDialog();
                            if(taskResult != null && taskResult.retObj != null) {
                                BaseResponse response = (BaseResponse) taskResult.retObj;
                                // On success the position is reloaded from the server, which
                                // resets mStorePosition and redraws the marker.
                                if(response.getCode()) {
                                    getdata();
                                    showToast("设置成功");
                                } else {
                                    showToast(response.getMsg());
                                }
                            } else {
                                showToast(R.string.network_error);
                            }
                        }
                    });
                }
            }
        });
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // init calls getMap, so it comes after mapView.onCreate; getdata runs last because its
        // callback draws on aMap.
        init();
        getdata();
    }
    private void init() {
        // The null check keeps init from registering the listeners twice if called again; scale
        // controls are turned off.
        if (aMap == null) {
            aMap = mapView.getMap();
         aMap.getUiSettings().setScaleControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
            //设置自定义InfowindowAdapter
            aMap.setInfoWindowAdapter(this);
            //实现InfoWinwdow的点击事件监听
            aMap.setOnInfoWindowClickListener(this);
        }
    }
    private void getdata() {
        String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
        showProgressDialog("数据载入中 ...");
        // Only a non-null payload updates the screen, and a failed load just closes the progress
        // dialog; a marker is drawn only when both coordinate strings are non-empty. The user id
        // is passed after the listener.
        NetworkController.getStorePosition(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                if(taskResult != null && taskResult.retObj != null) {
                    mStorePosition = (StorePosition) taskResult.retObj;
                    if (mStorePosition!=null){
                        weizhixinxi.setText(mStorePosition.getStoreaddress());
                        if (!mStorePosition.getStorelat().equals("") && !mStorePosition.getStorelng().equals("")) {
                            addMaker();
                        }
                    }else{
                        weizhixinxi.setText("尚未设置位置，点此设置");
                    }
                }
            }
        },userid);
    }
    private void addMaker(){
        // Removing the previous marker keeps at most one on the map when both a load and a pick
        // draw.
        if (marker!=null){
            marker.remove();
        }
        // Coordinates are stored as strings and must parse as decimals, or Double.valueOf throws
        // NumberFormatException.
        double lat = Double.valueOf(mStorePosition.getStorelat());
        double lng = Double.valueOf(mStorePosition.getStorelng());
        marker = MapUtils.addMarker(aMap,new LatLng(lat,lng), BitmapDescriptorFactory.fromResource(R.drawable.bts_float_share_loc), "我的位置",mStorePosition.getStoreaddress());
        // The position object is attached to the marker and its info window opens at once; the
        // camera then centres on it at zoom 16.
        marker.setObject(mStorePosition);
        marker.showInfoWindow();
        MapUtils.moveToPosition(aMap,lat,lng,16);
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // Each lifecycle override calls super first and then the matching method on mapView, so
        // the map follows the activity's state.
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
     * Both adapter methods return null, so no custom view is supplied for the info window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Taps on the info window are received and ignored.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning false leaves the click unconsumed, so the map's own marker handling still runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; data is read only for RESULT_OK.
        if(resultCode != Activity.RESULT_OK)
            return;
        switch(requestCode){
            case 10045:
                // The picker returns all five values as string extras; lat and lng must be numeric
                // for the parsing in addMaker and below.
                String pos_lat = data.getStringExtra("pos_lat");
                String pos_lng = data.getStringExtra("pos_lng");
                String pos_province = data.getStringExtra("pos_province");
                String pos_city = data.getStringExtra("pos_city");
                String pos_address = data.getStringExtra("pos_address");
                weizhixinxi.setText(pos_address);
                // Edits the loaded object in place. Nothing reaches the server until the save
                // button is pressed. A new object is created when getdata set none.
                if (mStorePosition == null) {
                    mStorePosition = new StorePosition();
                }
                mStorePosition.setStoreaddress(pos_address);
                mStorePosition.setStorelat(pos_lat);
                mStorePosition.setStorelng(pos_lng);
                mStorePosition.setStoreprovince(pos_province);
                mStorePosition.setStorecity(pos_city);
                addMaker();
                // Moving again at zoom 18 overrides the 16 used inside addMaker, so a new pick
                // ends closer in.
                MapUtils.moveToPosition(aMap,Double.valueOf(pos_lat),Double.valueOf(pos_lng),18);
                break;
        }

    }
}
