// Stand-in for the auto-update library's entry point: checkUpdate() asks the source that init() was
// given, tells the listeners whether the installed version is the latest, and offers a newer one on the
// shown screen, downloading its package through Android's download manager.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AppUpdateUtils {

    private static AppUpdateUtils instance;
    private static Application context;
    private static UpdateConfig updateConfig;
    private static Activity shown;

    private final List<AppUpdateInfoListener> appUpdateInfoListeners = new ArrayList<>();

    public static void init(Application application, UpdateConfig config) {
        context = application;
        updateConfig = config;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { shown = activity; }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static synchronized AppUpdateUtils getInstance() {
        if (instance == null) {
            instance = new AppUpdateUtils();
        }
        return instance;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        if (!appUpdateInfoListeners.contains(listener)) {
            appUpdateInfoListeners.add(listener);
        }
        return this;
    }

    public void checkUpdate() {
        OkHttpUtils.get().url(updateConfig.getBaseUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                LibraryUpdateEntity entity = (LibraryUpdateEntity) new Gson().fromJson(response, updateConfig.getModelClass().getClass());
                boolean latest = !newer(entity.getAppVersionName(), installedVersion());
                for (AppUpdateInfoListener listener : new ArrayList<>(appUpdateInfoListeners)) {
                    listener.isLatestVersion(latest);
                }
                if (!latest) {
                    offer(entity);
                }
            }
        });
    }

    private static String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    // Compares dotted version names number by number.
    private static boolean newer(String version, String installed) {
        String[] a = version.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static void offer(LibraryUpdateEntity entity) {
        // The offer is a plain AlertDialog on the last resumed activity, and Android's download
        // manager only fetches the package, with no install step; the library shows its own update
        // screen and installs the download itself.
        new AlertDialog.Builder(shown)
                .setTitle("软件更新")
                .setMessage("发现新版本：" + entity.getAppVersionName() + "\n" + entity.getAppUpdateLog())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(new DownloadManager.Request(Uri.parse(entity.getAppApkUrls())));
                })
                .setNegativeButton("暂不更新", null)
                .show();
    }
}
