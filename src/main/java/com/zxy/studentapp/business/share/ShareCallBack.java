package com.zxy.studentapp.business.share;

import org.apache.cordova.PluginResult;

/**
 * Receives the results a ShareCallBackContext routes back from the share SDK logic classes.
 * type is the share target code (17 WeChat, 18 Moments, 19 QQ zone, 20 Weibo).
 */
public interface ShareCallBack {

    /**
     * Result of a "client installed" check: OK when installed, ERROR otherwise.
     */
    void handleIsInstalled(PluginResult pluginResult, int type);

    /**
     * Result of a share: OK when shared, ERROR with the SDK's message otherwise.
     */
    void handleShare(PluginResult pluginResult, int type);
}
