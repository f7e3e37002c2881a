/*
 * Measures the view so that, when the width is exact and the height is not, the height follows the
 * drawable's aspect ratio. Every other case falls back to the parent's measuring.
 */
package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 网络图片，高度没有定死时按图片的宽高比随宽度缩放
 */
public class SyncScaleImageView extends SYNCImageView {

    public SyncScaleImageView(Context context) {
        super(context);
    }

    public SyncScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable, or with a drawable that has no positive intrinsic size, the ratio
        // cannot be formed, so the parent's measuring is used.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math multiplies before dividing so the ratio is not truncated. For example,
            // width 720 with an 800 by 600 drawable gives 720 * 600 / 800 = 540.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
