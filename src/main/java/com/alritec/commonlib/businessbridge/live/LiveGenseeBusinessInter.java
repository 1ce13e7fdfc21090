package com.alritec.commonlib.businessbridge.live;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Entry points of the optional Gensee live module, which the app loads by reflection with a
 * LiveGenseeMessagerInter as the only constructor argument.
 */
public interface LiveGenseeBusinessInter {

    void initialize(Activity activity);

    void vod(Activity activity, String cookie, String name);

    void toast(String content);

    void hideDoc(boolean showDoc);

    void leaveLive();

    /**
     * @param data the plugin's argument array as JSON text
     */
    void startLive(String data);

    void chatLive(String content, String receiver);

    void qaLive(String content);

    void getCollect(boolean onSuc);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onPause(boolean isLandscape);

    void onResume(boolean isLandscape);
}
