// Stand-in for Tencent X5 / TBS (com.tencent.smtt), which is not served here, routing to Android's WebView:
// the answer to a web view's request, passed on to the platform WebView's own callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
