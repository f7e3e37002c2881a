// Stand-in for the DialogV3 library's in-app notification: shows title and message in an android.widget.Toast.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.widget.Toast;

import com.kongzue.dialog.util.DialogSettings;

public class Notification {

    public static Notification show(Context context, String title, String message, int iconResId, DialogSettings.STYLE style) {
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_LONG).show();
        return new Notification();
    }
}
