/*
 * Forwards each Cordova lifecycle event (pause, resume, destroy and configuration change) to the
 * live controller once the base plugin has handled it. The controller is only created in
 * initialize, so none of these calls may arrive before initialize has run.
 */
package com.veldetra.utils;

import android.content.res.Configuration;

import com.zxy.studentapp.business.live.GenseeMiddleBusiness;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * Hosts the live classes: JS actions go to the GenseeMiddleBusiness made in initialize.
 */
public class LivePlugin extends BasePlugin {
    public GenseeMiddleBusiness liveController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The controller gets this plugin and then the same cordova and webView that the base
        // plugin just received.
        liveController = new GenseeMiddleBusiness(this);
        liveController.initialize(cordova, webView);
    }

    @Override
    protected Object getSubController() {
        return liveController;
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        liveController.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        liveController.onResume(multitasking);
    }

    @Override
    public void onDestroy() {
        // The base teardown runs before the controller's, in the same order as the other forwarded
        // events.
        super.onDestroy();
        liveController.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        liveController.onConfigurationChanged(newConfig);
    }
}
