/*
 * Holds a shared in-memory log string and stores a push binding flag in private preferences.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送绑定状态和推送日志缓存
 */
public class BaiduUtils {

    /** 推送回调的日志，每条一行 */
    public static String logStringCache = "";

    /** 记录设备是否已绑定推送 */
    public static void setBind(Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences("push_bind", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sp.edit().putBoolean("bind_flag", flag).apply();
    }
}
