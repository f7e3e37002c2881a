// Stand-in for the AMap navigation SDK's AMapNaviParallelRoadStatus (only passed to listeners).
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
}
