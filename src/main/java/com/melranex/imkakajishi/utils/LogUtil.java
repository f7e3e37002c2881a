/*
 * Passes messages straight to android.util.Log. The one-argument d uses the fixed app tag, the
 * other methods take the caller's tag, and the three-argument e also logs the throwable's stack
 * trace.
 */
package com.melranex.imkakajishi.utils;

import android.util.Log;

/**
 * Log helper over android.util.Log.
 */
public class LogUtil {
    private static final String TAG = "imkakajishi";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
