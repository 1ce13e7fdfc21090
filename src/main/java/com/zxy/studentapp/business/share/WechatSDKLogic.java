package com.zxy.studentapp.business.share;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxy.studentapp.BuildConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat share and sign-in. The request goes to WeChat through the registered IWXAPI; WeChat
 * answers through the app's wxapi entry activity, which reports to getCurrentCallbackContext(),
 * the callback of the last request sent.
 */
public class WechatSDKLogic {

    private static WechatSDKLogic instance;

    /**
     * Null when registering the app id with WeChat failed.
     */
    private IWXAPI wxAPI;

    private CallbackContext currentCallbackContext;

    private WechatSDKLogic(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, BuildConfig.WECHATID);
        if (api.registerApp(BuildConfig.WECHATID)) {
            wxAPI = api;
        }
    }

    public static synchronized WechatSDKLogic getInstance(Context context) {
        if (instance == null) {
            instance = new WechatSDKLogic(context.getApplicationContext());
        }
        return instance;
    }

    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    public CallbackContext getCurrentCallbackContext() {
        return currentCallbackContext;
    }

    /**
     * Actions: "isWXAppInstalled" (success or error at once), "share" and "sendAuthRequest" (answered
     * later by the entry activity). Returns false for an unknown action.
     */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (wxAPI == null) {
            callbackContext.error("WeChat is not registered");
            return true;
        }
        switch (action) {
            case "isWXAppInstalled":
                if (wxAPI.isWXAppInstalled()) {
                    callbackContext.success();
                } else {
                    callbackContext.error("WeChat is not installed");
                }
                return true;
            case "share":
                share(args, callbackContext);
                return true;
            case "sendAuthRequest":
                sendAuthRequest(args, callbackContext);
                return true;
            default:
                return false;
        }
    }

    /**
     * args[0]: {scene: 0 chat | 1 Moments, message: {title, description, media: {webpageUrl}}};
     * a flat {scene, title, description, url} is read the same way.
     */
    private void share(CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        JSONObject params = args.getJSONObject(0);
        JSONObject message = params.has("message") ? params.getJSONObject("message") : params;
        JSONObject media = message.optJSONObject("media");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = media != null ? media.optString("webpageUrl") : message.optString("url");
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        mediaMessage.title = message.optString("title");
        mediaMessage.description = message.optString("description");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = mediaMessage;
        req.scene = params.optInt("scene") == 1 ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        send(req, callbackContext);
    }

    /**
     * args[0]: scope (default snsapi_userinfo), args[1]: state, echoed back with the code.
     */
    private void sendAuthRequest(CordovaArgs args, CallbackContext callbackContext) {
        SendAuth.Req req = new SendAuth.Req();
        req.transaction = "auth" + System.currentTimeMillis();
        req.scope = TextUtils.isEmpty(args.optString(0)) ? "snsapi_userinfo" : args.optString(0);
        req.state = args.optString(1);
        send(req, callbackContext);
    }

    private void send(BaseReq req, CallbackContext callbackContext) {
        // Kept before sending: WeChat may answer before sendReq returns.
        currentCallbackContext = callbackContext;
        if (!wxAPI.sendReq(req)) {
            callbackContext.error("发送失败");
        }
    }
}
