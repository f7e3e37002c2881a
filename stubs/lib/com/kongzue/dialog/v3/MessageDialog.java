// Stand-in for the DialogV3 library's message dialog: a real android.app.AlertDialog, shown at once.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Keeps the DialogV3 calls but shows a plain platform AlertDialog. The OK click is wired only
 * after show(), because AlertDialog gives out its buttons only once shown. If no OK listener is
 * set, or the listener returns false, the dialog closes; a listener that returns true keeps it
 * open. The cancel button has no listener and just closes the dialog.
 */
public class MessageDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(MessageDialog dialog, View v);
    }

    private OnDialogButtonClickListener onOkButtonClickListener;
    private FrameLayout customViewHolder;

    public static MessageDialog show(Context context, String title, String message) {
        return show(context, title, message, context.getString(android.R.string.ok), null);
    }

    public static MessageDialog show(Context context, String title, String message, String okButton) {
        return show(context, title, message, okButton, null);
    }

    public static MessageDialog show(Context context, String title, String message, String okButton, String cancelButton) {
        final MessageDialog messageDialog = new MessageDialog();
        // An empty holder, so a custom view can still be put in after the dialog is shown.
        messageDialog.customViewHolder = new FrameLayout(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(messageDialog.customViewHolder)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        AlertDialog alertDialog = builder.create();
        messageDialog.dialog = alertDialog;
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDialogButtonClickListener listener = messageDialog.onOkButtonClickListener;
                if (listener == null || !listener.onClick(messageDialog, v)) {
                    messageDialog.doDismiss();
                }
            }
        });
        return messageDialog;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener onOkButtonClickListener) {
        this.onOkButtonClickListener = onOkButtonClickListener;
        return this;
    }

    public MessageDialog setCustomView(int layoutResId, OnBindView onBindView) {
        View view = LayoutInflater.from(customViewHolder.getContext()).inflate(layoutResId, customViewHolder, false);
        customViewHolder.removeAllViews();
        customViewHolder.addView(view);
        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
        return this;
    }
}
