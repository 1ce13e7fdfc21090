package com.veldetra.utils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class LifePlugin extends CordovaPlugin {

    CallbackContext callbackContext;

    /**
     * Keeps the callback of the "lifeCycle" action for later lifecycle events.
     *
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, false if not.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Only "lifeCycle" is accepted, and a later call replaces the stored callback.
        if ("lifeCycle".equals(action)) {
            this.callbackContext = callbackContext;
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // "0" signals a stop. Keeping the callback lets the same JS listener fire again on every
        // later stop.
        PluginResult result = new PluginResult(PluginResult.Status.OK, "0");
        result.setKeepCallback(true);
        if (callbackContext != null) {
            callbackContext.sendPluginResult(result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
