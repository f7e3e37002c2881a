/*
 * A second toast helper. showToast is short and warning is long. error and success forward to
 * ToastUtil, so their lengths follow that class.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息，error和success与ToastUtil相同
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void error(Context context, String msg) {
        ToastUtil.error(context, msg);
    }

    public static void success(Context context, String msg) {
        ToastUtil.success(context, msg);
    }

    public static void warning(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
