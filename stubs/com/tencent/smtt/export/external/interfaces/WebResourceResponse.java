// Stand-in for Tencent X5 / TBS (com.tencent.smtt), which is not served here, routing to Android's WebView:
// a resource answered in place of the network, handed to the platform WebView as its own WebResourceResponse.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
