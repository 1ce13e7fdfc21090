// Stand-in for Tencent X5 / TBS (com.tencent.smtt), which is not served here, routing to Android's WebView:
// the X5 settings are the platform WebView's (WebView.getSettings() is Android's own), so this type only
// carries their names, such as WebSettings.LayoutAlgorithm.
package com.tencent.smtt.sdk;

public abstract class WebSettings extends android.webkit.WebSettings {
}
