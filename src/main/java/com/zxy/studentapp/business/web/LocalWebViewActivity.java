/*
 * Shows a web page in a Tencent X5 WebView, taking its URL and title from the launching Intent.
 * Each time a page finishes loading, it asks WaterMask whether to overlay a watermark, and runs a
 * script in the page if so. init wires the layout, injected views, title bar and client callbacks,
 * then loads the URL. The back key walks the page history before closing the activity, and
 * onDestroy tears the WebView down and releases the injected fields.
 */
package com.zxy.studentapp.business.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.util.JsText;
import com.zxy.studentapp.common.view.TitleView;

public class LocalWebViewActivity extends Activity {

    @InjectView(R.id.common_webview)
    WebView commonWebview;
    @InjectView(R.id.title)
    TitleView titleView;
    @InjectView(R.id.iv)
    ImageView iv;
    /**
     * These empty defaults are overwritten in init by the Intent extras, which are null when the
     * launching Intent lacks them.
     */
    String url = "";
    String title = "";

    private long exitTime;

    private static final String TAG = "LocalWebViewActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The no-title request has to come before setContentView. Injection has to come after it,
        // because the views are looked up in the content just set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_webview_layout);
        ButterKnife.inject(this);
        titleView.getMoreView().setVisibility(View.INVISIBLE);
        titleView.getBackView().setOnClickListener(v->finish());
        try {
            Intent intent = getIntent();
            url = intent.getStringExtra("webUrl");
            title = intent.getStringExtra("webTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        commonWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                return super.shouldOverrideUrlLoading(view, weburl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //调用水印逻辑
                WaterMask.getInsatance().docDisplayOrNot(new IWaterMask() {
                    @Override
                    public void imgCallBack( final Bitmap bitmap, float alpha) {
                        float opacity = WaterMask.getInsatance().provideOpacity();
                        if(bitmap!=null){
                            // Fills the script's three placeholders: type "1" for an image
                            // watermark, the file URL from WaterMask as the text, and the opacity
                            // in Java float form (0.3f becomes "0.3"). The result is passed to
                            // loadUrl. It only runs when a non-null bitmap arrives, though the
                            // bitmap itself is not inserted.
                            commonWebview.loadUrl(JsText.jsExecel.replace("EXECUEL_WATER_MASK_TYPE","1").replace("WATER_MASK_TEXT",WaterMask.getInsatance().provideFileUrl()).replace("WATER_MASK_OPACITY",opacity+""));
                        }
                    }
                    @Override
                    public void textCallBack(String text, float alpha) {
                        if (!TextUtils.isEmpty(text)){
                            float opacity = WaterMask.getInsatance().provideOpacity();
                            // Same substitution with type "2" and WaterMask's provided text. It is
                            // skipped when the callback's text is null or empty, and opacity is
                            // read from WaterMask rather than from the alpha argument.
                            commonWebview.loadUrl(JsText.jsExecel.replace("EXECUEL_WATER_MASK_TYPE","2").replace("WATER_MASK_TEXT",WaterMask.getInsatance().provideText()).replace("WATER_MASK_OPACITY",opacity+""));
                        }
                    }
                    // Barrage and marquee callbacks are ignored in this screen.
                    @Override
                    public void danmuCallBack(String barrageText, String marqueeText, boolean showBarrage, boolean showMarquee) {

                    }
                });
            }

        });
        commonWebview.setWebChromeClient(new WebChromeClient());
        commonWebview.getSettings().setJavaScriptEnabled(true);// 设置支持Javascirpt
        commonWebview.getSettings().setSavePassword(false);
        commonWebview.getSettings().setDomStorageEnabled(true);
        commonWebview.loadUrl(url);
        Log.e(TAG, "init:  url :" + url);
        // A missing title extra (null), an empty one, or the literal string "null" all leave the
        // title bar blank.
        titleView.getTitleTv().setText(!TextUtils.isEmpty(title) && !"null".equals(title) ? title : "");

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the WebView history and only closes the activity when there is
        // none. Every other key goes to the default handling.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && commonWebview.canGoBack()) {
            commonWebview.goBack();
            return true;
        }

        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent before stopping, clearing and destroying it, so the
        // layout no longer holds the view being destroyed.
        if (commonWebview != null) {
            ViewParent parent = commonWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(commonWebview);
            }
            commonWebview.stopLoading();
            commonWebview.getSettings().setJavaScriptEnabled(false);
            commonWebview.clearHistory();
            commonWebview.clearView();
            commonWebview.removeAllViews();
            commonWebview.destroy();
        }
        super.onDestroy();
        // reset runs after super.onDestroy and nulls the injected fields. onConfigurationChanged
        // checks titleView for null because of this.
        ButterKnife.reset(this);
    }


    // 改变屏幕方向：横屏时隐藏标题头
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar with GONE, so it takes no space. Any other orientation
        // shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //当前为横屏
            if (this.titleView != null)
                this.titleView.setVisibility(View.GONE);
        } else { //当前不是横屏
            if (this.titleView != null)
                this.titleView.setVisibility(View.VISIBLE);
        }

    }


}
