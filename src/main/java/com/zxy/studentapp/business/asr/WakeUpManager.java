/*
 * Owns the wake-word engine as a process singleton. Each start builds a fresh engine, loads a
 * keyword file from assets and registers a listener. Detections reach wakeupSuc and go on to the
 * one callback set by setCallBack. stop and release check eventManager for null, so they are
 * harmless before any start. release clears the callback but keeps the engine, and the next start
 * stops and replaces it.
 */
package com.zxy.studentapp.business.asr;

import android.app.Activity;
import android.content.Context;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.asr.impl.WPEventImpl;
import com.zxy.studentapp.business.asr.impl.WakeUpCallBack;

import java.util.HashMap;
import java.util.Map;

public class WakeUpManager {

    private EventManager eventManager;
    private WPEventImpl eventListener;
    private WakeUpCallBack wakeUpCallBack;
    private Activity activity;

    private WakeUpManager() {

    }

    private static class SingleInstanceHolder {
        private final static WakeUpManager wakeUpManager = new WakeUpManager();
    }

    public static WakeUpManager getInstance(Context context) {

        // The engine is not created here; only start creates one, with the activity it is given.
        SingleInstanceHolder.wakeUpManager.initInstace(context);
        return SingleInstanceHolder.wakeUpManager;
    }


    private void initInstace(Context context) {
        if (eventManager != null) {

        }
    }

    /**
     * The previous engine is stopped and its listener unregistered first, so only the newest
     * manager listens and delivers wake-up events, bound to this activity.
     */
    public void start(Activity activity) {
        this.activity = activity;
        if (eventManager != null) {
            eventManager.send("wp.stop", null, null, 0, 0);
            eventManager.unregisterListener(eventListener);
        }
        eventManager = EventManagerFactory.create(activity, "wp");
        eventListener = new WPEventImpl(this);

        eventManager.registerListener(eventListener);
        Map<String, Object> map = new HashMap<>();
        map.put("kws-file", "assets://WakeUp.bin");
        String json = GsonInstance.getIntance().toJson(map);
        eventManager.send("wp.start", json, null, 0, 0);
        // The audio permission is checked after the start command has already been sent.
        PhoneUtils.checkAudioPermission(activity);
    }

    public void stop() {
        if (eventManager != null) {
            eventManager.send("wp.stop", null, null, 0, 0);
        }
    }

    public void release() {
        stop();
        if (eventManager != null) {
            eventManager.unregisterListener(eventListener);
        }
        wakeUpCallBack = null;
    }

    public void  setCallBack(WakeUpCallBack wakeUpCallBack) {
        this.wakeUpCallBack = wakeUpCallBack;
    }

    public void wakeupSuc() {
        // After release, detections are dropped until setCallBack installs a new callback.
        if (wakeUpCallBack != null){
            wakeUpCallBack.sucCallBack();
        }
    }

    public void onError(String caller, String json) {

    }
}
