/*
 * Wraps a Cordova callback context so plugin results go to a ShareCallBack tagged with a share
 * code; a construction-time flag picks the installed-check handler or the share handler.
 */
package com.zxy.studentapp.business.share;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.jetbrains.annotations.Nullable;

public class ShareCallBackContext extends CallbackContext {

    private ShareCallBack shareCallBack;
    /**
     * Passed back unchanged with every result so the handler can match it to its request.
     */
    private int sharecode ;
    private boolean shareCheckInstalled = false;

    public ShareCallBackContext(@Nullable String callbackId
            , @Nullable CordovaWebView webView
            , ShareCallBack shareCallBack
            , int sharecode
            , boolean shareCheckInstalled) {
        super(callbackId, webView);
        this.shareCallBack = shareCallBack;
        this.sharecode = sharecode;
        this.shareCheckInstalled = shareCheckInstalled;
    }



    // Routes the result to the share callback instead of the web view
    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        // Without a share callback the result is dropped, since super is never called.
        if(shareCallBack != null){
            if(shareCheckInstalled) {
                shareCallBack.handleIsInstalled(pluginResult,sharecode);
            }else{
                shareCallBack.handleShare(pluginResult,sharecode);
            }
        }
    }
}
