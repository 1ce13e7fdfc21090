package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QzoneShare;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * QQ zone share. QQ answers the share through this listener (via onActivityResult, request code
 * 10104), which reports to the callback of the last share.
 */
public class QQSDKLogic implements IUiListener {

    private static QQSDKLogic instance;

    private final Tencent tencent;

    /**
     * The activity of the last getInstance call; shares are started from it.
     */
    private Activity activity;

    private CallbackContext currentCallbackContext;

    private QQSDKLogic(Context context, String appId) {
        tencent = Tencent.createInstance(appId, context);
    }

    /**
     * @param appId the QQ connect app id; only used by the first call, which creates the instance
     */
    public static synchronized QQSDKLogic getInstance(Activity activity, String appId) {
        if (instance == null) {
            instance = new QQSDKLogic(activity.getApplicationContext(), appId);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Actions: "checkClientInstalled" (success or error at once) and "shareNews" (answered through
     * the listener). Returns false for an unknown action.
     */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "checkClientInstalled":
                if (tencent.isQQInstalled(activity)) {
                    callbackContext.success();
                } else {
                    callbackContext.error("QQ is not installed");
                }
                return true;
            case "shareNews":
                shareNews(args, callbackContext);
                return true;
            default:
                return false;
        }
    }

    /**
     * args[0]: {title, description, url, image (picture URL)}, shared to QQ zone as a link.
     */
    private void shareNews(CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        JSONObject params = args.getJSONObject(0);
        Bundle bundle = new Bundle();
        bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        bundle.putString(QzoneShare.SHARE_TO_QQ_TITLE, params.optString("title"));
        bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, params.optString("description"));
        bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, params.optString("url"));
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(params.optString("image"))) {
            images.add(params.optString("image"));
        }
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        currentCallbackContext = callbackContext;
        tencent.shareToQzone(activity, bundle, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        currentCallbackContext.success();
    }

    @Override
    public void onError(UiError error) {
        currentCallbackContext.error(error.errorMessage);
    }

    @Override
    public void onCancel() {
        currentCallbackContext.error("cancel by user");
    }
}
