// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served here. It answers as an
// installed Weibo whose user declines: see WeiboShareAPI.
package com.sina.weibo.sdk;

/**
 * Weibo's answer to a share.
 */
public class WeiboResponse {

    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public int errCode;
}
