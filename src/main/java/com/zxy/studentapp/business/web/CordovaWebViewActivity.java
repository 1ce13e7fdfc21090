/*
 * Hosts a Cordova web view with a native title bar and loads a page whose address can come from
 * the launching intent. onCreate reads the extras and asks HotLoadManager for the address. Its
 * callback loads that address and gives the engine view the id R.id.webview_id, which
 * VideoControllerImpl uses to find it. onCreate then adds the title bar to the web view's parent
 * and watches layout until the web view has a non-zero size. The remaining overrides mostly defer
 * to CordovaActivity; they add volume-key handling while isQnPlayer is set and unregister
 * broadcasts on destroy.
 */
package com.zxy.studentapp.business.web;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.BroadcastReciverManager;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.utils.hoturl.GetUrlCallback;
import com.alritec.commonlib.utils.hoturl.HotLoadManager;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.common.view.TitleView;

import org.apache.cordova.CordovaActivity;

public class CordovaWebViewActivity extends CordovaActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    @Nullable
    private TitleView mTitleView;
    /**
     * Set from the broadcast registered in initController; while it is true, onKeyDown passes key
     * codes to PhoneUtils.keyVolumeOption.
     */
    private boolean isQnPlayer = false;
    private String mTitle;
    /**
     * Status bar height from PhoneUtils, stored at the end of onCreate.
     */
    private int mStatusBarHeight;
    /**
     * First child of the title bar, captured in onCreate.
     */
    private View mChildAt;
    /**
     * The address that the hot-load callback handed to loadUrl.
     */
    private String mLoadUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // When cdvStartInBackground is true, the task moves to the back right after
                // creation.
                boolean startInBackground = bundle.getBoolean("cdvStartInBackground", false);
                if (startInBackground) {
                    moveTaskToBack(true);
                }
                if (bundle != null) {
                    // An empty or missing webUrl keeps the default launchUrl.
                    String webUrl = bundle.getString("webUrl", "");
                    if (!TextUtils.isEmpty(webUrl)) {
                        this.launchUrl = webUrl;
                    }
                    mTitle = bundle.getString("webTitle");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so a page is requested even if reading the extras throws. Whenever
            // HotLoadManager calls back, the given address is loaded, ResizeContentViewListener is
            // started and the engine view receives R.id.webview_id.
            GetUrlCallback callback = loadUrl -> {
                this.mLoadUrl = loadUrl;
                loadUrl(loadUrl);
                ResizeContentViewListener.getInstance(this).init();

                appView.getEngine().getView().setId(R.id.webview_id);
            };
            HotLoadManager.getInstance().load(this, callback, launchUrl);
        }

        // The title bar is added to this parent below, next to the engine view; the cast requires
        // the parent to be a ViewGroup.
        ViewParent parent = appView.getEngine().getView().getParent();



        mTitleView = new TitleView(this);
        mTitleView.getBackView().setOnClickListener(v -> {
            finish();
        });
        mTitleView.getTitleTv().setText(TextUtils.isEmpty(mTitle)?"":mTitle);
        mTitleView.getMoreView().setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams paramsTitle = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleView.setLayoutParams(paramsTitle);
        mChildAt = mTitleView.getChildAt(0);


        // Stays registered until onGlobalLayout sees a non-zero size and removes it.
        appView.getEngine().getView().getViewTreeObserver().addOnGlobalLayoutListener(this);



        mTitleView.setBackgroundColor(GlobalConstants.DEFAULT_BG_COLOR);
        ((ViewGroup) parent).addView(mTitleView);
        mStatusBarHeight = PhoneUtils.getStatusBarHeight(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 添加水印
     */
    private void loadWaterMask() {
        // The database read runs on the shared thread pool; without a cached entry no watermark is
        // set up.
        ZXYThreadPools.getInstance().submit(() -> {
            WaterMaskCacheBean waterMaskCacheBean = new WaterMaskCacheDao().get();
            if (waterMaskCacheBean != null) {
                WaterMask.getInsatance().init(waterMaskCacheBean.getValue(), waterMaskCacheBean.getHosturl(), this);
            }
        });
    }

    /**
     * 初始化Controller层
     */
    private void initController() {
        //判断是否启动成功(用于判断控制声音的播放)
        BroadcastReciverManager.getInstance().register("com.qnrtc.publish", this, (context, intent) -> {
            // A missing extra counts as false.
            isQnPlayer = intent.getBooleanExtra("qnrtc", false);
        });

        PhoneUtils.getRootStatus(this);
        PhoneUtils.immersive(this);
        PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), true, "#ffffff");

        // 处理文件加解密
        FileEncryptUtils.encryptThread(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receivers that were registered with this activity, such as the one from
        // initController.
        BroadcastReciverManager.getInstance().unregisterAll(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /** 竖屏时恢复内容区域的正常高度 **/
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResizeContentViewListener.getInstance(this).normalHeight();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume handling applies only while isQnPlayer is true, and the key is still passed to
        // CordovaActivity afterwards.
        if (isQnPlayer) {
            PhoneUtils.keyVolumeOption(this, keyCode);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Records the low-memory event in LightCache under the key "memory".
        LightCache.getInstance(this.getApplicationContext()).set("memory","onLowMemory");
    }

    @Override
    public void onGlobalLayout() {
        // Layout can run before the view is measured, so the listener stays until both width and
        // height are non-zero, then removes itself so later layouts skip the check.
        if (appView.getEngine().getView().getWidth() != 0 && appView.getEngine().getView().getHeight() != 0) {
            appView.getEngine().getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}
