/*
 * Bridges Cordova plugin calls to the speech-recognition and wake-word singletons and reports
 * their events to JavaScript as JSON. Each manager holds one callback, so the newest controller
 * replaces earlier ones. Recognition results go out with type "asr": code "0" for final, "1" for
 * partial. A wake-up goes to JavaScript as type "wp" when the current activity is null or
 * MainActivity; otherwise a popup appears on that activity. onDestroy releases both managers.
 */
package com.zxy.studentapp.business.asr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;
import com.zxy.studentapp.ZXYApplication;
import com.zxy.studentapp.business.asr.bean.JsResultBean;
import com.zxy.studentapp.business.asr.impl.AsrCallBack;
import com.zxy.studentapp.business.asr.impl.WakeUpCallBack;
import com.zxy.studentapp.common.view.AlertPopWindow;

import org.apache.cordova.CordovaArgs;

public class VoiceAsController {
    private Activity activity;

    public VoiceAsController(Activity activity, BasePlugin basePlugin) {
        this.activity = activity;
        // getInstance creates the recognition engine with this activity only if none exists yet.
        AsrManager.getInstance(activity).setCallback(new AsrCallBack() {
            @Override
            public void finalResultCallBack(String result) {
                JsResultBean jsResultBean= new JsResultBean.Builder().setType("asr").setCode("0").setContent(result).Build();
                basePlugin.sendMessageToJS(GsonInstance.getIntance().toJson(jsResultBean));
            }

            @Override
            public void partialResultCallBack(String result) {
                JsResultBean jsResultBean= new JsResultBean.Builder().setType("asr").setCode("1").setContent(result).Build();
                basePlugin.sendMessageToJS(GsonInstance.getIntance().toJson(jsResultBean));
            }
        });
        WakeUpManager.getInstance(activity).setCallBack(new WakeUpCallBack() {
            @Override
            public void sucCallBack() {
                ZXYApplication application = (ZXYApplication) activity.getApplication();
                Activity currentActivity = application.getCurrentActivity();
                if (currentActivity != null && !(currentActivity instanceof MainActivity)){
                    // The popup is built inside runOnUiThread, so its view work runs on that
                    // activity's UI thread whichever thread delivered the wake event.
                    currentActivity.runOnUiThread(()->{
                        // A non-empty cached text under this key overrides the built-in string
                        // resource.
                        String message = LightCache.getInstance(activity).get("zxy.186628");
                        AlertPopWindow alertPopWindow = new AlertPopWindow(currentActivity, currentActivity.getWindow().getDecorView(), TextUtils.isEmpty(message) ? activity.getResources().getString(R.string.as_wakeup_scope_tip) : message, () -> {});
                        // Hiding the left button leaves the popup with one action; the callback
                        // passed in does nothing.
                        alertPopWindow.getScoreleftbtn().setVisibility(View.GONE);
                    });
                }else{
                    JsResultBean jsResultBean= new JsResultBean.Builder().setType("wp").setCode("0").setContent("0").Build();
                    basePlugin.sendMessageToJS(GsonInstance.getIntance().toJson(jsResultBean));
                }
            }
        });
    }

    /**
     * The Cordova arguments are ignored; getInstance rebuilds the engine if an earlier release
     * dropped it.
     */
    public void startAsr(CordovaArgs cordovaArgs){
        AsrManager.getInstance(activity).start(activity);
    }

    public void stopAsr(CordovaArgs cordovaArgs){
        AsrManager.getInstance(activity).stop();
    }

    public void startWakeup(CordovaArgs cordovaArgs){
        WakeUpManager.getInstance(activity).start(activity);
    }

    public void stopWakeup(CordovaArgs cordovaArgs){
        WakeUpManager.getInstance(activity).stop();
    }

    public void onDestroy() {
        // AsrManager.release drops its engine, so the next getInstance builds a new one.
        // WakeUpManager keeps its engine until the next start replaces it.
        AsrManager.getInstance(activity).release();
        WakeUpManager.getInstance(activity).release();
    }
}
