// Stand-in for the AMap navigation SDK's AMapNaviOnlineCarHailingType.
package com.amap.api.navi.enums;

public enum AMapNaviOnlineCarHailingType {
    PICKUP,
    TRANSPORT
}
