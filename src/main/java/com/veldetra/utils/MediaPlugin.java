package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.media.controller.MediaController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * Hosts the media classes: JS actions (initUi, openShortVideo, chooseVideoCover) go to the
 * MediaController made in initialize. The dispatchers start their screens with this plugin, so
 * their results come back through onActivityResult.
 */
public class MediaPlugin extends BasePlugin {
    private MediaController mediaController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mediaController = new MediaController(this, cordova);
    }

    @Override
    protected Object getSubController() {
        return mediaController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mediaController.onActivityResult(requestCode, resultCode, intent);
    }
}
