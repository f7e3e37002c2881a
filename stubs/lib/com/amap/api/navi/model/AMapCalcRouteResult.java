// Stand-in for the AMap navigation SDK's AMapCalcRouteResult.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;

    public AMapCalcRouteResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 0 when a route was calculated. */
    public int getErrorCode() {
        return errorCode;
    }
}
