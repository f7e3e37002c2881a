// Stand-in for the AMap navigation SDK's AMapNaviLocation: a device fix as navigation reports it.
package com.amap.api.navi.model;

import android.location.Location;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float speed;
    private final float bearing;
    private final float accuracy;
    private final double altitude;
    private final long time;

    public AMapNaviLocation(Location location) {
        coord = new NaviLatLng(location.getLatitude(), location.getLongitude());
        speed = location.getSpeed();
        bearing = location.getBearing();
        accuracy = location.getAccuracy();
        altitude = location.getAltitude();
        time = location.getTime();
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public long getTime() {
        return time;
    }

    /** The stand-in does not snap fixes to the route. */
    public boolean isMatchNaviPath() {
        return false;
    }
}
