/*
 * Builds a rounded confirmation dialog entirely in code: a white panel with rounded corners, a
 * message, and a right-aligned row of two buttons. Both buttons stay hidden until setButton gives
 * them text and listeners. Since neither button dismisses on its own, each listener must close the
 * dialog itself.
 */
package com.melranex.imkakajishi.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 圆角确认框：一段提示文字和左右两个按钮。按钮不会自动关闭对话框，由点击回调决定。
 */
public class CustomDialog extends Dialog {

    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    /**
     * @param radiusDp 对话框圆角半径（dp）
     */
    public CustomDialog(Context context, int radiusDp) {
        // The title feature has to be requested before setContentView, which runs at the end of
        // this constructor.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The radius is converted from dp to pixels; for example, radiusDp 8 at density 3 gives
        // 24px corners.
        background.setCornerRadius(radiusDp * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(background);
        root.setPadding(padding, padding, padding, padding / 2);

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(16);
        messageView.setPadding(0, padding / 2, 0, padding);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        positiveButton = new Button(context);
        negativeButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        // The negative button is added first, so in the end-aligned row it sits to the left of the
        // positive button.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);

        // The panel is 80% of the screen width. The window background is made transparent so the
        // window's own rectangular background does not cover the rounded corners.
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 确认按钮和取消按钮的文字与点击回调
     */
    public void setButton(String positiveText, View.OnClickListener positiveListener,
                          String negativeText, View.OnClickListener negativeListener) {
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(positiveListener);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(negativeListener);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
