/*
 * Receives result intents from the SDK and routes each outcome to the pending JavaScript callback
 * held by WechatSDKLogic. onCreate and onNewIntent pass the intent to the shared API, which calls
 * back onReq or onResp on this activity. onResp maps the response's error code to a success or
 * error on the stored callback, first turning an auth response into JSON, and then finishes.
 * startMainActivity and auth are protected, so a subclass can change the fallback path and the
 * auth payload.
 */
package com.base.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zxy.studentapp.business.share.WechatSDKLogic;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With no registered API there is nothing to hand the intent to. startMainActivity
            // closes the activity here unless a subclass overrides it. Exceptions are
            // printed and the activity stays open.
            if (WechatSDKLogic.getInstance(this).getWxAPI() == null) {
                startMainActivity();
            } else {
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(
                        getIntent(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this delivery rather than the
        // one that first started the activity.
        setIntent(intent);
        try {
            if (WechatSDKLogic.getInstance(this).getWxAPI() == null) {
                startMainActivity();
            } else {
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(intent, this);
            }
        } catch (Exception e) {
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Requests coming from the SDK are not handled here; the activity just closes.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.d("ShareLogic", resp.toString());
        // With no pending callback the response is only logged, and startMainActivity closes the
        // activity.
        if (WechatSDKLogic.getInstance(this).getCurrentCallbackContext() == null) {
            startMainActivity();
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only an auth response carries a code to return, so it goes through auth; any
                    // other successful type, such as a share, reports success with no payload.
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                        auth(resp);
                    } else {
                        WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("用户点击取消并返回");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("授权失败");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("微信不支持");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("发送失败");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("普通错误");
                    break;
                // Any error code not listed above is reported as an unknown error.
                default:
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("未知错误");
                    break;
            }
            // Runs after every branch of the switch, so the activity closes once the callback has
            // been settled.
            finish();
        }
    }

    protected void auth(BaseResp resp) {
        // The cast holds only because onResp calls this for COMMAND_SENDAUTH responses; a subclass
        // calling it with another response type gets a ClassCastException.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        Log.d("ShareLogic", authResp.toString());
        JSONObject respJson = new JSONObject();
        // A null field is left out of the object rather than written, and a JSONException is only
        // logged, so the partly filled object is still sent as success.
        try {
            respJson.put("code", authResp.code);
            respJson.put("state", authResp.state);
            respJson.put("country", authResp.country);
            respJson.put("lang", authResp.lang);
        } catch (JSONException e) {
            Log.e("ShareLogic", e.getMessage());
        }
        WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success(respJson);
    }

    /**
     * Fallback when there is no API or no pending callback; this base version only closes the
     * activity.
     */
    protected void startMainActivity() {
        finish();
    }
}
