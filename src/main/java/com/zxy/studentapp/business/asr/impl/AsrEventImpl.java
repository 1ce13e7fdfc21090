/*
 * Narrows the recogniser's events down to results and sends them to AsrManager. Final text goes to
 * onFinalResult and partial text to onPartialResult. Any other event name or result type is
 * dropped, and params that won't parse are only printed.
 */
package com.zxy.studentapp.business.asr.impl;

import com.baidu.speech.EventListener;
import com.zxy.studentapp.business.asr.AsrManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener of the "asr" EventManager. Results come as "asr.partial" events whose JSON params hold
 * "result_type" (partial_result or final_result) and "best_result" (the recognised text).
 */
public class AsrEventImpl implements EventListener {
    private AsrManager asrManager;

    public AsrEventImpl(AsrManager asrManager) {
        this.asrManager = asrManager;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Without params there is nothing to parse, so the event is ignored.
        if (!"asr.partial".equals(name) || params == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            // optString doesn't throw on a missing key, so only malformed JSON reaches the catch.
            String resultType = json.optString("result_type");
            String result = json.optString("best_result");
            if ("final_result".equals(resultType)) {
                asrManager.onFinalResult(result);
            } else if ("partial_result".equals(resultType)) {
                asrManager.onPartialResult(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
