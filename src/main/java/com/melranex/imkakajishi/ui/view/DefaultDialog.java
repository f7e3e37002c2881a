/*
 * Builds a simple notice dialog in code through a builder that collects a title, a message, and
 * one button's text and listener. create() lays these out vertically on a white panel. It hides
 * the title when the title is null and adds the button only when button text was set.
 */
package com.melranex.imkakajishi.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题、提示文字和一个按钮的简单提示框，用Builder创建
 */
public class DefaultDialog extends Dialog {

    private DefaultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DefaultDialog create() {
            // The dialog is final so the button's click handler can pass it to the listener.
            final DefaultDialog dialog = new DefaultDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // This is 16dp in pixels; half of it pads the bottom of the panel and the space above
            // and below the message.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding / 2);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            // A null title keeps its view in the layout but hidden, so it takes no space.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            root.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(16);
            messageView.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(messageView);

            // Without button text the dialog gets no button at all and can only be closed some
            // other way, such as the back key.
            if (negativeText != null) {
                Button button = new Button(context);
                button.setText(negativeText);
                // With a listener, the click is passed on as BUTTON_NEGATIVE and the listener
                // decides whether to dismiss. Without one, the button simply dismisses the dialog.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The button is aligned to the end edge of the panel, below the message.
                lp.gravity = Gravity.END;
                root.addView(button, lp);
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
