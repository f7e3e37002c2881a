/*
 * Clips the parent image view's drawing to a circle centred in the view, with a radius of half the
 * shorter side, so a 100 by 80 view shows a circle 80 px across.
 */
package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 显示成圆形的网络图片（头像）
 */
public class SyncCircleImageView extends SYNCImageView {

    private final Path clipPath = new Path();

    public SyncCircleImageView(Context context) {
        super(context);
    }

    public SyncCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring around the clip limits it to this draw pass, so later drawing on
        // the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
