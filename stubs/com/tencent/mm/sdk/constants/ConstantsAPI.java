// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), which is not served here.
// It answers as an installed WeChat whose user declines: see WXAPIFactory.
package com.tencent.mm.sdk.constants;

/**
 * Command types of requests and responses (BaseReq.getType, BaseResp.getType).
 */
public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
