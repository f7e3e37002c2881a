/*
 * Each method creates and shows a Toast at once with the given context. error and info behave the
 * same and differ only in name.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息。error和info用长提示，success用短提示。
 */
public class ToastUtil {

    public static void error(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void info(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void success(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
