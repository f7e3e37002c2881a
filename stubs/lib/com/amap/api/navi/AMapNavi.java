// Stand-in for the AMap navigation SDK's AMapNavi: one shared engine. A drive route is the straight legs
// between the given points, timed at a fixed average speed. While navigating, cruising (aimless mode)
// or after startGPS, device fixes (through AMapLocationClient) reach the listeners, with what is left of
// the route while navigating, and arrival once a fix comes within a few metres of the route's end.
// Listeners hear on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Metres per second (40 km/h). */
    private static final float AVERAGE_SPEED = 40 / 3.6f;
    /** Reported when a start or an end point is missing; any non-zero code is a failure. */
    private static final int ERROR_NO_POINTS = 2;
    /** Metres from the route's end within which a fix has arrived. */
    private static final int ARRIVAL_DISTANCE = 10;
    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final NaviSetting naviSetting = new NaviSetting();
    private AMapNaviPath naviPath;
    private boolean navigating;
    private boolean arrived;
    private boolean aimless;
    private boolean gps;
    private long gpsInterval = 1000;
    private AMapLocationClient locationClient;

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi(context);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.navigating = false;
            instance.aimless = false;
            instance.gps = false;
            instance.updateLocating();
            instance.listeners.clear();
            instance = null;
        }
    }

    /** The engine is ready at once; the new listener hears so from the main looper. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) listener.onInitNaviSuccess();
            }
        });
    }

    /** Cruising and parallel-road events are never raised here, so these listeners are not kept. */
    public void addAimlessModeListener(AimlessModeListener listener) {
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
    }

    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    /**
     * In the SDK this switches on its built-in voice for navigation prompts. Here it does nothing,
     * so nothing is spoken, and this stub never raises onGetNavigationText.
     */
    public void setUseInnerVoice(boolean use) {
    }

    public void setUseInnerVoice(boolean use, boolean callbackText) {
    }

    /**
     * In the SDK, startSpeak and stopSpeak resume and pause the voice prompts. This stub leaves
     * both empty.
     */
    public void startSpeak() {
    }

    public void stopSpeak() {
    }

    public void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
    }

    public void setCarInfo(AMapCarInfo carInfo) {
    }

    /** One bit per wish, in argument order. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        // The SDK maps these five flags to one of its own route strategy numbers. This stub packs
        // them into bits instead: avoidCongestion and multipleRoute together give 1 | 16 = 17.
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /**
     * The strategy argument is ignored here, while the SDK plans its routes by it.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            notifyRoute(false);
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        points.add(to.get(0));
        float length = 0;
        for (int i = 1; i < points.size(); i++) length += distance(points.get(i - 1), points.get(i));
        naviPath = new AMapNaviPath(points, (int) length, (int) (length / AVERAGE_SPEED));
        notifyRoute(true);
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /**
     * The SDK drives a simulated car along the route when the type asks for emulation. This stub
     * only passes the type on to onStartNavi, so progress comes only from device fixes and
     * onEndEmulatorNavi is never raised.
     */
    public boolean startNavi(final int type) {
        if (naviPath == null) return false;
        navigating = true;
        arrived = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) l.onStartNavi(type);
            }
        });
        updateLocating();
        return true;
    }

    public void stopNavi() {
        navigating = false;
        updateLocating();
    }

    /**
     * The SDK uses mode to choose what cruising detects. This stub ignores it.
     */
    public void startAimlessMode(int mode) {
        aimless = true;
        updateLocating();
    }

    public void stopAimlessMode() {
        aimless = false;
        updateLocating();
    }

    /**
     * The distance argument is ignored. The interval is read only when updateLocating creates the
     * location client, so a new interval has no effect while navigation or cruising already keeps
     * the client running.
     */
    public boolean startGPS(long interval, int distance) {
        gpsInterval = interval;
        gps = true;
        updateLocating();
        return true;
    }

    public void stopGPS() {
        gps = false;
        updateLocating();
    }

    private void notifyRoute(final boolean calculated) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    if (calculated) {
                        l.onCalculateRouteSuccess(new int[]{0});
                        l.onCalculateRouteSuccess(new AMapCalcRouteResult(0));
                    } else {
                        l.onCalculateRouteFailure(ERROR_NO_POINTS);
                        l.onCalculateRouteFailure(new AMapCalcRouteResult(ERROR_NO_POINTS));
                    }
                }
            }
        });
    }

    private void updateLocating() {
        boolean wanted = navigating || aimless || gps;
        if (wanted && locationClient == null) {
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationOption(new AMapLocationClientOption().setNeedAddress(false).setInterval(gpsInterval));
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == 0) onFix(location);
                }
            });
            locationClient.startLocation();
        } else if (!wanted && locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void onFix(AMapLocation location) {
        AMapNaviLocation fix = new AMapNaviLocation(location);
        NaviInfo info = null;
        boolean arriving = false;
        if (navigating) {
            int left = (int) distance(fix.getCoord(), naviPath.getEndPoint());
            info = new NaviInfo(left, (int) (left / AVERAGE_SPEED));
            arriving = !arrived && left <= ARRIVAL_DISTANCE;
            arrived |= arriving;
        }
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            l.onLocationChange(fix);
            if (info != null) l.onNaviInfoUpdate(info);
            if (arriving) l.onArriveDestination();
        }
    }

    private static float distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()), new LatLng(b.getLatitude(), b.getLongitude()));
    }
}
