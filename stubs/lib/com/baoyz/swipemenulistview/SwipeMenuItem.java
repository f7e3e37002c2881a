// Stand-in for the swipe menu list's menu item: background, width and icon of one action button.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable background;
    private int width;
    private int iconResId;

    public SwipeMenuItem(Context context) {
        // The creator passes a context; the item needs none.
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int iconResId) {
        this.iconResId = iconResId;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    int getIconResId() {
        return iconResId;
    }
}
