/*
 * Keeps the application Context in a static field. getContext returns null until init has run.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;

/**
 * 启动时记下的系统参数：应用上下文
 */
public class SystemParams {

    private static Context context;

    /** 在Application.onCreate里调用一次 */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
