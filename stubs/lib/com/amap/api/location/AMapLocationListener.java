// Stand-in for the AMap location SDK's AMapLocationListener. It is also an Android LocationListener,
// as in the SDK's old LocationManagerProxy API, whose callers override the platform callbacks.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
