/*
 * Shows a map that follows the device while AMapNavi runs in aimless mode with voice broadcasting.
 * init starts the navigation engine, registers this activity as its navigation, aimless and
 * parallel-road listener, sets up the map and adds a location marker. onLocationChange then moves
 * the marker and, while isNeedFollow is true, recentres the camera. Touching the map clears
 * isNeedFollow, and lifting the finger schedules a one-shot Timer that sets it again after
 * DELAY_TIME. The MapView lifecycle is forwarded, and onDestroy stops the engine and destroys the
 * shared AMapNavi instance; most listener callbacks are empty.
 */
package com.melranex.imkakajishi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.melranex.imkakajishi.R;

import java.util.Timer;
import java.util.TimerTask;

public class IntelligentBroadcastActivity extends BaseNewActivity implements
        AMapNaviListener, AimlessModeListener, ParallelRoadListener {
    public static final String TAG = "IntelligentBroadcastActivity";

    private MapView mapView;
    private AMap aMap;
    private Marker myLocationMarker;
    /**
     * True means the camera follows location updates. A touch clears it and the Timer task sets it
     * again, so it is written on the Timer's thread as well as the UI thread.
     */
    private boolean isNeedFollow = true;
    private Timer needFollowTimer;
    /**
     * Delay in milliseconds before following resumes: 5000 ms is 5 seconds.
     */
    private final long DELAY_TIME = 5000;
    /**
     * Starts at 14 and is applied once in init; after that it only records the zoom level of the
     * last finished camera move.
     */
    private float zoom = 14f;

    private AMapNavi aMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_broadcast);
        initTopBar("地图");

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        //初始化地图控制器对象
        init();
    }

    private void init() {
        // Setup runs only while aMap is unset. An AMapException thrown anywhere in the block
        // leaves aMap null, so the code below shows the failure toast.
        if (aMap == null) {

            try {
                aMapNavi = AMapNavi.getInstance(this);
                aMapNavi.startAimlessMode(3);
                // The interval argument works out to 10 × 1000 = 10,000 ms.
                aMapNavi.startGPS(10 * 1000, 5);
                aMapNavi.startSpeak();
                aMapNavi.addAMapNaviListener(this);
                aMapNavi.addAimlessModeListener(this);
                aMapNavi.addParallelRoadListener(this);
                aMapNavi.setUseInnerVoice(true);

                aMap = mapView.getMap();
                aMap.setMyLocationEnabled(false);
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                aMap.getUiSettings().setCompassEnabled(false);

                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setAllGesturesEnabled(true);
                aMap.getUiSettings().setScaleControlsEnabled(false);
                aMap.getUiSettings().setRotateGesturesEnabled(false);
                aMap.getUiSettings().setTiltGesturesEnabled(false);
                aMap.getUiSettings().setZoomPosition(1);

                Bitmap locationMarker = BitmapFactory.decodeResource(getResources(), R.drawable.common_map_location_ic);
                // An anchor of 0.5, 0.5 centres the icon on the coordinate passed to setPosition.
                myLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(locationMarker)));

                // Applies the starting zoom of 14 before the first location arrives.
                aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
                aMap.setTrafficEnabled(true);

                setMapInteractiveListener();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }

        if (aMap != null) {
            // Installed only when the map exists, so zoom is never updated after a failed init.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // 记录当前缩放级别
                    zoom = cameraPosition.zoom;
                }
            });
        }else {
            showToast("地图初始化失败！");
        }
    }

    /**
     * 监听地图点击事件
     * 解决方案：触摸地图时停止跟随，5S 之后继续跟随设备
     */
    private void setMapInteractiveListener() {
        // Only DOWN and UP are handled, so dragging keeps following off. For example, pressing at
        // t=0 and releasing at t=2 s resumes following at t=7 s, and a new press before then
        // cancels the pending timer.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clearTimer();
                        isNeedFollow = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        startTimerSomeTimeLater();
                        break;
                }
            }
        });
    }

    /**
     * Cancelling the Timer also drops its pending task; the field is nulled so a later call does
     * nothing.
     */
    private void clearTimer() {
        if (needFollowTimer != null) {
            needFollowTimer.cancel();
            needFollowTimer = null;
        }
    }

    private void startTimerSomeTimeLater() {
        // Cancels any earlier countdown first, so at most one timer is pending and the 5 s always
        // count from the latest release.
        clearTimer();
        needFollowTimer = new Timer();
        needFollowTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isNeedFollow = true;
            }
        }, DELAY_TIME);  // 仅执行一次定时任务
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any pending follow timer before the navigation engine is stopped.
        clearTimer();

        // All stop calls share one try, so an exception from any of them skips the remaining
        // stops; mapView.onDestroy and AMapNavi.destroy still run in finally.
        try {
            aMapNavi.stopAimlessMode();
            aMapNavi.stopGPS();
            aMapNavi.stopNavi();
            aMapNavi.stopSpeak();
        } catch (Exception e) {
        } finally {
            mapView.onDestroy();

            AMapNavi.destroy();
        }
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) { // 算路成功回调

    }

    @Override
    public void onCalculateRouteFailure(int i) { // 算路失败回调

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) { // 导航过程的信息回调

    }

    @Override
    public void onGpsOpenStatus(boolean gpsOpenStatus) { // 导航过程中GPS开关状态回调

    }

    @Override
    public void onGpsSignalWeak(boolean gpsSignalWeak) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] infos) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    /**
     * 定位信息回调函数
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // A null location is ignored. Otherwise the marker always moves, and the camera pans with
        // changeLatLng, keeping the current zoom, only while following is on.
        if (location != null) {
            LatLng latLng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
            myLocationMarker.setPosition(latLng);
            if (isNeedFollow) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    @Override
    public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        for (AMapNaviTrafficFacilityInfo info : aMapNaviTrafficFacilityInfos) {
        }
    }

    /**
     * 导航到达某个途经点回调
     */
    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo arg0, AMapNaviCameraInfo arg1, int arg2) {

    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {
        // Starts aimless mode again with the same argument init passes, once the engine reports
        // that it is ready.
        aMapNavi.startAimlessMode(3);
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }
}
