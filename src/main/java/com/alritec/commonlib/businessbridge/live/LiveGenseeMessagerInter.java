package com.alritec.commonlib.businessbridge.live;

import android.app.Activity;

/**
 * Calls from the Gensee live module back into the app's live plugin.
 */
public interface LiveGenseeMessagerInter {

    Activity getActivity();

    /**
     * Sends a live event to the web page: key names the event, value is its payload.
     */
    void sendMessageToJS(String key, Object value);
}
