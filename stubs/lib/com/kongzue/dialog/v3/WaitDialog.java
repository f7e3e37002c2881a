// Stand-in for the DialogV3 library's wait dialog: an android.app.ProgressDialog; the last one shown is dismissed by dismiss().
package com.kongzue.dialog.v3;

import android.app.ProgressDialog;
import android.content.Context;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {

    private static WaitDialog waitDialog;

    public static WaitDialog show(Context context, String message) {
        // One wait dialog at a time: a new one takes the place of the last.
        dismiss();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        WaitDialog newDialog = new WaitDialog();
        newDialog.dialog = progressDialog;
        progressDialog.show();
        waitDialog = newDialog;
        return newDialog;
    }

    public static WaitDialog showWait(Context context, String message) {
        return show(context, message);
    }

    public static void dismiss() {
        if (waitDialog != null) {
            waitDialog.doDismiss();
            waitDialog = null;
        }
    }
}
