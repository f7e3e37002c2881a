// Stand-in for the AMap map SDK's MyLocationStyle: how the my-location layer is drawn.
package com.amap.api.maps.model;

import android.graphics.Color;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor = Color.BLUE;
    private int radiusFillColor = Color.argb(40, 0, 0, 255);
    private float strokeWidth = 1f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
