// Stand-in for Baidu's YeYing customer-service SDK (com.baidu.yeying), which is not served here.
// It keeps only the calls the app makes; its customer-service screen is replaced by a message.
package com.baidu.yeying.kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class YeYingManager {

    private static final String TAG = "YeYingManager";

    private static YeYingManager instance;

    public static synchronized YeYingManager sharedYYSDK() {
        if (instance == null) {
            instance = new YeYingManager();
        }
        return instance;
    }

    /**
     * The SDK's sign-in service cannot be reached, so the token is never checked.
     */
    public void initWithToken(String token, String domain) {
        Log.w(TAG, "sign-in service for " + domain + " not reachable, token not checked");
    }

    /**
     * The stand-in's screen is a plain message without a title bar, so these settings are not used.
     */
    public void configTitleBar(String title, String titleColor, int backIconRes) {
    }

    /**
     * Shows, on the UI thread, a message in place of the customer-service screen; with no screen to show it over
     * (a closing activity) it fails, as the SDK's own screen would.
     */
    public void show(Activity activity, String mode) {
        if (activity.isFinishing()) {
            throw new IllegalStateException("cannot show the " + mode + " customer service: the activity is closing");
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("The customer-service screen of the YeYing SDK is not available here.")
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }
}
