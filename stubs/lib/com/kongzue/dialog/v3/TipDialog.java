// Stand-in for the DialogV3 library's tip dialog: shows its text in an android.widget.Toast.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.widget.Toast;

public class TipDialog {

    public enum TYPE {
        ERROR
    }

    public static TipDialog show(Context context, String message, TYPE type) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        return new TipDialog();
    }
}
