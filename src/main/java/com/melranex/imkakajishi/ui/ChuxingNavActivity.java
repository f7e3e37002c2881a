/*
 * Sets up the AMap navigation view and the shared navigator, then waits for the navigator to
 * report that it is ready. At that point a driving route is calculated from the last position the
 * hub stored to the target in the extras. A successful calculation starts real GPS guidance, and
 * the guidance text is spoken by the hub instead of by the SDK's own voice. The map view receives
 * each lifecycle call of the activity, and leaving the screen stops guidance and destroys the
 * navigator. Most listener callbacks are left empty.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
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
import com.amap.api.navi.model.NaviLatLng;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.ChuxingLocation;

import java.util.Collections;

/**
 * Navigates from the driver's position to the point in the "lat"/"lng" extras, for the car in
 * "carNumber"; the guidance is spoken through the hub.
 */
public class ChuxingNavActivity extends BaseNewActivity implements AMapNaviListener {

    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_nav);
        initTopBar("导航");
        mAMapNaviView = findViewById(R.id.navi_view);
        // The view follows the activity's lifecycle: this call and the matching forwards in
        // onResume, onPause and onDestroy must stay paired.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // The navigator is a shared instance; registering this screen as its listener is what
        // brings the init, route and text callbacks below here.
        mAMapNavi.addAMapNaviListener(this);
        // The first argument turns the built-in voice off and the second keeps the text callbacks
        // coming, so all guidance goes through onGetNavigationText.
        mAMapNavi.setUseInnerVoice(false, true);
        AMapCarInfo carInfo = new AMapCarInfo();
        carInfo.setCarNumber(getIntent().getStringExtra("carNumber"));
        // The plate is set before any route exists, because route calculation starts only after
        // onInitNaviSuccess.
        mAMapNavi.setCarInfo(carInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // Guidance is stopped first, then the shared navigator is released, so it does not keep
        // running once the screen is gone.
        mAMapNavi.stopNavi();
        AMapNavi.destroy();
    }

    @Override
    public void onInitNaviSuccess() {
        ChuxingLocation from = MelranexApplication.getmChuxingLocation();
        // Missing "lat" or "lng" extras default to 0, which puts the target at 0,0.
        NaviLatLng to = new NaviLatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        // If the hub has no stored position yet, the start list is null and the navigator starts
        // from its own current location. The strategy asks to avoid congestion and to return a
        // single route, with no other preferences.
        mAMapNavi.calculateDriveRoute(from == null ? null : Collections.singletonList(new NaviLatLng(from.getLat(), from.getLng())),
                Collections.singletonList(to), null, mAMapNavi.strategyConvert(true, false, false, false, false));
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        // Starts real guidance, not emulation; a failed calculation only shows a toast and leaves
        // the screen without a route.
        mAMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // If there is no hub, the text is dropped and nothing is spoken, since the built-in voice
        // is off.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().SpeechText(text);
        }
    }

    @Override
    public void onArriveDestination() {
        showToast("已到达目的地");
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
        showToast("路线规划失败");
    }

    /**
     * The remaining callbacks belong to the listener interface and do nothing here; an init
     * failure in particular leaves the screen with no route and no message.
     */
    @Override public void onInitNaviFailure() { }
    @Override public void onStartNavi(int type) { }
    @Override public void onTrafficStatusUpdate() { }
    @Override public void onLocationChange(AMapNaviLocation location) { }
    /**
     * Only the two-argument text callback is spoken; this overload is ignored.
     */
    @Override public void onGetNavigationText(String text) { }
    @Override public void onEndEmulatorNavi() { }
    @Override public void onCalculateRouteFailure(int errorCode) { }
    @Override public void onReCalculateRouteForYaw() { }
    @Override public void onReCalculateRouteForTrafficJam() { }
    @Override public void onArrivedWayPoint(int wayId) { }
    @Override public void onGpsOpenStatus(boolean enabled) { }
    @Override public void onNaviInfoUpdate(NaviInfo naviInfo) { }
    @Override public void updateCameraInfo(AMapNaviCameraInfo[] infos) { }
    @Override public void updateIntervalCameraInfo(AMapNaviCameraInfo first, AMapNaviCameraInfo second, int status) { }
    @Override public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) { }
    @Override public void showCross(AMapNaviCross cross) { }
    @Override public void hideCross() { }
    @Override public void showModeCross(AMapModelCross cross) { }
    @Override public void hideModeCross() { }
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) { }
    @Override public void showLaneInfo(AMapLaneInfo laneInfo) { }
    @Override public void hideLaneInfo() { }
    @Override public void onCalculateRouteSuccess(int[] routeIds) { }
    @Override public void notifyParallelRoad(int type) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) { }
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) { }
    @Override public void updateAimlessModeStatistics(AimLessModeStat stat) { }
    @Override public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) { }
    @Override public void onPlayRing(int type) { }
    @Override public void onNaviRouteNotify(AMapNaviRouteNotifyData data) { }
    @Override public void onGpsSignalWeak(boolean weak) { }
}
