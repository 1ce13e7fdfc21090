/*
 * Connects a WebView page to two payment SDKs: page JavaScript calls sendPayment, and the exact
 * type string picks the Alipay or WeChat path. The Alipay path runs PayTask.payV2 on a new thread,
 * which keeps the blocking call off the UI thread, then posts the result memo to mHandler to show
 * as a toast. The WeChat path parses a JSON order, registers its app id and sends a PayReq from a
 * worker thread; its outcome is not handled in this class. Every path needs mContext, which is set
 * only when the plugin is built with an Activity.
 */
package com.zxy.paylib.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.paylib.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class PayPlugin{

    /**
     * Stays null unless the constructor received an Activity; each payment path then returns
     * without doing anything.
     */
    private Context mContext;
    private String TAG= "PayPlugin";

    public PayPlugin(Context context){

        if (context instanceof Activity){
            mContext = context;
        }
    }

    /**
     * Any payType other than the exact lowercase "alipay" or "weixin" is ignored, and Alipay is
     * always started with its loading indicator shown.
     */
    @JavascriptInterface
    public void sendPayment(String payInfo,String payType){

        if("alipay".equals(payType)){
            alipay(payInfo,true);
        }else if("weixin".equals(payType)){
            wechatpay(payInfo);
        }
    }

    public void alipay(final String orderInfo,final boolean isShowPayLoading){

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                if (mContext == null) {
                    return;
                }

                // The cast holds because mContext is only ever assigned an Activity.
                PayTask payTask = new PayTask((Activity) mContext);
                Map<String, String> result = payTask.payV2(orderInfo, isShowPayLoading);
                Message msg = new Message();
                // Only the memo entry is shown to the user; the other result values are only
                // logged below.
                msg.obj = result.get("memo");
                mHandler.sendMessage(msg);

                //解析支付结果
                for (String key : result.values()) {
                    Log.d(TAG, key);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper so toasts can be posted from worker threads; msg.what is not
     * checked, so any message whose obj is a String becomes a long toast.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (mContext != null) {

                Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_LONG).show();
            }

        }
    };


    public void wechatpay(final String payInfo){

        if (mContext == null) {
            return;
        }

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
        if (!msgApi.isWXAppInstalled()) {
            // Routed through mHandler rather than a direct Toast, since this method may run off
            // the UI thread when called from JavaScript.
            mHandler.obtainMessage(0, mContext.getResources().getString(R.string.please_install_wexin)).sendToTarget();
            return;
        }
        try {

            // Malformed JSON throws here and ends in the order-error toast; missing keys do not
            // throw, because optString falls back to a default.
            final JSONObject jsonObject = new JSONObject(payInfo);
            msgApi.registerApp(jsonObject.optString("appid"));

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {

                    PayReq req = new PayReq();
                    req.appId = jsonObject.optString("appid");
                    req.partnerId = jsonObject.optString("partnerid");
                    req.prepayId = jsonObject.optString("prepayid");
                    // The package value is read from the key "packages", so the order JSON must
                    // use that spelling.
                    req.packageValue = jsonObject.optString("packages");
                    req.nonceStr = jsonObject.optString("noncestr");
                    req.timeStamp = jsonObject.optString("timestamp");
                    req.sign = jsonObject.optString("sign");
                    msgApi.sendReq(req);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            mHandler.obtainMessage(0, mContext.getResources().getString(R.string.order_error)).sendToTarget();
        }
    }
}
