/*
 * Handles WeChat callbacks by giving each incoming intent to the SDK's handleIntent, which calls
 * onResp or onReq on this activity. The outcome is reported through the callback context that the
 * WechatSDKLogic singleton currently holds. A successful login is turned into a JSON object of
 * code, state, country and lang; other successful response types get a bare success, and each
 * failure code gets one error message. If the API object or the callback context is missing, the
 * activity closes without reporting anything.
 */
package com.alritec.shenergy.wxapi;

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

/**
 * 用于接收微信返回, 具体的回调为onResp
 * <p>
 * 封装的功能包含：
 * <p>
 * 1. 登录
 * 2. 分享
 * 3. 支付
 */
public class EntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (null == WechatSDKLogic.getInstance(this).getWxAPI()) {
                startMainActivity();
            } else {
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(getIntent(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the intent that is being
        // handled now.
        setIntent(intent);
        try {
            if (null == WechatSDKLogic.getInstance(this).getWxAPI()) {
                startMainActivity();
            } else {
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(intent, this);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResp(BaseResp resp) {


        Log.d("ShareLogic", resp.toString());
        // Without a callback context no result can be delivered, so the activity closes at once.
        if (null == WechatSDKLogic.getInstance(this).getCurrentCallbackContext()) {
            startMainActivity();
            return;
        }
        // Exactly one success or error call is made per response; codes that are not listed fall
        // through to the default error.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // type 1: SendAuth (login) response
                if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH)
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success();
                else
                    auth(resp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("用户点击取消并返回");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("授权失败");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("发送失败");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("普通错误");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("微信不支持");
                break;
            default:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("未知错误");
                break;
        }

        // Finishing after the report keeps this activity from lingering once WeChat has returned.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are ignored apart from closing the activity.
        finish();
    }

    protected void auth(BaseResp resp) {
        // Only reached for COMMAND_SENDAUTH responses, which is what makes this cast hold.
        SendAuth.Resp sendResp = (SendAuth.Resp) resp;

        Log.d("ShareLogic", sendResp.toString());

        JSONObject obj = new JSONObject();
        // If a put fails, the exception is logged and the partly filled object is still passed to
        // success.
        try {
            obj.put("code", sendResp.code);
            obj.put("state", sendResp.state);
            obj.put("country", sendResp.country);
            obj.put("lang", sendResp.lang);
        } catch (JSONException e) {
            Log.e("ShareLogic", e.getMessage());
        }

        WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success(obj);
    }

    /**
     * Just closes this activity; no other screen is started.
     */
    protected void startMainActivity() {
        finish();
    }
}
