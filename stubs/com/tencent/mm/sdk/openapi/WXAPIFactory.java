// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk), which is not served here.
// It answers as an installed WeChat whose user declines: registerApp and isWXAppInstalled are
// true, and sendReq starts the app's WeChat entry activity (com.alritec.shenergy.wxapi.
// WXEntryActivity, or WXPayEntryActivity for a PayReq) with an answer in the intent:
// ERR_AUTH_DENIED for sign-in, ERR_USER_CANCEL for share and pay. handleIntent reads it back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new DecliningWXAPI(context);
    }

    private static class DecliningWXAPI implements IWXAPI {

        private static final String ENTRY_ACTIVITY = "com.alritec.shenergy.wxapi.WXEntryActivity";
        private static final String PAY_ENTRY_ACTIVITY = "com.alritec.shenergy.wxapi.WXPayEntryActivity";

        private static final String EXTRA_TYPE = "wxapi_command_type";
        private static final String EXTRA_ERR_CODE = "wxapi_err_code";
        private static final String EXTRA_TRANSACTION = "wxapi_transaction";
        private static final String EXTRA_STATE = "wxapi_auth_state";

        private final Context context;

        DecliningWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true here without registering anything, whereas the WeChat SDK registers the
            // app id with the installed WeChat.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true, unlike the WeChat SDK, which checks whether WeChat is actually
            // installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Nothing reaches WeChat here. The app's own entry activity starts at once with a
            // refusal: sign-in is denied and any other request is cancelled. In the WeChat SDK the
            // answer comes only after the user acts in WeChat.
            int type = req.getType();
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    type == ConstantsAPI.COMMAND_PAY_BY_WX ? PAY_ENTRY_ACTIVITY : ENTRY_ACTIVITY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_ERR_CODE, type == ConstantsAPI.COMMAND_SENDAUTH
                    ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_USER_CANCEL);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.state = intent.getStringExtra(EXTRA_STATE);
                resp = authResp;
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                resp = new PayResp();
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
