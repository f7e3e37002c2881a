// Stand-in for the AMap map SDK's MapView: a FrameLayout that draws its AMap's lines and my-location
// circle, shows markers and the info window as child views, and turns drags and taps into map events.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private AMap map;
    private Map<Marker, View> markerViews = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    /**
     * In this stub the lifecycle calls onCreate, onResume, onPause and onSaveInstanceState do
     * nothing and no state is saved. In the SDK they drive the map's rendering and must be
     * forwarded from the host.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Here teardown only turns off the my-location layer, which deactivates the LocationSource.
     */
    public void onDestroy() {
        if (map != null) map.release();
    }

    /** Re-places the marker and info window views after any change of the map. */
    void refresh() {
        removeAllViews();
        Map<Marker, View> views = new HashMap<>();
        for (final Marker marker : map.markers) {
            View view = markerViews.get(marker);
            if (view == null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(marker.getIcon().getDrawable(getContext()));
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.clickMarker(marker);
                    }
                });
                view = icon;
            }
            views.put(marker, view);
            if (marker.getPosition() != null) {
                PointF p = map.toScreen(marker.getPosition());
                place(view, p.x, p.y, marker.getAnchorU(), marker.getAnchorV());
            }
        }
        markerViews = views;
        Marker shown = map.infoWindowMarker;
        if (map.infoWindow != null && shown.getPosition() != null) {
            PointF p = map.toScreen(shown.getPosition());
            View icon = markerViews.get(shown);
            float top = icon == null ? p.y : p.y - icon.getMeasuredHeight() * shown.getAnchorV();
            place(map.infoWindow, p.x, top, 0.5f, 1f);
        }
        invalidate();
    }

    private void place(View view, float x, float y, float anchorU, float anchorV) {
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.setTranslationX(x - anchorU * view.getMeasuredWidth());
        view.setTranslationY(y - anchorV * view.getMeasuredHeight());
        addView(view);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map != null && map.onTouch(event);
    }

    /**
     * No base map or tiles are drawn in this stub. Only polylines and the my-location circle and
     * icon appear over a blank background, whereas the SDK renders the full map.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (map != null) {
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline line : map.polylines) {
                Path path = new Path();
                for (LatLng point : line.getPoints()) {
                    PointF p = map.toScreen(point);
                    if (path.isEmpty()) path.moveTo(p.x, p.y);
                    else path.lineTo(p.x, p.y);
                }
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                canvas.drawPath(path, paint);
            }
            Location here = map.myLocation;
            if (here != null) {
                MyLocationStyle style = map.myLocationStyle;
                PointF c = map.toScreen(new LatLng(here.getLatitude(), here.getLongitude()));
                float radius = map.metersToPixels(here.getAccuracy(), here.getLatitude());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.getRadiusFillColor());
                canvas.drawCircle(c.x, c.y, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(style.getStrokeColor());
                paint.setStrokeWidth(style.getStrokeWidth());
                canvas.drawCircle(c.x, c.y, radius, paint);
                BitmapDescriptor icon = style.getMyLocationIcon() != null ? style.getMyLocationIcon() : BitmapDescriptorFactory.defaultMarker();
                Drawable d = icon.getDrawable(getContext());
                int w = d.getIntrinsicWidth() / 2, h = d.getIntrinsicHeight() / 2;
                d.setBounds((int) c.x - w, (int) c.y - h, (int) c.x + w, (int) c.y + h);
                d.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }
}
