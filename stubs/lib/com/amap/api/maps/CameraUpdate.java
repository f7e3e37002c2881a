// Stand-in for the AMap map SDK's CameraUpdate: a pending change of the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;        // null keeps the current target
    final float zoom;           // NaN keeps the current zoom
    final LatLngBounds bounds;  // when set, target and zoom are fitted to it
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
