// Stand-in for the AMap navigation SDK's AMapNaviRouteNotifyData (only passed to listeners; the stand-in makes none).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
