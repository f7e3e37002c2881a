// Stand-in for the auto-update library's entry point: checkUpdate() hands its answer to the listeners.
// The app configures no update source, so no newer version is known and the installed one is the latest.
package com.cretin.www.cretinautoupdatelibrary.utils;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateUtils {

    private static AppUpdateUtils instance;

    private final List<AppUpdateInfoListener> appUpdateInfoListeners = new ArrayList<>();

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
        for (AppUpdateInfoListener listener : new ArrayList<>(appUpdateInfoListeners)) {
            listener.isLatestVersion(true);
        }
    }
}
