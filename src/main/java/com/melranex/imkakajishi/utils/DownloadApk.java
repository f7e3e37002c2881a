/*
 * Queues an installer package download with the system DownloadManager into the app's external
 * Downloads directory. It then listens for the completion broadcast and opens the installer for
 * that download. downloadApk stores the enqueue id in a static field, and the receiver compares
 * each broadcast against it. So registerBroadcast must be active before the download finishes, and
 * only the latest download is installed. removeFile clears an earlier file of the same name before
 * a new download.
 */
package com.melranex.imkakajishi.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 用系统下载管理器下载新版安装包，下载完成后打开安装界面
 */
public class DownloadApk {

    private static final String APK_NAME = "update.apk";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * -1 means nothing has been queued; the receiver ignores every broadcast until a real id is
     * stored.
     */
    private static long downloadId = -1;
    /**
     * Static so unregisterBroadcast can reach it; only one receiver is kept at a time.
     */
    private static BroadcastReceiver receiver;

    /**
     * 开始下载。description显示在下载通知里，appName作通知标题。
     */
    public static void downloadApk(Context context, String url, String description, String appName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setDescription(description);
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved under a fixed name in the app's external Downloads directory, the same file
        // removeFile deletes.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
    }

    /**
     * 删除上次下载的安装包，避免下载管理器另起文件名
     */
    public static void removeFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            File apk = new File(dir, APK_NAME);
            if (apk.exists()) {
                apk.delete();
            }
        }
    }

    /**
     * 监听下载完成。重复注册时先注销旧的。
     */
    public static void registerBroadcast(Context context) {
        // Unregistering first means repeated calls leave a single receiver, so each completion
        // opens the installer once.
        unregisterBroadcast(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads, or without an id extra, are ignored.
                if (id != -1 && id == downloadId) {
                    install(ctx, id);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion broadcast comes from the download provider, another app, so on Android
        // 13 and later the receiver has to be exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 没有注册过时什么也不做
     */
    public static void unregisterBroadcast(Context context) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // registered on another context
            }
            // Cleared even when unregistering failed, so later calls do not retry with the old
            // receiver.
            receiver = null;
        }
    }

    private static void install(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = manager.getUriForDownloadedFile(id);
        // Null when the download did not succeed, and then nothing is opened.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // The read grant lets the installer open the content Uri. NEW_TASK is needed because the
        // context passed in here is not known to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
