// Stand-in for the AMap location SDK's AMapLocationClient: fixes from Android's LocationManager (the
// freshest last known one at once, then updates from every enabled provider), addresses from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.GeocoderBridge;

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * In this stub, fixes come from the platform LocationManager: every enabled provider except
     * passive is asked for updates, and the newest cached fix is delivered at once. The SDK uses
     * its own positioning instead.
     */
    public void startLocation() {
        if (started) return;
        started = true;
        Location last = null;
        int error = ERROR_NO_PROVIDER;
        try {
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                // The option's interval becomes the platform minimum time between updates, with no
                // distance filter.
                manager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
                error = 0;
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
        } catch (SecurityException e) {
            error = ERROR_NO_PERMISSION;
        }
        final Location first = last;
        final int failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (first != null) {
                    deliver(first);
                } else if (failure != 0 && started && listener != null) {
                    AMapLocation none = new AMapLocation("");
                    none.errorCode = failure;
                    listener.onLocationChanged(none);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (!started || listener == null) return;
        AMapLocation fix = new AMapLocation(location);
        if (option.needAddress) {
            // Addresses come from the platform Geocoder, looked up on the main looper for each
            // fix, rather than from the SDK's own service.
            List<Address> found = GeocoderBridge.fromLocation(context, location.getLatitude(), location.getLongitude(), 1);
            if (!found.isEmpty()) {
                Address a = found.get(0);
                fix.province = GeocoderBridge.text(a.getAdminArea());
                fix.city = GeocoderBridge.city(a);
                fix.district = GeocoderBridge.text(a.getSubLocality());
                fix.street = GeocoderBridge.text(a.getThoroughfare());
                fix.streetNum = GeocoderBridge.text(a.getSubThoroughfare());
                fix.address = GeocoderBridge.line(a);
                fix.poiName = GeocoderBridge.text(a.getFeatureName());
                fix.aoiName = GeocoderBridge.text(a.getPremises());
            }
        }
        if (option.onceLocation) stopLocation();
        listener.onLocationChanged(fix);
    }
}
