/*
 * Draws one driving route on an AMap map and can take it off again later. addToMap places markers
 * for the start, the end and, optionally, the through-points and the first point of each step. It
 * then draws either one polyline per step, coloured by that step's average speed, or, with
 * colouring off, a single blue line from the start through every step to the end. Every marker and
 * line it adds is kept in two lists, so removeFromMap removes exactly those. zoomToSpan frames the
 * start, the end and all step points.
 */
package com.melranex.imkakajishi.ui.view;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线：起点、终点、途经点标记，每段路的节点标记，以及路线。
 * 彩色线按每段路的平均车速着色（畅通绿、缓行黄、拥堵红），否则整条线用蓝色。
 */
public class DriveRouteColorfulOverLay {

    private static final int COLOR_DEFAULT = Color.parseColor("#537EDC");
    private static final int COLOR_SMOOTH = Color.parseColor("#00BA1F");
    private static final int COLOR_SLOW = Color.parseColor("#FFBA00");
    private static final int COLOR_JAM = Color.parseColor("#F31D20");
    /** 30 km/h and 15 km/h in metres per second */
    private static final float SPEED_SMOOTH = 8.3f;
    private static final float SPEED_SLOW = 4.2f;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPoints;

    /**
     * These three flags are read only in addToMap, so changing them afterwards has no effect until
     * the route is added again.
     */
    private boolean nodeIconVisible = true;
    private boolean throughPointVisible = true;
    private boolean colorfulLine = true;
    private static final float LINE_WIDTH = 18f;

    /**
     * These lists hold everything addToMap puts on the map, so removeFromMap can take it off.
     * Calling addToMap twice without removing first adds a second set.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public DriveRouteColorfulOverLay(AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                                     List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = path;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    /** 是否显示每段路起点的节点标记，在addToMap前设置 */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** 是否显示途经点标记，在addToMap前设置 */
    public void setThroughPointIconVisibility(boolean visible) {
        throughPointVisible = visible;
    }

    /** 是否按路况着色，在addToMap前设置 */
    public void setIsColorfulline(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker())));
        markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker())));
        if (throughPointVisible && throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点")
                        .icon(BitmapDescriptorFactory.defaultMarker())));
            }
        }
        List<DriveStep> steps = drivePath.getSteps();
        // With no steps, only the start, end and through-point markers are drawn.
        if (steps == null) {
            return;
        }
        // This line is used only when colouring is off. It starts at startPoint, collects every
        // step's points, and is closed with endPoint after the loop.
        PolylineOptions whole = new PolylineOptions().width(LINE_WIDTH).color(COLOR_DEFAULT).add(startPoint);
        for (DriveStep step : steps) {
            List<LatLng> points = new ArrayList<>();
            for (LatLonPoint point : step.getPolyline()) {
                points.add(toLatLng(point));
            }
            // A step with no points gets neither a node marker nor a line.
            if (points.isEmpty()) {
                continue;
            }
            if (nodeIconVisible) {
                markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0))
                        .icon(BitmapDescriptorFactory.defaultMarker())));
            }
            if (colorfulLine) {
                polylines.add(aMap.addPolyline(new PolylineOptions().width(LINE_WIDTH)
                        .color(colorOf(step)).addAll(points)));
            } else {
                whole.addAll(points);
            }
        }
        if (!colorfulLine) {
            polylines.add(aMap.addPolyline(whole.add(endPoint)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /** 移动视角使整条路线都在屏幕内 */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
        if (drivePath.getSteps() != null) {
            for (DriveStep step : drivePath.getSteps()) {
                for (LatLonPoint point : step.getPolyline()) {
                    builder.include(toLatLng(point));
                }
            }
        }
        // The 100 is the padding kept between the route's bounds and the edges of the map.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * The average speed is distance over duration, in metres per second. For example, 1000 m in
     * 100 s is 10 and shows green, 500 m in 100 s is 5 and shows yellow, and 300 m in 100 s is 3
     * and shows red. A zero or negative duration counts as smooth, which also keeps the division
     * away from zero.
     */
    private static int colorOf(DriveStep step) {
        if (step.getDuration() <= 0) {
            return COLOR_SMOOTH;
        }
        float speed = step.getDistance() / step.getDuration();
        if (speed >= SPEED_SMOOTH) {
            return COLOR_SMOOTH;
        }
        return speed >= SPEED_SLOW ? COLOR_SLOW : COLOR_JAM;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
