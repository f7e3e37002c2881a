/*
 * A process-wide singleton holding the application context. It checks whether the system download
 * provider package is enabled, and opens that package's app details screen so the user can turn it
 * back on.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 检查系统下载管理器是否可用，不可用时打开它的设置页让用户启用
 */
public class DownLoadUtils {

    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    private static DownLoadUtils instance;
    private final Context context;

    private DownLoadUtils(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownLoadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadUtils(context);
        }
        return instance;
    }

    /**
     * 下载管理器已被用户停用、或设备上没有它时为false
     */
    public boolean canDownload() {
        try {
            // Throws IllegalArgumentException when the package does not exist, which is treated as
            // unavailable. The DEFAULT and ENABLED states both count as available.
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 打开下载管理器的应用详情页
     */
    public void skipToDownloadManager() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE));
        // NEW_TASK is required because the start comes from the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
