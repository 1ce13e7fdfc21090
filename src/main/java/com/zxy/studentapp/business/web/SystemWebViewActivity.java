/*
 * Shows a web page in the platform WebView with JavaScript and DOM storage enabled, using the URL
 * and title passed in the launching Intent. init sets up the layout, injected views and title bar,
 * then loads the URL through a WebViewClient with no overrides. The back key walks page history
 * before closing, onDestroy detaches and destroys the WebView, and orientation changes hide or
 * show the title bar.
 */
package com.zxy.studentapp.business.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public class SystemWebViewActivity extends Activity {

    @InjectView(R.id.common_webview)
    WebView commonWebview;
    @InjectView(R.id.title)
    TitleView titleView;
    @InjectView(R.id.web_view_container)
    FrameLayout mViewContainer;


    String url = "";
    String title = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // The window feature must be requested before setContentView, and injection must follow it
        // so the views exist to be found.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.system_common_webview_layout);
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
        WebSettings webSettings = commonWebview.getSettings();// 获取设置
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setDomStorageEnabled(true);
        // With a client set and no overrides, link navigation loads inside this WebView rather
        // than being handed to another app.
        commonWebview.setWebViewClient(new WebViewClient() {


        });

        commonWebview.loadUrl(url);
        // A null, empty or literal "null" title leaves the title bar blank.
        titleView.getTitleTv().setText(!TextUtils.isEmpty(title) && !"null".equals(title) ? title : "");

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent events) {

        // Back steps through page history while there is any.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && commonWebview.canGoBack()) {
            commonWebview.goBack();
            return true;
        }

        // With no history left, back closes the activity only when the event's action is
        // ACTION_UP. Other events fall through to the default handler.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (events.getAction() == KeyEvent.ACTION_UP)) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, events);
    }


    @Override
    protected void onDestroy() {

        // Detaches the WebView from its container, then stops it, disables JavaScript, clears it
        // and destroys it.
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
        // Nulls the injected fields after teardown, which is why onConfigurationChanged checks
        // titleView for null.
        ButterKnife.reset(this);
    }


    // 改变屏幕方向：横屏时隐藏标题头
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape removes the title bar from layout, and other orientations restore it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //当前为横屏
            if (this.titleView != null)
                this.titleView.setVisibility(View.GONE);
        } else { //当前不是横屏
            if (this.titleView != null)
                this.titleView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }




}
