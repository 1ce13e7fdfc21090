/*
 * Builds one book panel as a Fragment around a WebView made in code, which EpubNavigator sets up
 * through init and loadPage before adding it and then drives through loadPage, setCss and
 * setWeight. Each of those stores its value first and touches the WebView only while one exists,
 * so a url, css or weight set before onCreateView or after onDestroyView takes effect when the
 * view is next built.
 */
package com.zxy.studentapp.business.epub.util;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;

import org.json.JSONObject;

/**
 * Shows the pages of one book of the navigator in a WebView. After every page load it applies
 * the reader CSS (JsText.jsEpub) and the document watermark (JsText.jsMainMask). A tap on the
 * page clicks the container (the reading area), links into the book go through the navigator.
 */
public class SplitPanel extends Fragment {
    /**
     * The asset scripts carry this prefix, but evaluateJavascript takes bare source, so it is cut
     * off by length before each script runs.
     */
    private static final String JS_PREFIX = "javascript:";

    private EpubNavigator navigator;
    private int book;
    private String url;
    private String css;
    private float weight = 1f;
    private WebView webView;

    void init(EpubNavigator navigator, int book, String css, float weight) {
        this.navigator = navigator;
        this.book = book;
        this.css = css;
        this.weight = weight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (navigator == null) {
            // Recreated by the system without its navigator: the activity adds fresh panels.
            return null;
        }
        webView = new WebView(getActivity());
        // Zero height with a weight lets a LinearLayout parent split its height between the
        // panels, e.g. with a ratio of 0.7 the selected panel gets 0.7 and the other 0.3.
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Links within the book go through the navigator, so the slider and a parallel
                // panel follow; it calls back into loadPage. Any other scheme returns false and
                // the WebView loads it itself.
                if (link.startsWith("file:")) {
                    navigator.setBookPage(link, book);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String finished) {
                super.onPageFinished(view, finished);
                // Each load replaces the document and drops whatever was injected before, so the
                // CSS and the watermark are applied again after every page.
                applyCss();
                showWaterMask();
            }
        });
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap, not the first tap of a double tap, becomes a click on
                // the container, which needs its own click listener to react.
                return container.performClick();
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false leaves scrolling, link taps and text selection to the WebView.
                return false;
            }
        });
        // Loads a url that loadPage stored while no view existed.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes later loadPage, setCss and setWeight calls only store their
        // values until a new view is built.
        webView = null;
    }

    void loadPage(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    void setCss(String css) {
        this.css = css;
        applyCss();
    }

    void setWeight(float weight) {
        this.weight = weight;
        if (webView != null) {
            // The weight only changes once the params are set again, which asks the parent for a
            // new layout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
            params.weight = weight;
            webView.setLayoutParams(params);
        }
    }

    private void applyCss() {
        if (webView != null && css != null && JsText.jsEpub != null) {
            // JSONObject.quote turns the CSS into a JS string literal with its quotes escaped,
            // ready to stand in for the placeholder.
            webView.evaluateJavascript(JsText.jsEpub.substring(JS_PREFIX.length())
                    .replace("EPUB_CSS_TEXT", JSONObject.quote(css)), null);
        }
    }

    private void showWaterMask() {
        WaterMask.getInsatance().docDisplayOrNot(new IWaterMask() {
            @Override
            public void imgCallBack(Bitmap bitmap, float alpha) {
                // Nothing is drawn while the image is still loading.
                if (bitmap != null) {
                    injectWaterMask("1", WaterMask.getInsatance().provideFileUrl());
                }
            }

            @Override
            public void textCallBack(String text, float alpha) {
                // An empty text means there is no text watermark to draw.
                if (!TextUtils.isEmpty(text)) {
                    injectWaterMask("2", WaterMask.getInsatance().provideText());
                }
            }

            @Override
            public void danmuCallBack(String barrageText, String marqueeText, boolean showBarrage, boolean showMarquee) {
            }
        });
    }

    /**
     * type "1": content is an image URL (base64 data URL); "2": content is the text to tile.
     */
    private void injectWaterMask(String type, String content) {
        // Does nothing until epubMask.js has been read or after the view is gone; the opacity goes
        // in as a bare number and the content as a quoted string.
        if (webView != null && JsText.jsMainMask != null) {
            webView.evaluateJavascript(JsText.jsMainMask.substring(JS_PREFIX.length())
                    .replace("WATER_MASK_TYPE", type)
                    .replace("WATER_MASK_OPACITY", String.valueOf(WaterMask.getInsatance().provideOpacity()))
                    .replace("WATER_MASK_CONTENT", JSONObject.quote(content)), null);
        }
    }
}
