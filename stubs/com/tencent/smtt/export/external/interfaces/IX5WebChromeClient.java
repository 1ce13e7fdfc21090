// Stand-in for Tencent X5 / TBS (com.tencent.smtt), which is not served here, routing to Android's WebView:
// only the full-screen view callback, passed on to the platform WebView's own.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {

        /**
         * Tells the web view that the full-screen view was dismissed.
         */
        void onCustomViewHidden();
    }
}
