package com.zxy.studentapp.business.asr.impl;

import com.baidu.speech.EventListener;
import com.zxy.studentapp.business.asr.WakeUpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener of the "wp" EventManager. "wp.data" with errorCode 0 is a wake-up; "wp.data" with
 * another errorCode, or "wp.error", goes to WakeUpManager.onError with the event name and params.
 */
public class WPEventImpl implements EventListener {
    private WakeUpManager wakeUpManager;

    public WPEventImpl(WakeUpManager wakeUpManager) {
        this.wakeUpManager = wakeUpManager;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if ("wp.data".equals(name)) {
            try {
                if (new JSONObject(params).optInt("errorCode", -1) == 0) {
                    wakeUpManager.wakeupSuc();
                } else {
                    wakeUpManager.onError(name, params);
                }
            } catch (JSONException e) {
                wakeUpManager.onError(name, params);
            }
        } else if ("wp.error".equals(name)) {
            wakeUpManager.onError(name, params);
        }
    }
}
