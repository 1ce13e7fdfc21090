// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), which is not served here.
// It answers as an installed WeChat whose user declines: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends the request to WeChat; the answer comes back to the app's wxapi entry activity. */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the intent that started the entry activity and calls
     * handler.onResp; false when the intent carries no answer.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
