// Stand-in for the DialogV3 library's custom dialog: an android.app.Dialog holding the caller's layout.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    public static CustomDialog show(Context context, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        dialog.setContentView(view);
        customDialog.dialog = dialog;
        if (onBindView != null) {
            onBindView.onBind(customDialog, view);
        }
        dialog.show();
        return customDialog;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomDialog setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return this;
    }
}
