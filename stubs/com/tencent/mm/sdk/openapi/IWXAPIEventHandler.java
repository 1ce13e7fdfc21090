// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), which is not served here.
// It answers as an installed WeChat whose user declines: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Implemented by the app's wxapi entry activity; IWXAPI.handleIntent calls it.
 */
public interface IWXAPIEventHandler {

    /** A request WeChat sends to the app. */
    void onReq(BaseReq req);

    /** WeChat's answer to a request the app sent. */
    void onResp(BaseResp resp);
}
