// Stand-in for the AMap trace SDK's LBSTraceClient: a "processed" trace is the given points themselves,
// with their straight-line length, answered on the main thread (no map matching).
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public LBSTraceClient(Context context) {
    }

    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordinateType, final TraceListener listener) {
        final List<LatLng> points = new ArrayList<>();
        float length = 0;
        for (TraceLocation l : locations) {
            LatLng p = new LatLng(l.getLatitude(), l.getLongitude());
            if (!points.isEmpty()) length += AMapUtils.calculateLineDistance(points.get(points.size() - 1), p);
            points.add(p);
        }
        final int distance = (int) length;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (points.isEmpty()) listener.onRequestFailed(lineID, "no points");
                else listener.onFinished(lineID, points, distance, 0);
            }
        });
    }

    /** Stops continuous tracking, which this stand-in does not run. */
    public void stopTrace() {
    }

    public void destroy() {
        destroyed = true;
    }
}
