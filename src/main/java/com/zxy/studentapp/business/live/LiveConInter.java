/*
 * Gives LivePlugin a single contract for the live-class features. Each action gets the raw
 * CordovaArgs of the JS call and the CallbackContext that carries the answer back, so every
 * implementation parses its own arguments. The other methods pass on setup and activity events.
 */
package com.zxy.studentapp.business.live;

import android.content.res.Configuration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * The live-class actions JS sends to LivePlugin, and the lifecycle the plugin forwards.
 */
public interface LiveConInter {
    void initialize(CordovaInterface cordova, CordovaWebView webView);

    /**
     * A JS call that never gets a result through callbackContext leaves its callback waiting.
     */
    void vod(CordovaArgs args, CallbackContext callbackContext);

    void toast(CordovaArgs args, CallbackContext callbackContext);

    void hideDoc(CordovaArgs args, CallbackContext callbackContext);

    void leaveLive(CordovaArgs args, CallbackContext callbackContext);

    void startLive(CordovaArgs args, CallbackContext callbackContext);

    void chatLive(CordovaArgs args, CallbackContext callbackContext);

    void qaLive(CordovaArgs args, CallbackContext callbackContext);

    void getCollect(CordovaArgs args, CallbackContext callbackContext);

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onPause(boolean multiWindowMode);

    void onResume(boolean multiWindowMode);
}
