/*
 * Connects the live module to the Cordova plugin: the activity comes from the plugin's Cordova
 * interface, and each event is put into a two-entry map that the shared Gson instance turns into a
 * JSON string before the plugin passes it on.
 */
package com.zxy.studentapp.business.live;

import android.app.Activity;

import com.alritec.commonlib.StatusConstants;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.utils.GsonInstance;
import com.veldetra.utils.LivePlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the live module's events to JS as {"code":key,"data":value} through the plugin.
 */
public class GenseeMessagerImpl implements LiveGenseeMessagerInter {
    private final LivePlugin plugin;

    public GenseeMessagerImpl(LivePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public Activity getActivity() {
        return plugin.cordova.getActivity();
    }

    @Override
    public void sendMessageToJS(String key, Object value) {
        // A HashMap gives no fixed key order in the JSON, and Gson writes the value according to
        // its runtime type.
        Map<String, Object> message = new HashMap<>();
        message.put(StatusConstants.LIVE_JS_CODE, key);
        message.put(StatusConstants.LIVE_JS_DATA, value);
        plugin.sendMessageToJS(GsonInstance.getIntance().toJson(message));
    }
}
