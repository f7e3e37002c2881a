/*
 * Draws a fixed column of 27 index labels ("#" then A to Z), spaced evenly over the view's height,
 * and maps touch positions to one of them. onTouchEvent turns the finger's Y into a label index
 * and stores it in current. It tells the listener only when that index changes. Lifting or
 * cancelling reports the last index once more with false, then resets current to -1. The touched
 * flag set there is read by onDraw to tint the background, which is why every down, move, up and
 * cancel ends with invalidate().
 */
package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条。按下、滑动时回调(true, 字母)，松手时回调(false, 最后的字母)。
 */
public class SlideBar extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"};

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouched, String s);
    }

    private OnTouchLetterChangeListenner listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touched;
    /**
     * -1 means no letter has been reported in the current gesture, so release sends no callback
     * when nothing was chosen.
     */
    private int current = -1;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touched) {
            canvas.drawColor(0x22000000);
        }
        // Each label gets an equal band, so on a 540 px tall view each band is 20 px.
        float singleHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Subtracting half of descent plus ascent shifts the baseline so the glyph is centred
            // vertically in its band, instead of sitting on the band's middle line.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight / 2
                    - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so a drag above or below the view still picks "#" or "Z". For example, y = 530
        // on a 540 px view gives (int)(530 / 540 * 27) = 26, the last index.
        int index = Math.max(0, Math.min(LETTERS.length - 1,
                (int) (event.getY() / getHeight() * LETTERS.length)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touched = true;
                // Repeated moves inside one band fire no callback, so the listener hears each
                // letter once per entry.
                if (index != current) {
                    current = index;
                    if (listener != null) {
                        listener.onTouchLetterChange(true, LETTERS[index]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                if (listener != null && current >= 0) {
                    listener.onTouchLetterChange(false, LETTERS[current]);
                }
                current = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
