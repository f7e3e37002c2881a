// Stand-in plumbing for the AMap SDKs: address look-ups handed on to android.location.Geocoder
// (an empty list when it is absent or fails), and Address-to-PoiItem conversion.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class GeocoderBridge {

    private static Geocoder geocoder;

    private GeocoderBridge() {
    }

    /** The one Geocoder that every look-up asks (under Robolectric a test gives it places through its shadow). */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) geocoder = new Geocoder(context.getApplicationContext());
        return geocoder;
    }

    public static List<Address> fromLocation(Context context, double latitude, double longitude, int max) {
        try {
            List<Address> found = Geocoder.isPresent() ? geocoder(context).getFromLocation(latitude, longitude, max) : null;
            return found == null ? Collections.<Address>emptyList() : found;
        } catch (IOException | IllegalArgumentException e) {
            return Collections.emptyList();
        }
    }

    public static List<Address> fromName(Context context, String name, int max) {
        if (Geocoder.isPresent() && Build.VERSION.SDK_INT >= 33) {
            // The listener form, answered on another thread: wait for it as the blocking form does.
            final List<Address> out = new ArrayList<>();
            final CountDownLatch done = new CountDownLatch(1);
            geocoder(context).getFromLocationName(name, max, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    out.addAll(found);
                    done.countDown();
                }

                @Override
                public void onError(String message) {
                    done.countDown();
                }
            });
            try {
                done.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return out;
        }
        try {
            List<Address> found = Geocoder.isPresent() ? geocoder(context).getFromLocationName(name, max) : null;
            return found == null ? Collections.<Address>emptyList() : found;
        } catch (IOException | IllegalArgumentException e) {
            return Collections.emptyList();
        }
    }

    public static String text(String value) {
        return value == null ? "" : value;
    }

    public static String city(Address a) {
        return text(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
    }

    public static String line(Address a) {
        return a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : "";
    }

    /** The address as a place, or null when it has no coordinates. */
    public static PoiItem toPoi(Address a) {
        if (!a.hasLatitude() || !a.hasLongitude()) return null;
        String title = a.getFeatureName() != null ? a.getFeatureName() : line(a);
        PoiItem poi = new PoiItem("", new LatLonPoint(a.getLatitude(), a.getLongitude()), title, line(a));
        poi.setProvinceName(text(a.getAdminArea()));
        poi.setCityName(city(a));
        poi.setAdName(text(a.getSubLocality()));
        return poi;
    }
}
