// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding handed on to android.location.Geocoder,
// answered on the main thread (an empty address when Geocoder has nothing).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderBridge;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int MAX_RESULTS = 10;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The AMap SDK's async search does its network work off the main thread and reports a failing
     * look-up with an error code; this stub runs the blocking Geocoder look-up on the main thread
     * inside the posted task and always passes CODE_AMAP_SUCCESS, even when nothing is found.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = new RegeocodeResult(query, describe(query));
                if (listener != null) listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private RegeocodeAddress describe(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        List<Address> found = GeocoderBridge.fromLocation(context, p.getLatitude(), p.getLongitude(), MAX_RESULTS);
        RegeocodeAddress address = new RegeocodeAddress();
        if (!found.isEmpty()) {
            Address first = found.get(0);
            address.formatAddress = GeocoderBridge.line(first);
            address.province = GeocoderBridge.text(first.getAdminArea());
            address.city = GeocoderBridge.city(first);
            address.district = GeocoderBridge.text(first.getSubLocality());
        }
        LatLng center = new LatLng(p.getLatitude(), p.getLongitude());
        for (Address a : found) {
            PoiItem poi = GeocoderBridge.toPoi(a);
            if (poi != null && AMapUtils.calculateLineDistance(center, new LatLng(a.getLatitude(), a.getLongitude())) <= query.getRadius()) {
                address.pois.add(poi);
            }
        }
        return address;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
