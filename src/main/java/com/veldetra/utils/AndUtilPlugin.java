/*
 * Cordova plugin that hands its reflectively dispatched actions to an AndroidUtilsController and
 * forwards activity lifecycle events to it. Static helpers push resume, pause and progress events
 * into the page through the web view of AndroidUtilsController.andUtilPlugin. They also manage one
 * shared Timer: resume starts it, while pause and destroy cancel it. While it runs, updateProgress
 * fires every minute after an initial 10 second delay.
 */
package com.veldetra.utils;

import android.content.Intent;
import android.content.res.Configuration;

import com.zxy.studentapp.business.utils.AndroidUtilsController;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class AndUtilPlugin extends BasePlugin {
    /**
     * Created in initialize; the lifecycle overrides below dereference it, so they rely on
     * initialize having run first.
     */
    public AndroidUtilsController androidUtilsController;
    /**
     * Static, so one timer and task are shared by every instance; startTimer and cancelTimer set
     * both or clear both together.
     */
    public static TimerTask mUpdateProgressTask;
    public static Timer mTimer;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        androidUtilsController = new AndroidUtilsController(cordova, this);
    }

    @Override
    protected Object getSubController() {
        return androidUtilsController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        androidUtilsController.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        androidUtilsController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidUtilsController.onDestroy();
        // Stops the timer so it does not keep calling into a web view that is being torn down.
        cancelTimer();
    }

    public static void resumeToJs(String data) {
        // The timer starts even when no plugin is registered; each tick then returns early in
        // updateProgress.
        startTimer();
        if (AndroidUtilsController.andUtilPlugin == null) {
            return;
        }
        // data is inserted into the script as is, so the caller must pass a JavaScript expression
        // such as JSON text. For example, {"a":1} gives try
        // {window.docResumeCallBack({"a":1});}catch(e){}. The try/catch means a missing page
        // function fails silently.
        String jsMethodFormat = "try {window.docResumeCallBack(%s);}catch(e){}";
        String jsMethod = String.format(jsMethodFormat, data);
        AndroidUtilsController.andUtilPlugin.webView.loadUrl("javascript:" + jsMethod);
    }

    public static void pauseToJs(String data) {
        cancelTimer();
        if (AndroidUtilsController.andUtilPlugin == null) {
            return;
        }
        String jsMethodFormat = "try {window.docPauseCallBack(%s);}catch(e){}";
        String jsMethod = String.format(jsMethodFormat, data);
        AndroidUtilsController.andUtilPlugin.webView.loadUrl("javascript:" + jsMethod);
    }

    public static void updateProgress() {
        if (AndroidUtilsController.andUtilPlugin == null) {
            return;
        }
        String jsMethodFormat = "try {window.updateAndroidProgress(%s);}catch(e){}";
        // Formatting with an empty string yields a call with no argument,
        // window.updateAndroidProgress().
        String jsMethod = String.format(jsMethodFormat, "");
        // The timer ticks on its own thread; the web view is called on the UI thread.
        AndUtilPlugin plugin = AndroidUtilsController.andUtilPlugin;
        plugin.cordova.getActivity().runOnUiThread(() -> plugin.webView.loadUrl("javascript:" + jsMethod));
    }

    public static void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mUpdateProgressTask != null) {
            mUpdateProgressTask.cancel();
            mUpdateProgressTask = null;
        }
    }

    public static void startTimer() {
        // Cancelling first keeps repeated resumes from stacking several timers.
        cancelTimer();
        mTimer = new Timer();
        mUpdateProgressTask = new TimerTask() {
            @Override
            public void run() {
                updateProgress();
            }
        };
        // The first tick comes after 10000 ms and later ticks every 60000 ms. A cancelled Timer
        // cannot be scheduled again, which is why a new one is built on every start.
        mTimer.schedule(mUpdateProgressTask, 10000, 60 * 1000);
    }
}
