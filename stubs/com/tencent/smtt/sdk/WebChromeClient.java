// Stand-in for Tencent X5 / TBS (com.tencent.smtt), which is not served here, routing to Android's WebView:
// the browser-UI callbacks the app overrides; WebView.setWebChromeClient forwards the platform WebView's to them.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    /**
     * The file input of the older kernels. Android's WebView (API 21+) asks through onShowFileChooser only.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
    }

    /**
     * false: the page's file input is not handled.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public abstract static class FileChooserParams {

        /**
         * An intent that picks files of the types the page's file input accepts.
         */
        public abstract Intent createIntent();

        /**
         * The picked file uris of a chooser result, or null when nothing was picked.
         */
        public static Uri[] parseResult(int resultCode, Intent data) {
            return android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }
    }
}
