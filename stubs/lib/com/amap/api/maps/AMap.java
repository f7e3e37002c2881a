// Stand-in for the AMap map SDK's AMap: one map's state (camera, markers, lines, my location,
// listeners) with a Web Mercator projection; MapView draws it and passes touches in.
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.OverlayOwner;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    Marker infoWindowMarker;
    View infoWindow;
    Location myLocation;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean located;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private float lastX, lastY;
    private boolean dragged;

    private final OverlayOwner owner = new OverlayOwner() {
        @Override
        public void overlayChanged() {
            view.refresh();
        }

        @Override
        public void overlayRemoved(Object overlay) {
            markers.remove(overlay);
            polylines.remove(overlay);
            view.refresh();
        }

        @Override
        public void infoWindowChanged(Marker marker, boolean shown) {
            if (shown) {
                Marker old = infoWindowMarker;
                infoWindowMarker = marker;
                if (old != null && old != marker) old.hideInfoWindow();
                infoWindow = buildInfoWindow(marker);
            } else if (infoWindowMarker == marker) {
                infoWindowMarker = null;
                infoWindow = null;
            }
            view.refresh();
        }
    };

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            // Only the locate type is told apart here, and it centres the camera once on the first
            // fix. Every other type only redraws, whereas the SDK's follow and rotate types keep
            // moving the camera.
            if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
                located = true;
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            } else {
                view.refresh();
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, owner);
        markers.add(marker);
        view.refresh();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, owner);
        polylines.add(line);
        view.refresh();
        return line;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindow = null;
        view.refresh();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves at once; the camera listener hears of it from the main looper, as after a real move. */
    public void moveCamera(CameraUpdate update) {
        camera = apply(update);
        view.refresh();
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    /**
     * Unlike the SDK, this stub jumps at once with no animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * With no LocationSource set, this stub shows no location at all, whereas the SDK falls back
     * to its own built-in locating.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) locationSource.activate(locationListener);
            else locationSource.deactivate();
        }
        myLocationEnabled = enabled;
        if (!enabled) myLocation = null;
        view.refresh();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.refresh();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /**
     * The stub does nothing here and draws no traffic layer, unlike the SDK.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    void release() {
        setMyLocationEnabled(false);
    }

    void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** A drag pans the camera; a tap is a map click. */
    boolean onTouch(MotionEvent e) {
        if (mapTouchListener != null) mapTouchListener.onTouch(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (uiSettings.scrollGesturesEnabled && (e.getX() != lastX || e.getY() != lastY)) {
                    dragged = true;
                    LatLng target = fromScreen(view.getWidth() / 2f - (e.getX() - lastX), view.getHeight() / 2f - (e.getY() - lastY));
                    camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
                    view.refresh();
                    if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
                } else if (mapClickListener != null) {
                    mapClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
                }
                break;
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    private View buildInfoWindow(final Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(view.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(16, 8, 16, 8);
            String title = marker.getTitle() == null ? "" : marker.getTitle();
            text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
            window = text;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        return window;
    }

    private CameraPosition apply(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        LatLngBounds b = update.bounds;
        if (b != null) {
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2, (b.southwest.longitude + b.northeast.longitude) / 2);
            double[] sw = unit(b.southwest), ne = unit(b.northeast);
            double tile = 256 * density();
            int w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
            double fit = Math.min(w / ((ne[0] - sw[0]) * tile), h / ((sw[1] - ne[1]) * tile));
            if (w > 0 && h > 0 && !Double.isInfinite(fit)) zoom = (float) (Math.log(fit) / Math.log(2));
        }
        return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), camera.tilt, camera.bearing);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private double worldSize() {
        return 256 * density() * Math.pow(2, camera.zoom);
    }

    /** Web Mercator position in the unit square. */
    private static double[] unit(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    PointF toScreen(LatLng p) {
        double[] a = unit(p), c = unit(camera.target);
        double size = worldSize();
        return new PointF((float) ((a[0] - c[0]) * size + view.getWidth() / 2.0), (float) ((a[1] - c[1]) * size + view.getHeight() / 2.0));
    }

    LatLng fromScreen(float x, float y) {
        double[] c = unit(camera.target);
        double size = worldSize();
        double ux = c[0] + (x - view.getWidth() / 2.0) / size;
        double uy = c[1] + (y - view.getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * uy)))), ux * 360 - 180);
    }

    float metersToPixels(float meters, double latitude) {
        return (float) (meters * worldSize() / (40075016.686 * Math.cos(Math.toRadians(latitude))));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
