package com.zxy.studentapp.business.asr;

import android.app.Activity;
import android.content.Context;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.asr.impl.AsrCallBack;
import com.zxy.studentapp.business.asr.impl.AsrEventImpl;

/**
 * Process-wide wrapper around one "asr" EventManager. Results go only to the callback set last,
 * and are dropped while none is set.
 */
public class AsrManager {
    /**
     * 百度语音
     */
    private EventManager eventManager = null;
    private AsrEventImpl eventListener;
    private AsrCallBack asrCallBack;

    private AsrManager() {
    }

    public void onPartialResult(String results) {
        if (asrCallBack != null){
            asrCallBack.partialResultCallBack(results);
        }
    }

    private static class SingletonHolder {
        private static final AsrManager asrManager = new AsrManager();
    }

    /**
     * Every call passes a context; only a call with no manager (the first, or the first after
     * release) creates one, and contexts from the other calls are ignored.
     */
    public final static AsrManager getInstance(Context context) {
        SingletonHolder.asrManager.initEventManager(context);
        return SingletonHolder.asrManager;
    }

    /**
     * 创建语音识别并注册事件监听
     */
    public void initEventManager(Context context) {
        // The guard keeps one manager and one listener registration across repeated getInstance
        // calls.
        if (eventManager == null) {
            eventManager = EventManagerFactory.create(context,"asr");
            eventListener = new AsrEventImpl(this);
            eventManager.registerListener(eventListener);
        }
    }

    public void start(Activity activity) {
        eventManager.send("asr.start", "{}", null, 0, 0);
        PhoneUtils.checkAudioPermission(activity);
    }

    public void onFinalResult(String results) {
        if (asrCallBack != null){
            asrCallBack.finalResultCallBack(results);
        }
    }

    public void setCallback(AsrCallBack asrCallBack){
        this.asrCallBack = asrCallBack;
    }

    public void stop() {
        eventManager.send("asr.stop", null, null, 0, 0);
    }

    public void cancel(){
        eventManager.send("asr.cancel", null, null, 0, 0);
    }

    /**
     * eventManager is dropped here, so a later getInstance creates and registers a fresh one.
     */
    public void release(){
        cancel();
        eventManager.unregisterListener(eventListener);
        eventManager = null;
        asrCallBack = null;
    }

}
