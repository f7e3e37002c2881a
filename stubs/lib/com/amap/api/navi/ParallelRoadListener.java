// Stand-in for the AMap navigation SDK's ParallelRoadListener.
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

public interface ParallelRoadListener {

    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
