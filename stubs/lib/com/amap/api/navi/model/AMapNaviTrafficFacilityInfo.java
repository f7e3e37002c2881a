// Stand-in for the AMap navigation SDK's AMapNaviTrafficFacilityInfo (only passed to listeners; the stand-in makes none).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
