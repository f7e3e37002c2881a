// Stand-in for the AMap trace SDK's TraceLocation: one recorded point of a trip.
package com.amap.api.trace;

public class TraceLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
    }

    public void setBearing(float bearing) {
    }

    public void setTime(long time) {
    }
}
