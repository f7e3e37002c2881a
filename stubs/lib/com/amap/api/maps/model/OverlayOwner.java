// Stand-in plumbing for the AMap map SDK: how markers and lines tell their map that they changed.
package com.amap.api.maps.model;

public interface OverlayOwner {

    void overlayChanged();

    void overlayRemoved(Object overlay);

    void infoWindowChanged(Marker marker, boolean shown);
}
