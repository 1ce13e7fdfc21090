package com.zxy.gensee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gensee.entity.InitParam;

/**
 * Entry to the native mobile live screen (GenseeLiveActivity).
 */
public class GenseeLive {

    /**
     * Called once when the live plugin starts. The room SDK needs no global setup before a room
     * is opened, so nothing is prepared here.
     */
    public static void initConfiguration(Context context) {
    }

    /**
     * Opens the room of param, publishing from this device when publish is true, watching
     * otherwise. The host activity is resumed when the screen closes.
     */
    public static void startLive(Activity activity, InitParam param, boolean publish) {
        Intent intent = new Intent(activity, GenseeLiveActivity.class);
        intent.putExtra(GenseeLiveActivity.EXTRA_PARAM, param);
        intent.putExtra(GenseeLiveActivity.EXTRA_PUBLISH, publish);
        activity.startActivity(intent);
    }
}
