// Stand-in for the AMap map SDK's BitmapDescriptor: a marker image (bitmap, resource, or the default pin).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image to draw; the default pin is a small red dot. */
    public Drawable getDrawable(Context context) {
        if (bitmap != null) return new BitmapDrawable(context.getResources(), bitmap);
        if (resourceId != 0) return context.getResources().getDrawable(resourceId, context.getTheme());
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.RED);
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        pin.setSize(size, size);
        return pin;
    }
}
