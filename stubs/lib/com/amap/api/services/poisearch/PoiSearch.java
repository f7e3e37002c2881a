// Stand-in for the AMap search SDK's PoiSearch: keyword search in a city handed on to
// android.location.Geocoder, one page (numbered from 1) answered on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderBridge;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The AMap SDK searches off the main thread and reports failures with an error code; this stub
     * runs the blocking Geocoder look-up on the main thread and always passes CODE_AMAP_SUCCESS.
     */
    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = new PoiResult(query, search());
                if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** Geocoder finds places by name only, so a search without a keyword finds nothing. */
    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        String keyword = GeocoderBridge.text(query.keyword).trim();
        if (keyword.isEmpty()) return pois;
        int first = Math.max(query.pageNum - 1, 0) * query.pageSize;
        // The query's category never reaches the look-up, unlike the AMap SDK, which filters
        // places by it; only the city text and the keyword are searched.
        List<Address> found = GeocoderBridge.fromName(context, GeocoderBridge.text(query.city) + keyword, first + query.pageSize);
        for (int i = first; i < found.size(); i++) {
            PoiItem poi = GeocoderBridge.toPoi(found.get(i));
            if (poi != null) pois.add(poi);
        }
        return pois;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
}
