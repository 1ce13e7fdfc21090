package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.shortvideo.SVController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * Hosts the short-video recorder: JS actions (initRecorder, maskOption) go to the SVController
 * made in initialize. The recorder is started with this plugin, so its result comes back through
 * onActivityResult.
 */
public class SVPlugin extends BasePlugin {
    private SVController svController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        svController = new SVController(this);
    }

    @Override
    protected Object getSubController() {
        return svController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        svController.onActivityResult(requestCode, resultCode, intent);
    }
}
