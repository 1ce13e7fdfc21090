/*
 * Ties the controller to the Cordova page lifecycle: each override first runs the plugin's own
 * super handling, then forwards the same event to the controller.
 */
package com.veldetra.utils;

import android.content.res.Configuration;

import com.zxy.studentapp.business.video.VideoControllerImpl;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * Hosts the course video player: JS actions go to the VideoControllerImpl made in initialize.
 */
public class VideoPlugin extends BasePlugin {
    /**
     * Created only in initialize; the overrides below use it with no null check, so they rely on
     * initialize having run first.
     */
    public VideoControllerImpl videoController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        videoController = new VideoControllerImpl(this);
    }

    @Override
    protected Object getSubController() {
        return videoController;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Pause and resume reach the controller with the multitasking flag unchanged.
        videoController.ActivityOnPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        videoController.ActivityOnResume(multitasking);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoController.onDestroy();
    }
}
