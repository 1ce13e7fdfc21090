// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served here. It answers as an
// installed Weibo whose user declines: see WeiboShareAPI.
package com.sina.weibo.sdk;

/**
 * A link shared to Weibo.
 */
public class WeiboMessage {

    public String title;
    public String description;
    public String actionUrl;
}
