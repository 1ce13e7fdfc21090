/*
 * Sets up process-wide libraries and tracks activities for the app. attachBaseContext installs
 * MultiDex first. onCreate then starts the utility library, LitePal, the activity tracker, OpenCV
 * and the QR detector. getCurrentActivity reads the tracker that initLifeCycle creates, so it
 * works only once onCreate has run. initUmeng sets the public isUmengInit flag only when its guard
 * passes.
 */
package com.zxy.studentapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.zbar.lib.QrCodeUtils.WeChatQRCodeDetector;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.ActivitLifecycleImpl;
import com.zxy.studentapp.business.live.PelvadorMiddleLauncher;

import java.util.HashMap;

import org.litepal.LitePal;
import org.opencv.OpenCV;

/**
 * Application entry point. onCreate does setup every process gets; init() holds the X5, Pelvador and
 * Umeng setup and is not called from onCreate here.
 */
public class ZXYApplication extends Application {

    /**
     * Starts false; only initUmeng sets it to true, just before configuring Umeng, and nothing
     * here resets it.
     */
    public static boolean isUmengInit = false;
    private ActivitLifecycleImpl activitLifecycle;
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate so the utility helpers already have the application when the
        // later setup steps run.
        Utils.init(this);
        initLogTools();
        LitePal.initialize(this);
        // Registering the tracker in onCreate means every activity created after startup is seen
        // by getCurrentActivity.
        initLifeCycle();
        PhoneUtils.closeAndroidPDialog();
        registerActivityLifecycleCallbacks(callbacks);
        // Both native components get the application context rather than an activity, so they are
        // not tied to any one screen.
        OpenCV.initAsync(getApplicationContext());
        WeChatQRCodeDetector.init(getApplicationContext());
    }

    public void init() {
        initX5startup();
        // Pelvador registers only in the main app process; X5 settings and Umeng run in any process
        // that calls init().
        if (PhoneUtils.isAppProcess(this)){
            Log.d("PhoneUtils","PelvadorSDK");
            PelvadorMiddleLauncher.getInstance().register(getApplicationContext());
        }
        initUmeng();
    }

    /**
     * 友盟统计
     */
    private void initUmeng() {
        if (!TextUtils.isEmpty("")) {
            isUmengInit = true;
            UMConfigure.setLogEnabled(true);
            UMConfigure.init(this, "", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initLogTools() {

    }

    private void initQnrtc() {
    }

    private void initLanguage() {
    }


    private void initX5startup(){
        // Raw map of TBS flags handed to QbSdk.initTbsSettings; the keys are passed exactly as
        // written.
        HashMap map = new HashMap();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        Log.e("tbs", "initX5startup: " + QbSdk.getTbsVersion(getApplicationContext()));
    }

    private void initLifeCycle() {
        activitLifecycle = new ActivitLifecycleImpl();
        registerActivityLifecycleCallbacks(activitLifecycle);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can already be
        // loaded when onCreate starts its libraries.
        MultiDex.install(base);
    }

    /**
     * activitLifecycle is null until onCreate runs initLifeCycle, so calling this earlier throws
     * NullPointerException.
     */
    public Activity getCurrentActivity(){
        return activitLifecycle.getCurrentActivity();
    }

    /**
     * Assigned at construction; onCreate registers it alongside the tracker, and each of its
     * handlers has an empty body.
     */
    Application.ActivityLifecycleCallbacks callbacks = new  Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };


}
