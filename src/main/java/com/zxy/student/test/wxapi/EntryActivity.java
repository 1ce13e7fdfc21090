/*
 * Receives WeChat SDK callbacks and reports their outcome to the callback context held by the
 * WechatSDKLogic singleton. onCreate and onNewIntent both pass the incoming Intent to the shared
 * IWXAPI, which dispatches to onReq or onResp with this activity as the handler. When no API
 * object exists, the activity only finishes. onResp maps the error code to one success or error
 * call, turning successful auth responses into a JSON object first, then finishes. The activity
 * keeps no state of its own.
 */
package com.zxy.student.test.wxapi;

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
 * 微信回调Activity
 */
public class EntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (WechatSDKLogic.getInstance(this).getWxAPI() == null) {
                startMainActivity();
            } else {
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(getIntent(), this );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the Intent that first launched the
        // activity.
        setIntent(intent);

        try {
            if (WechatSDKLogic.getInstance(this).getWxAPI() == null) {
                startMainActivity();
            } else {
                WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(intent, this );
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("ShareLogic", resp.toString());
        // With no waiting callback context there is nobody to report to, so the activity closes
        // through startMainActivity, which here only calls finish.
        if (WechatSDKLogic.getInstance(this).getCurrentCallbackContext()==null) {
            startMainActivity();
            return;
        }
        // Each listed code sends a fixed message to error(), and any unlisted code gets the
        // default unknown-error message, so exactly one report is made before finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only auth responses carry a code; every other successful type, such as a share,
                // reports success without a payload.
                if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success();
                } else {
                    auth(resp);
                }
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
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("微信不支持");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("普通错误");
                break;
            default:
                WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("未知错误");
                break;
        }
        finish();
    }

    /**
     * 获取 token 等授权信息
     * @param resp
     */
    protected void auth(BaseResp resp) {
        // The cast is valid only because onResp calls this for COMMAND_SENDAUTH responses.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        Log.d("ShareLogic", authResp.toString());
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", authResp.code);
            obj.put("state", authResp.state);
            obj.put("country", authResp.country);
            obj.put("lang", authResp.lang);
        } catch (JSONException e) {
            // After logging, execution continues, so any fields already put are still delivered
            // below.
            Log.e("ShareLogic", e.getMessage());
        }
        WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success(obj);
    }

    protected void startMainActivity() {
        finish();
    };

}
