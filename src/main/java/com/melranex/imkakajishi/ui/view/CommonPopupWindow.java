/*
 * A focusable PopupWindow assembled by a small builder. The builder collects a content view, a
 * size that defaults to wrap-content on both axes, and an optional callback. create() builds the
 * window and then hands the content view to the callback so the caller can wire up its children.
 */
package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 用Builder创建的弹出窗口。可获得焦点，里面的输入框能弹出键盘，返回键关闭窗口。
 */
public class CommonPopupWindow extends PopupWindow {

    /** create时回调一次，用来给弹窗里的控件设置监听。用视图创建时layoutResId为0。 */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    /**
     * The true argument makes the window focusable, which lets inputs inside it take the keyboard.
     * The transparent background leaves the content view's own shape and colours as the only
     * visible look.
     */
    private CommonPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewInterface listener;

        public Builder(Context context) {
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(view, width, height);
            if (listener != null) {
                listener.getChildView(view, 0);
            }
            return popupWindow;
        }
    }
}
