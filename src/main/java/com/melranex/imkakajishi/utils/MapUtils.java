/*
 * Thin helpers over an AMap instance for adding markers and moving the camera.
 * moveToCurrentPosition reads the last fix kept by MelranexApplication and reuses moveToPosition.
 */
package com.melranex.imkakajishi.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.model.ChuxingLocation;

/**
 * 地图上加标记、移动视角
 */
public class MapUtils {

    public static Marker addMarker(AMap aMap, LatLng latLng, BitmapDescriptor icon, String title, String snippet) {
        // Builds the marker options in one chain and returns the added Marker, so the caller can
        // keep a handle to it.
        return aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(icon)
                .title(title)
                .snippet(snippet));
    }

    public static void moveToPosition(AMap aMap, double lat, double lng, float zoom) {
        // moveCamera jumps without animation and applies the target and the zoom in a single
        // update.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    /**
     * 移到最近一次定位的位置；还没有定位结果时不动
     */
    public static void moveToCurrentPosition(AMap aMap) {
        ChuxingLocation location = MelranexApplication.getmChuxingLocation();
        if (location != null) {
            // Reuses moveToPosition with a fixed zoom of 15.
            moveToPosition(aMap, location.getLat(), location.getLng(), 15);
        }
    }
}
