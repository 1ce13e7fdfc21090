/*
 * Hosts the Cordova web app and wires native helpers around it. onCreate installs the crash
 * handler, may move the task to the background, then asks HotLoadManager for the start URL. Only
 * when that callback delivers a URL are the watermark loaded, the page loaded, the broadcast
 * receivers registered and PayPlugin attached, so everything that needs appView waits on it. The
 * orientation listener is enabled on resume and disabled on pause, and receivers registered in
 * initController are all unregistered in onDestroy. The isQnPlayer flag, set by a broadcast,
 * decides whether key presses also adjust volume.
 */
package com.zxy.studentapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.alritec.commonlib.RequestCodeConstants;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.BroadcastReciverManager;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.alritec.commonlib.utils.ScreenOrientationListener;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.utils.hoturl.HotLoadManager;
import com.alritec.commonlib.utils.log.CrashHandler;
import com.alritec.commonlib.view.PermissionRequestPop;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;

import java.io.IOException;

import okhttp3.Response;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    /**
     * Created in onCreate before any lifecycle callback uses it.
     */
    private ScreenOrientationListener mListener;

    /**
     * Set by the com.qnrtc.publish broadcast; while true, onKeyDown also passes key codes to
     * PhoneUtils.keyVolumeOption.
     */
    private boolean isQnPlayer;//七牛视频布局 声音调节

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        mListener = new ScreenOrientationListener(this);

        try {
            Bundle b = getIntent().getExtras();
            // With this extra set, the activity hides itself but still runs the rest of its setup.
            if (b != null && b.getBoolean("cdvStartInBackground", false)) {

                moveTaskToBack(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            HotLoadManager.getInstance().load(MainActivity.this, url -> {
                loadWaterMask();
                loadUrl(url);
                initController();
                ResizeContentViewListener.getInstance(MainActivity.this).init();
                // appView exists here because CordovaActivity.loadUrl creates it on first use; the
                // fixed id lets other code find the WebView by R.id.webview_id.
                appView.getEngine().getView().setId(R.id.webview_id);
                ((android.webkit.WebView) appView.getEngine().getView()).addJavascriptInterface(new com.zxy.paylib.pay.PayPlugin(MainActivity.this), "PayPlugin");
            }, launchUrl);
        }


        mListener.setOnOrientationChangedListener(new ScreenOrientationListener.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation events can arrive before the hot-load callback has created appView,
                // hence the null check.
                if(appView != null){
                    appView.handleOrientationChange(orientation);
                }
            }
        });

    }

    private void loadWaterMask() {
     // Runs on a pool thread so the database read and network call stay off the UI thread.
     ZXYThreadPools.getInstance().submit(()->{
         WaterMaskCacheDao waterMaskCacheDao = new WaterMaskCacheDao();
         WaterMaskCacheBean waterMaskCacheBean = waterMaskCacheDao.get();
         // Without a cached entry, no watermark is set up and no request is made.
         if (waterMaskCacheBean != null ){
             WaterMask.getInsatance().init(waterMaskCacheBean.getValue(),waterMaskCacheBean.getHosturl(),MainActivity.this);
             HttpUtils.getInsatance(getApplicationContext()).getRequest(waterMaskCacheBean.getHosturl() + "/api/v1/system/cloud-i18n/file/list/common", new HttpUtils.HttpCallback() {
                 @Override
                 public void sucCallback(Response response) throws IOException {
                     if(response.body()!=null){
                         String responseBody = response.body().string();
                         Log.e(TAG + " --> sucCallback" , "(MainActivity.java:109) --->" + responseBody);
                     }
                 }

                 @Override
                 public void failedCallback(String errorMessage) {

                 }
             });
         }
     });
    }

    private void initController() {
        //接收js的回调
        BroadcastReciverManager.getInstance().register("com.js.callback", this, (context, intent) -> {
            String js_msg = intent.getStringExtra("js_msg");
            String js_func = intent.getStringExtra("js_func");
            // Builds a javascript: URL from the two extras, so js_msg must be a valid JavaScript
            // expression: js_func "onPay" with js_msg {"ok":true} becomes
            // javascript:window.onPay({"ok":true}).
            appView.loadUrl("javascript:window." + js_func + "(" + js_msg + ")");
        });

        BroadcastReciverManager.getInstance().register("com.qnrtc.publish", this, (context, intent) -> {
            isQnPlayer = intent.getBooleanExtra("qnrtc", false);

        });

        PhoneUtils.getRootStatus(this);

        PhoneUtils.immersive(this);

        FileEncryptUtils.encryptThread(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initController: receivers registered against this activity are removed so
        // they do not outlive it.
        ApkDownloader.getInstance().release();
        BroadcastReciverManager.getInstance().unregisterAll(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResizeContentViewListener.getInstance(this).hideSoftKeyboard(this);
        // The listener stays disabled on devices that cannot report orientation, so no rotation
        // events reach the web view there.
        if (mListener.canDetectOrientation()) {
            Log.e("onOrientationChanged", "Can detect orientation");
            mListener.enable();
        } else {
            Log.e("onOrientationChanged", "Cannot detect orientation");
            mListener.disable();
        }
        // Umeng page tracking is skipped entirely unless the application initialised the SDK.
        if (ZXYApplication.isUmengInit) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mListener.disable();
        if (ZXYApplication.isUmengInit) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait restores the normal content height; landscape changes do
        // nothing here.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResizeContentViewListener.getInstance(this).normalHeight();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is inspected. A pop is shown for each denied permission whose
        // rationale the system will no longer show; for permissions [CAMERA, RECORD_AUDIO] with
        // results [GRANTED, DENIED], only RECORD_AUDIO can get one.
        if (requestCode == 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The index check keeps permissions[i] in range if the two arrays differ in
                    // length.
                    if (i < permissions.length && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        new PermissionRequestPop(this, R.layout.permission_request_pop, permissions[i]);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isQnPlayer) {
            PhoneUtils.keyVolumeOption(this, keyCode);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodeConstants.INSTALL_CODE) {
            // Returning from the install screen with INSTALL_CODE makes the downloader start setup
            // again.
            ApkDownloader.getInstance().startSetup(this);
        }
    }

    /**
     * 内存低检测
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Records a "memory" marker in LightCache; nothing in this class reads it back.
        LightCache.getInstance(getApplicationContext()).set("memory", "onLowMemory");
    }
}
