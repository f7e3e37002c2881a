// Stand-in for the AMap map SDK's UiSettings: the map's control and gesture switches. Only the scroll
// gesture switch has an effect here (the map follows drags while it is on); the others are accepted.
package com.amap.api.maps;

public class UiSettings {
    boolean scrollGesturesEnabled = true;

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomPosition(int position) {
    }
}
