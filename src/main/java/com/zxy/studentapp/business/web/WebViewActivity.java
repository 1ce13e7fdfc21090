/*
 * Shows a page in a WebView, taking its URL and title from the "webUrl" and "webTitle" extras. The
 * WebViewClient routes navigations: some links close the screen and pass a URL back as
 * "special_url", payment schemes open an external app, and an oauth2 link gets the session token
 * added. It also injects the bundled cordova.js after each page finishes. The WebChromeClient
 * starts file pickers with startActivityForResult; onActivityResult answers the callback it stored
 * and clears it. The orientation listener sends each orientation to the page as a cordova event,
 * and it runs only between onResume and onPause.
 */
package com.zxy.studentapp.business.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.veldetra.utils.AndUtilPlugin;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ScreenOrientationListener;
import com.alritec.commonlib.utils.hoturl.AssetsUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.utils.AndroidUtilsController;
import com.zxy.studentapp.common.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

    private static final String TAG = "WebViewActivity";
    @InjectView(R.id.common_webview)
    WebView commonWebview;
    @InjectView(R.id.title)
    TitleView titleView;
    /**
     * Start URL from the "webUrl" extra; shouldOverrideUrlLoading compares the oauth2 link's host
     * against this one.
     */
    String url = "";
    String title = "";
    /**
     * Single-Uri callback from openFileChooser, answered and cleared in onActivityResult under
     * FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser; only one is kept pending at a time.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * The two request codes tell onActivityResult which stored callback a picker result belongs
     * to.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 2;
    private long exitTime;
    private ScreenOrientationListener mListener;
    @InjectView(R.id.web_view_container)
    FrameLayout mViewContainer;
    /**
     * Set when a payment link is handed to another app; shouldInterceptRequest reads it and clears
     * it.
     */
    private boolean isPay = false;
    private static final String INJECTION_TOKEN = "customscheme://injection";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters here: the window feature must be requested before setContentView, and the
     * views can only be injected once the layout is set.
     */
    private void init() {
        mListener = new ScreenOrientationListener(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_webview_layout);
        ButterKnife.inject(this);
        titleView.getMoreView().setVisibility(View.INVISIBLE);

        titleView.getBackView().setOnClickListener(v -> {
            finish();
        });
        // If the extras are absent, url and title stay null; the title is turned into an empty
        // string further down.
        try {
            Intent intent = getIntent();
            url = intent.getStringExtra("webUrl");
            title = intent.getStringExtra("webTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        commonWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("webviewactivity", "(shouldOverrideUrlLoading.java:141) --->" + url);
                // A URL on one of the detail paths ends this screen, and the caller gets
                // RESULT_CANCELED with the URL in "special_url".
                if (isJumpUrl(url)) {
                    Intent intentTemp = new Intent();
                    intentTemp.putExtra("special_url", url);
                    setResult(Activity.RESULT_CANCELED, intentTemp);
                    finish();
                    return true;
                } else if (url.contains("sectionType=3")) {
                    AndroidUtilsController.andUtilPlugin.sendMessageToJS(url);
                } else if (url.contains("oauth2-center.html")
                        && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
                    // The token only goes to the host of the page this screen was opened on
                    String token = GlobalConstants.token;
                    // For example, "Bearer__abc" becomes "abc" and is appended as "&code=abc", so
                    // the link is expected to already carry a query string.
                    token = token.replace("Bearer__", "");
                    url = url.concat("&code=").concat(token);
                    // url is reassigned above, so the lambda needs this final copy.
                    final String finalUrl = url;
                    // The changed URL is loaded instead, and returning true cancels the original
                    // navigation.
                    runOnUiThread(() -> view.loadUrl(finalUrl));
                    return true;
                }


                // Phone links open the dialer with the number instead of loading as a page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // This is taken only if some installed app resolves the link; otherwise the URL
                // falls through to the later checks and default loading.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent wxIntent = new Intent();
                    wxIntent.setAction(Intent.ACTION_VIEW);
                    wxIntent.setData(Uri.parse(url));
                    if (wxIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(wxIntent);
                        isPay = true;
                        return true;
                    }
                }

                if (url.contains("exitwebviewandbacktoapp")) {
                    Intent intentTemp = new Intent();
                    String redirecturl = url.split("redirect_url=")[1];
                    intentTemp.putExtra("special_url", redirecturl);
                    setResult(Activity.RESULT_CANCELED, intentTemp);
                    finish();
                    return true;
                }
                if (url.contains("alipay")) {
                    try {
                        // The URL is percent-decoded first, so a scheme link carried inside an
                        // encoded parameter can be found. The link is cut from the scheme to the
                        // end: for example "h?u=<scheme>%3Fx%3D1" yields "<scheme>?x=1".
                        String decode = URLDecoder.decode(url, "UTF-8");
                        if (decode.contains("alipays://platformapi/startapp")) {
                            String startAppUrl = decode.substring(decode.indexOf("alipays://platformapi/startapp"));
                            if (!TextUtils.isEmpty(startAppUrl)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(startAppUrl));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                    isPay = true;
                                    return true;
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // reload the payment page once after returning from a payment app
                if (url.contains("#/mobile-payment")) {
                    // isPay is cleared before the reload, so the reloaded payment URL, for example
                    // "h/#/mobile-payment?id=5&loop=1", does not trigger another reload.
                    if (isPay) {
                        url = url.concat("&loop=1");
                        isPay = false;
                        final String finalUrl = url;
                        runOnUiThread(() -> view.loadUrl(finalUrl));
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                String jsLocal = "www/cordova.js";
                String cordova = AssetsUtils.getString(jsLocal, WebViewActivity.this.getApplicationContext());
                commonWebview.loadUrl("javascript:" + cordova);
            }
        });

        commonWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                super.openFileChooser(uploadMsg, acceptType, capture);
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier pending request is answered with null before it is replaced, so it
                // is not left waiting.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();

                if (intent != null) {
                    // With no MIME type from the page, the picker is opened for any file type.
                    if (TextUtils.isEmpty(intent.getType())) {
                        intent.setType("*/*");
                    }
                }

                try {
                    WebViewActivity.this.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                if (view != null) {
                    mViewContainer.removeAllViews();
                    mViewContainer.addView(view);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                mViewContainer.removeAllViews();
                mViewContainer.addView(commonWebview);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });

        // JavaScript and DOM storage are needed by the pages and the injected cordova script.
        commonWebview.getSettings().setJavaScriptEnabled(true);
        commonWebview.getSettings().setSavePassword(false);
        commonWebview.getSettings().setDomStorageEnabled(true);

        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden, which is set further
        // down.
        commonWebview.getSettings().setSupportZoom(true);
        commonWebview.getSettings().setBuiltInZoomControls(true);
        commonWebview.getSettings().setUseWideViewPort(true);
        commonWebview.getSettings().setLoadWithOverviewMode(true);
        commonWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        commonWebview.getSettings().setDisplayZoomControls(false);
        commonWebview.loadUrl(url);
        String webTitle = "";
        // A title of the literal text "null" is shown as empty, the same as a missing title.
        if (TextUtils.isEmpty(title) || "null".equals(title)) {
            webTitle = "";
        } else {
            webTitle = title;
        }
        titleView.getTitleTv().setText(webTitle);

        // Each orientation is wrapped as {"value":n}; for example 90 runs
        // cordova.fireDocumentEvent('handleDeviceOrientationChange',{"value":90}), which relies on
        // the cordova.js injected in onPageFinished.
        mListener.setOnOrientationChangedListener(new ScreenOrientationListener.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                //构造jsonObject对象值
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("value", orientation);
                    String js = "cordova.fireDocumentEvent('handleDeviceOrientationChange',%s)";
                    String jsStr = String.format(js, jsonObject.toString());
                    commonWebview.loadUrl("javascript:" + jsStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else {
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && commonWebview.canGoBack()) {
            commonWebview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private boolean isJumpUrl(String url) {

        return url.contains("/study/subject/detail") ||
                url.contains("/study/course/detail") ||
                url.contains("/live/detail/") ||
                url.contains("/exam/exam-detail/") ||
                url.contains("/study/task/") ||
                url.contains("/exam/research-activity/") ||
                url.contains("/activity/gensee/detail/") ||
                url.contains("/exam/paper/");
    }


    @Override
    protected void onDestroy() {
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
        ButterKnife.reset(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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

    @Override
    protected void onResume() {
        super.onResume();
        if (mListener.canDetectOrientation()) {
            Log.e("onOrientationChanged", "Can detect orientation");
            mListener.enable();
        } else {
            Log.e("onOrientationChanged", "Cannot detect orientation");
            mListener.disable();
        }
        AndUtilPlugin.resumeToJs("");

    }

    @Override
    protected void onPause() {
        // Orientation updates stop while paused, and the page's script is told about the pause
        // before PhoneUtils.checkHijack runs on this activity.
        super.onPause();
        mListener.disable();
        AndUtilPlugin.pauseToJs("");
        PhoneUtils.checkHijack(this);
    }
}
