package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 启动时记下的系统参数：应用上下文和屏幕尺寸
 */
public class SystemParams {

    private static Context context;
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    /** 在Application.onCreate里调用一次 */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static Context getContext() {
        return context;
    }
}
