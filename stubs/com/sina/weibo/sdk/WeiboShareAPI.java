// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served here. It answers as an
// installed Weibo whose user declines: isWeiboAppInstalled is true, and shareMessage returns to
// the sharing activity (its onNewIntent) with an intent whose extra _weibo_resp_errcode is
// ERR_CANCEL; handleWeiboResponse reads that answer back.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareAPI {

    /** Receives the answer handleWeiboResponse reads from an intent. */
    public interface Response {
        void onResponse(WeiboResponse response);
    }

    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    private WeiboShareAPI() {
    }

    public static WeiboShareAPI create(Context context, String appKey) {
        return new WeiboShareAPI();
    }

    public boolean isWeiboAppInstalled() {
        return true;
    }

    /**
     * Opens Weibo to share the message; Weibo answers with a new intent to activity.
     */
    public boolean shareMessage(Activity activity, WeiboMessage message) {
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_ERR_CODE, WeiboResponse.ERR_CANCEL);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Calls handler.onResponse with the answer the intent carries; false when it carries none.
     */
    public boolean handleWeiboResponse(Intent intent, Response handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        WeiboResponse response = new WeiboResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WeiboResponse.ERR_FAIL);
        handler.onResponse(response);
        return true;
    }
}
