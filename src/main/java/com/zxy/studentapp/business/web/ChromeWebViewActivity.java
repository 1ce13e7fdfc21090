/*
 * Shows one web page in a plain WebView under a title bar, taking the page address and title from
 * the launching intent. init inflates the layout and binds views with ButterKnife. It then reads
 * the extras, configures the WebView clients and settings, and loads the page. The back key walks
 * back through the WebView history before closing the screen. onDestroy detaches and destroys the
 * WebView, and the title bar is hidden in landscape.
 */
package com.zxy.studentapp.business.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

/**
 * 纯webview layout 布局对应
 * chrome_common_webview_layout.xml
 * 跳转使用参数：
 * Intent.putextra:
 * 标题： webTitle
 * 跳转url：webUrl
 */
public class ChromeWebViewActivity extends Activity {

    @InjectView(R.id.common_webview)
    WebView commonWebview;
    @InjectView(R.id.title)
    TitleView titleView;
    String url = "";
    String title = "";

    private long exitTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chrome_common_webview_layout);
        // Injection needs the inflated layout, so it follows setContentView; the @InjectView
        // fields are null until this runs.
        ButterKnife.inject(this);
        titleView.getMoreView().setVisibility(View.INVISIBLE);
        titleView.getBackView().setOnClickListener(v -> {
            finish();
        });
        try{
            Intent intent = getIntent();
            // getStringExtra returns null for a missing extra, which replaces the empty-string
            // defaults of url and title.
            url= intent.getStringExtra("webUrl");
            title=intent.getStringExtra("webTitle");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Installing a WebViewClient that returns the default result keeps link navigation inside
        // this WebView.
        commonWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        commonWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onPermissionRequest(PermissionRequest request) {
                // Only the page this screen was opened on gets the camera and microphone
                if (TextUtils.equals(request.getOrigin().getHost(), Uri.parse(url).getHost())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        commonWebview.getSettings().setSavePassword(false);
        commonWebview.getSettings().setJavaScriptEnabled(true);
        commonWebview.getSettings().setDomStorageEnabled(true);
        commonWebview.loadUrl(url);
        // A missing title, or the literal text "null", shows an empty title.
        titleView.getTitleTv().setText((TextUtils.isEmpty(title)||"null".equals(title))?"":title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while history exists; otherwise it closes the screen. All other
        // keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && commonWebview.canGoBack()) {
            commonWebview.goBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (commonWebview != null) {
            // The WebView is removed from its parent before destroy is called; stopping loads and
            // turning JavaScript off come before the history and views are cleared.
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
        // Clears the injected view fields after teardown.
        ButterKnife.reset(this);
    }

    /**
     * 处理横竖屏问题
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar, and any other orientation shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
