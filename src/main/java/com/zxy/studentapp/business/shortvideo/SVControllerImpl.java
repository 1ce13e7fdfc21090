package com.zxy.studentapp.business.shortvideo;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;

/**
 * JS actions of the short-video plugin, plus the recorder's activity result.
 */
public interface SVControllerImpl {

    void initRecorder(CordovaArgs args, CallbackContext callbackContext);

    void maskOption(CordovaArgs args, CallbackContext callbackContext);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
