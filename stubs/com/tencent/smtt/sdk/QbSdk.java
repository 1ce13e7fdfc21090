// Stand-in for Tencent X5 / TBS (com.tencent.smtt), which is not served here. It keeps only the calls the app
// start makes: there is never an X5 core, so settings are ignored, initX5Environment reports that the X5 view
// did not load (pages fall back to the system WebView), and getTbsVersion returns 0.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /**
     * 0: no X5 core installed.
     */
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
