// Stand-in for the web core SDK's setup: there is no extra web core here, so init reports the core
// ready and the view as not using it (the system WebView is used).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean usesExtraCore);
    }

    // No download or install ever happens, so the listener is never called.
    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
