package com.veldetra.utils;

import com.zxy.studentapp.business.asr.VoiceAsController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * Hosts speech recognition and wake-up: JS actions (startAsr, stopAsr, startWakeup, stopWakeup)
 * go to the VoiceAsController made in initialize, whose results come back through sendMessageToJS.
 */
public class VoicePlugin extends BasePlugin {
    private VoiceAsController voiceAsController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        voiceAsController = new VoiceAsController(cordova.getActivity(), this);
    }

    @Override
    protected Object getSubController() {
        return voiceAsController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voiceAsController.onDestroy();
    }
}
