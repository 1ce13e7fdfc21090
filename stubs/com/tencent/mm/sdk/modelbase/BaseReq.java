// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), which is not served here.
// It answers as an installed WeChat whose user declines: see WXAPIFactory.
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat with IWXAPI.sendReq.
 */
public abstract class BaseReq {

    /** Handed back unchanged in the response. */
    public String transaction;

    /** One of the ConstantsAPI.COMMAND_* values. */
    public abstract int getType();
}
