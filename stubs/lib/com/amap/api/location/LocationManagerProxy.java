// Stand-in for the AMap location SDK's old LocationManagerProxy: one AMapLocationClient per listener.
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private final Context context;
    private final Map<AMapLocationListener, AMapLocationClient> clients = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Any provider name asks for the best fix the device has. */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(new AMapLocationClientOption().setInterval(minTime));
        client.setLocationListener(listener);
        clients.put(listener, client);
        client.startLocation();
    }

    public void removeUpdates(AMapLocationListener listener) {
        AMapLocationClient client = clients.remove(listener);
        if (client != null) client.onDestroy();
    }

    public void destory() {
        for (AMapLocationClient client : clients.values()) client.onDestroy();
        clients.clear();
    }
}
