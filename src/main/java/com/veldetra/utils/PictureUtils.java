/*
 * Cordova plugin that lets the page pick or capture images and then uploads each one to a URL the
 * page supplies. execute stores the callback, the URL and the limit, checks camera and storage
 * permission, and opens ImageSelectorActivity. When the picker returns, upload queues the chosen
 * paths, and UploadHandler drives them through startUp one at a time while collecting the server
 * replies. The page receives "1" when a batch starts, "0" when a file fails, and finally the list
 * of reply bodies. hostUrl and MAX_NUM are static, so the values from the latest call apply to
 * every instance.
 */
package com.veldetra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.yongchun.library.view.ImageSelectorActivity;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * @Param hostUrl 上传地址
 */
public class PictureUtils extends CordovaPlugin {
    private static final String ACTION_CAP = "capture";
    private static final String REQUEST_PERMISSION = "permission";
    private static final String ACTION_PHOTO_SINGAL = "photoSingal";
    private static final String ACTION_PHOTO_MULTIPLE = "photoMultiple";
    /**
     * Each action has its own permission request code, so onRequestPermissionResult knows which
     * picker to open after a grant.
     */
    public static final int CAMERA_REQUEST_CODE = 0x1000;
    public static final int PICTURE_REQUEST_CODE = 0x1010;
    public static final int NORMAL_REQUEST_CODE = 0x1110;
    private CallbackContext mCallbackContext = null;
    private Activity mContext = null;
    private final Handler jsHander = new UploadHandler(this);
    /**
     * Paths still waiting to upload; upload refills it and handler message 4 drains it from the
     * front.
     */
    private ArrayList<String> picList = new ArrayList<>();
    private static String hostUrl;
    private static String apkPath;
    /**
     * Passed to the picker as its selection limit; judgeNum blocks opening when it is 0.
     */
    private static int MAX_NUM = 3;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        mContext = cordova.getActivity();
        if (ACTION_PHOTO_SINGAL.equals(action)) {
            // Argument 0 is the upload URL and argument 1 is the limit; a missing argument makes
            // getString or getInt throw a JSONException out of execute.
            hostUrl = args.getString(0);
            MAX_NUM = args.getInt(1);
            if (checkPermission(CAMERA_REQUEST_CODE)) {
                gotoSingal();
            }
            return true;
        } else if (ACTION_PHOTO_MULTIPLE.equals(action)) {
            hostUrl = args.getString(0);
            MAX_NUM = args.getInt(1);
            if (checkPermission(PICTURE_REQUEST_CODE)) {
                gotoMutil();
            }
            return true;
        } else if (REQUEST_PERMISSION.equals(action)) {
            // Only requests the permissions; this action sends nothing back to the page.
            checkPermission(NORMAL_REQUEST_CODE);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    private boolean judgeNum() {
        if (MAX_NUM == 0) {
            // A cached message, when non-empty, replaces the default too_many_pic text.
            String str = LightCache.getInstance(cordova.getActivity()).get("zxy.105140");
            ToastUtils.show(cordova.getActivity(), TextUtils.isEmpty(str) ? cordova.getActivity().getString(R.string.too_many_pic) : str);
            return false;
        }
        return true;
    }

    static class UploadHandler extends Handler {
        private WeakReference<PictureUtils> mReference;
        /**
         * Reply bodies for the current batch; message 3 clears it when the next batch begins, not
         * after the list is sent.
         */
        ArrayList<String> resList = new ArrayList<>();

        UploadHandler(PictureUtils service) {
            mReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PictureUtils mRef = mReference.get();
            // Message codes: 0 is a failed file, 1 stores a reply and moves on, 2 sends the
            // collected list, 3 starts a batch, 4 uploads the next path. For paths a and b the
            // page sees "1", then after two replies the 4 that finds the list empty leads to 2,
            // sending "[ra, rb]". A failure sends "0" without posting 4, so the remaining paths
            // are not uploaded and no list is sent.
            switch (msg.what) {
                case 0:
                    mRef.sendMessageToJS("0");
                    break;
                case 1:
                    resList.add((String) msg.obj);
                    sendEmptyMessage(4);
                    break;
                case 2:
                    mRef.sendMessageToJS(resList.toString());
                    break;
                case 3:
                    mRef.sendMessageToJS("1");
                    resList.clear();
                    break;
                case 4:
                    // 依次上传，列表取空后发送全部结果
                    try {
                        // remove(0) on an empty list throws, and that is how the end of the batch
                        // is detected; an exception from startUp ends the batch the same way.
                        mRef.startUp(mRef.picList.remove(0));
                    } catch (Exception e) {
                        sendEmptyMessage(2);
                    }
                    break;
            }
        }
    }

    private void gotoSingal() {
        if (judgeNum()) {
            // Request code 66 is the one onActivityResult matches. This call differs from
            // gotoMutil only in its third argument.
            Intent intent = ImageSelectorActivity.getInitIntent(mContext, MAX_NUM, 2, true, false, true, 1, false, false, "");
            cordova.startActivityForResult(PictureUtils.this, intent, 66);
        }
    }

    private void gotoMutil() {
        if (judgeNum()) {
            Intent intent = ImageSelectorActivity.getInitIntent(mContext, MAX_NUM, 1, true, false, true, 1, false, false, "");
            cordova.startActivityForResult(PictureUtils.this, intent, 66);
        }
    }


    private boolean checkPermission(int requestCode) {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; otherwise both are requested.
        // false means a request is now pending.
        if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            cordova.requestPermissions(this, requestCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        } else {
            return true;
        }
    }

    public void sendMessageToJS(String result) {
        if (mCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        }
    }

    public void upload(ArrayList<String> resList) {
        picList.clear();
        picList.addAll(resList);
        // Posted in this order so "1" reaches the page before the first upload starts.
        jsHander.sendEmptyMessage(3);
        jsHander.sendEmptyMessage(4);
    }

    /**
     * 上传
     */
    private void startUp(String filePath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("file", filePath);
        params.put("cutSize", "300,300");
        HttpUtils.getInsatance(cordova.getActivity()).uploadFile(hostUrl, params, MediaType.parse("image/png"), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                Message msg = jsHander.obtainMessage();
                msg.what = 1;
                // The body is read as text, or null when there is none, and then passed to the
                // handler so the list changes run on its thread.
                msg.obj = response.body() != null ? response.body().string() : null;
                jsHander.sendMessage(msg);
            }

            @Override
            public void failedCallback(String e) {
                Message msg = jsHander.obtainMessage();
                msg.what = 0;
                jsHander.sendMessage(msg);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker, request code 66, starts an upload; a cancelled
        // pick sends nothing to the page.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            // Paths come from the picker's "outputList" extra. upload clears any paths still
            // pending before adding these.
            upload((ArrayList<String>) data.getSerializableExtra("outputList"));
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // The picker opens for these codes only when every asked permission was granted.
        // NORMAL_REQUEST_CODE has no follow-up.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        switch (requestCode) {
            // Opens the picker the original action asked for, now that permission is granted.
            case CAMERA_REQUEST_CODE:
                gotoSingal();
                break;
            case PICTURE_REQUEST_CODE:
                gotoMutil();
                break;
        }
    }
}
