/*
 * Shows a light grey rounded bar in place of the text while the text is empty, and draws normally
 * once text is set.
 */
package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字还没有填入时显示一条灰色占位条，填入文字后正常显示
 */
public class LoaderTextView extends TextView {

    private final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF placeholder = new RectF();

    public LoaderTextView(Context context) {
        this(context, null);
    }

    public LoaderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        placeholderPaint.setColor(Color.parseColor("#E6E6E6"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With any text the view draws as usual. With none, super.onDraw is skipped entirely, so
        // no hint is drawn either.
        if (getText().length() > 0) {
            super.onDraw(canvas);
            return;
        }
        // The bar spans the middle half of the height, and its radius is half the bar's height so
        // the ends are round. For example, a 40px-high view gets a bar from y=10 to y=30 with
        // radius 10.
        float radius = getHeight() / 4f;
        placeholder.set(getPaddingLeft(), getHeight() / 4f,
                getWidth() - getPaddingRight(), getHeight() * 3 / 4f);
        canvas.drawRoundRect(placeholder, radius, radius, placeholderPaint);
    }
}
