// Stand-in for the AMap navigation SDK's AMapNaviViewOptions: the options are kept by name; the
// stand-in navigation view draws no map for them to act on.
package com.amap.api.navi;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class AMapNaviViewOptions {
    private final Map<String, Object> values = new HashMap<>();

    public void setAutoLockCar(boolean v) { values.put("autoLockCar", v); }
    public void setAutoDisplayOverview(boolean v) { values.put("autoDisplayOverview", v); }
    public void setLockMapDelayed(long v) { values.put("lockMapDelayed", v); }
    public void setSettingMenuEnabled(Boolean v) { values.put("settingMenuEnabled", v); }
    public void setRealCrossDisplayShow(boolean v) { values.put("realCrossDisplayShow", v); }
    public void setModeCrossDisplayShow(boolean v) { values.put("modeCrossDisplayShow", v); }
    public void setRouteListButtonShow(boolean v) { values.put("routeListButtonShow", v); }
    public void setAfterRouteAutoGray(boolean v) { values.put("afterRouteAutoGray", v); }
    public void setAutoChangeZoom(boolean v) { values.put("autoChangeZoom", v); }
    public void setAutoDrawRoute(boolean v) { values.put("autoDrawRoute", v); }
    public void setCarBitmap(Bitmap v) { values.put("carBitmap", v); }
    public void setCompassEnabled(Boolean v) { values.put("compassEnabled", v); }
    public void setEndPointBitmap(Bitmap v) { values.put("endPointBitmap", v); }
    public void setFourCornersBitmap(Bitmap v) { values.put("fourCornersBitmap", v); }
    public void setLaneInfoShow(boolean v) { values.put("laneInfoShow", v); }
    public void setLayoutVisible(boolean v) { values.put("layoutVisible", v); }
    public void setNaviArrowVisible(boolean v) { values.put("naviArrowVisible", v); }
    public void setPointToCenter(double x, double y) { values.put("pointToCenter", new double[]{x, y}); }
    public void setStartPointBitmap(Bitmap v) { values.put("startPointBitmap", v); }
    public void setTilt(int v) { values.put("tilt", v); }
    public void setTrafficBarEnabled(Boolean v) { values.put("trafficBarEnabled", v); }
    public void setTrafficLayerEnabled(Boolean v) { values.put("trafficLayerEnabled", v); }
    public void setTrafficLine(boolean v) { values.put("trafficLine", v); }
    public void setWayPointBitmap(Bitmap v) { values.put("wayPointBitmap", v); }
}
