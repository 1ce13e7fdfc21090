package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.WeiboMessage;
import com.sina.weibo.sdk.WeiboResponse;
import com.sina.weibo.sdk.WeiboShareAPI;
import com.zxy.studentapp.BuildConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weibo share. Weibo answers with a new intent to the sharing activity, which hands it to
 * onNewIntent; the answer goes to the callback of the last share.
 */
public class WeiboSDKLogic implements WeiboShareAPI.Response {

    /**
     * The activity a share is started from; the caller sets it around execute, so it is only read
     * while execute runs.
     */
    public static Activity funcActivity;

    private static WeiboSDKLogic instance;

    private final WeiboShareAPI shareAPI;

    private CallbackContext currentCallbackContext;

    private WeiboSDKLogic(Context context, String appKey) {
        shareAPI = WeiboShareAPI.create(context, appKey);
    }

    /**
     * @param appKey the Weibo app key, null for BuildConfig.WEIBOID; only used by the first call,
     *               which creates the instance
     */
    public static synchronized WeiboSDKLogic getInstance(Activity activity, String appKey) {
        if (instance == null) {
            instance = new WeiboSDKLogic(activity.getApplicationContext(),
                    appKey != null ? appKey : BuildConfig.WEIBOID);
        }
        return instance;
    }

    public CallbackContext getCurrentCallbackContext() {
        return currentCallbackContext;
    }

    /**
     * Actions: "checkClientInstalled" (success or error at once) and "shareToWeibo" (answered
     * through onNewIntent). Returns false for an unknown action.
     */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "checkClientInstalled":
                if (shareAPI.isWeiboAppInstalled()) {
                    callbackContext.success();
                } else {
                    callbackContext.error("Weibo is not installed");
                }
                return true;
            case "shareToWeibo":
                shareToWeibo(args, callbackContext);
                return true;
            default:
                return false;
        }
    }

    /**
     * args[0]: {title, description, url}, shared as a link.
     */
    private void shareToWeibo(CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        JSONObject params = args.getJSONObject(0);
        WeiboMessage message = new WeiboMessage();
        message.title = params.optString("title");
        message.description = params.optString("description");
        message.actionUrl = params.optString("url");
        currentCallbackContext = callbackContext;
        if (!shareAPI.shareMessage(funcActivity, message)) {
            callbackContext.error("sharefail");
        }
    }

    public void onNewIntent(Intent intent) {
        shareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(WeiboResponse response) {
        switch (response.errCode) {
            case WeiboResponse.ERR_OK:
                currentCallbackContext.success();
                break;
            case WeiboResponse.ERR_CANCEL:
                currentCallbackContext.error("cancel by user");
                break;
            default:
                currentCallbackContext.error("sharefail");
                break;
        }
    }
}
