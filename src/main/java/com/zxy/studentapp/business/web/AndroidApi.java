/*
 * Exposes one JavaScript-callable method to a WebView, which returns an empty string.
 */
package com.zxy.studentapp.business.web;

import android.webkit.JavascriptInterface;

public class AndroidApi
{
    /**
     * 测试无参数
     */
    @JavascriptInterface
    public String selectFromAlbum()
    {
        return "";
    }
}
