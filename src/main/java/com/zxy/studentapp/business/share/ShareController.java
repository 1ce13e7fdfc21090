/*
 * Runs the collect/uncollect and third-party share actions behind the share panel, reading their
 * parameters from static JSON arrays in Constants. Collecting is a toggle decided by whether the
 * first collectArgs element has a non-empty collectId: a POST creates the entry and stores the
 * returned id, a DELETE removes it and clears the id, and the UpdateCallback is told the new icon
 * state. Sharing takes two steps: a type code 17–20 first starts an install check with a
 * ShareCallBackContext carrying this controller, the code and a true flag, and handleIsInstalled,
 * on OK, calls the same dispatch with false to send the share. Toasts are posted to the UI thread
 * because some calls run on a worker thread.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.weibo.sdk.WeiboResponse;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享控制器
 */

public class ShareController implements ShareCallBack {

    /**
     * Activity used for resources, cached texts, SDK lookups and posting toasts to its UI thread.
     */
    private Activity context;

    /**
     * Receives the collect-icon state after requests; it must be set before
     * dispatchCollectBusiness, since the HTTP success callbacks call it without a null check.
     */
    private UpdateCallback updateCallback = null;

    public ShareController(Activity context){
        this.context = context;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    //检查是否已收藏
    public boolean isCollected(){
        String collectId = "";
        // A null collectArgs or a missing first element throws inside the try, and the catch
        // treats that as not collected.
        try {
            collectId = Constants.collectArgs.optJSONObject(0).optString("collectId");
            if (TextUtils.isEmpty(collectId)){
                return false;
            }else{
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //更新收藏状态
    private void updateCollectStatus(String collectId){
        // Writes the id into the shared first element, then replaces Constants.collectArgs with a
        // fresh one-element array holding it, so later isCollected and cancel calls see the new
        // id; a null or empty id stores "" and so reads as not collected.
        try {
            JSONObject collectParams = null;
            if(TextUtils.isEmpty(collectId)){//已取消收藏
                // put returns the same object, so collectParams is the first element itself, now
                // updated in place.
                collectParams = Constants.collectArgs.optJSONObject(0).put("collectId", "");
            }else{//已收藏
                collectParams = Constants.collectArgs.optJSONObject(0).put("collectId", collectId);
            }
            Constants.collectArgs = new JSONArray();
            Constants.collectArgs.put(0, collectParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //收藏
    private void collectBusiness(){
        // All request fields come from the first collectArgs element; optString sends missing keys
        // as empty strings.
        JSONObject collectParams = Constants.collectArgs.optJSONObject(0);
        String collectUrl = collectParams.optString("collectUrl");
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("businessId",collectParams.optString("businessId"));
        params.put("businessType",collectParams.optString("businessType"));
        params.put("collectName",collectParams.optString("collectName"));
        params.put("uploadMemberId",collectParams.optString("uploadMemberId"));
        // optInt yields 0 when the key is absent or not numeric, so the count is always sent as a
        // decimal string, for example 5 becomes "5".
        params.put("collectionMemberCount",""+ collectParams.optInt("collectionMemberCount"));
        params.put("fileType",collectParams.optString("fileType"));
        HttpUtils.getInsatance(context).simplePostRequest(collectUrl, params, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                // A non-2xx status counts as failure: the icon is told false and the text cached
                // under the key is shown, or the resource string when that text is empty.
                boolean isCollectSuc = response.isSuccessful();
                if(isCollectSuc){
                    showResult(context.getString(R.string.collect_suc));
                    // The body is parsed as a CollectBean and its id becomes the stored collectId,
                    // which the next click uses to build the DELETE path.
                    String json = response.body().string();
                    Gson gson = new Gson();
                    CollectBean collectBean = gson.fromJson(json,CollectBean.class);
                    updateCollectStatus(collectBean.getId());
                }else{
                    String text = LightCache.getInstance(context).get("zxy.199416");
                    showResult(TextUtils.isEmpty(text) ? context.getString(R.string.collect_failed) : text);
                }
                updateCallback.updataCollectView(isCollectSuc);
            }

            @Override
            public void failedCallback(String e) {
                // A transport failure is reported like a non-2xx status, with the fallback message
                // and an uncollected icon.
                String text = LightCache.getInstance(context).get("zxy.199416");
                showResult(TextUtils.isEmpty(text) ? context.getString(R.string.collect_failed) : text);
                updateCallback.updataCollectView(false);
            }
        });
    }

    //取消收藏
    private void cancelCollectBusiness(){
        JSONObject collectParams = Constants.collectArgs.optJSONObject(0);
        String collectUrl = collectParams.optString("collectUrl");
        // The delete target is collectUrl, then "/", then the stored id, so base and 42 give
        // base/42.
        String collectId = collectParams.optString("collectId");
        HttpUtils.getInsatance(context).delectRequest(collectUrl + "/" + collectId,new HashMap<String,String>(), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                boolean isCollectSuc = response.isSuccessful();
                if(isCollectSuc){
                    showResult(context.getString(R.string.cancel_collect_suc));
                    // Passing null clears the stored id, so isCollected now returns false.
                    updateCollectStatus(null);
                }else{
                    String text = LightCache.getInstance(context).get("zxy.199415");
                    showResult(TextUtils.isEmpty(text) ? context.getString(R.string.cancel_collect_failed) : text);
                }
                // The icon state is the inverse of success: a removed entry shows uncollected
                // (false), and a failed removal keeps the collected icon (true).
                updateCallback.updataCollectView(!isCollectSuc);
            }

            @Override
            public void failedCallback(String e) {
                String text = LightCache.getInstance(context).get("zxy.199415");
                showResult(TextUtils.isEmpty(text) ? context.getString(R.string.cancel_collect_failed) : text);
            }
        });
    }

    //分发收藏业务
    public void dispatchCollectBusiness(){
        // The toggle depends only on the stored collectId, not on the current icon.
        if(isCollected()){
            cancelCollectBusiness();
        }else {
            collectBusiness();
        }
    }

    //分发分享业务：17 微信，18 朋友圈，19 QQ空间，20 微博
    public void dispatchShareBusiness(int type){
        // Passing true starts only the install check; the share itself follows from
        // handleIsInstalled. Unknown codes reach default and do nothing.
        try {
            switch (type){
                case 17:
                    dispatchWechatShareBusiness(true);
                    break;
                case 18:
                    dispatchWechatFriendsShareBusiness(true);
                    break;
                case 20:
                    dispatchWeiboShareBusiness(true);
                    break;
                case 19:
                    dispatchQQzoneShareBusiness(true);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Status ordinals are compared with the int from getStatus. OK continues with the real share
     * for the same code, ERROR shows an install prompt, and any other status does nothing. Codes
     * 17 and 18 use the same cached text key because both go through the WeChat client.
     */
    @Override
    public void handleIsInstalled(PluginResult pluginResult, int type) {
        switch (type){
            case 17:
                if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                    dispatchWechatShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202474");
                    showResult(TextUtils.isEmpty(text) ? context.getString(R.string.please_install_weixin_client) : text);
                }
                break;
            case 18:
                if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                    dispatchWechatFriendsShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202474");
                    showResult(TextUtils.isEmpty(text) ? context.getString(R.string.please_install_weixin_client) : text);
                }
                break;
            case 20:
                if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                    dispatchWeiboShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202475");
                    showResult(TextUtils.isEmpty(text) ? context.getString(R.string.please_install_weibo_client) : text);
                }
                break;
            case 19:
                if(PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                    dispatchQQzoneShareBusiness(false);
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202473");
                    showResult(TextUtils.isEmpty(text) ? context.getString(R.string.please_install_qq_client) : text);
                }
                break;
        }
    }

    /**
     * Only ERROR produces feedback: the toast reads the cached or resource failure text, a comma,
     * then the plugin message. OK results show nothing.
     */
    @Override
    public void handleShare(PluginResult pluginResult, int type) {
        switch (type){
            case 17:
                if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202469");
                    showResult((TextUtils.isEmpty(text) ? context.getString(R.string.share_wechat_failed) : text) + "," +pluginResult.getMessage());
                }
                break;
            case 18:
                if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202467");
                    showResult((TextUtils.isEmpty(text) ? context.getString(R.string.share_friend_failed) : text) + "," +pluginResult.getMessage());
                }
                break;
            case 20:
                if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202465");
                    showResult((TextUtils.isEmpty(text) ? context.getString(R.string.share_weibo_failed) : text) + "," +pluginResult.getMessage());
                }
                break;
            case 19:
                if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()){
                }
                if(PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()){
                    String text = LightCache.getInstance(context).get("zxy.202471");
                    showResult((TextUtils.isEmpty(text) ? context.getString(R.string.share_zone_failed) : text) + "," +pluginResult.getMessage());
                }
                break;
        }
    }

    //分发微信分享业务
    private void dispatchWechatShareBusiness(boolean isCheckIsInstalled){
        try {
            // The install check passes the args unchanged. The share path first writes scene 0
            // into the first element and rebuilds Constants.wechatArgs around it. A missing first
            // element throws JSONException, which the catch only logs.
            if(isCheckIsInstalled){
                WechatSDKLogic.getInstance(context).execute("isWXAppInstalled",new CordovaArgs(Constants.wechatArgs),new ShareCallBackContext("", null,this, 17,true));
            }else{
                JSONObject params = Constants.wechatArgs.getJSONObject(0);
                params.put("scene",0);
                Constants.wechatArgs = new JSONArray();
                Constants.wechatArgs.put(0,params);
                WechatSDKLogic.getInstance(context).execute("share",new CordovaArgs(Constants.wechatArgs),new ShareCallBackContext("", null,this, 17,false));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //分发微信朋友圈分享业务
    private void dispatchWechatFriendsShareBusiness(boolean isCheckIsInstalled){
        try {
            if(isCheckIsInstalled){
                WechatSDKLogic.getInstance(context).execute("isWXAppInstalled",new CordovaArgs(Constants.wechatArgs),new ShareCallBackContext("", null,this, 18,true));
            }else{
                // Same as the WeChat path but with scene 1; because the scene is written into the
                // shared args, each share overwrites the previous value.
                JSONObject params = Constants.wechatArgs.getJSONObject(0);
                params.put("scene",1);
                Constants.wechatArgs = new JSONArray();
                Constants.wechatArgs.put(0,params);
                WechatSDKLogic.getInstance(context).execute("share",new CordovaArgs(Constants.wechatArgs),new ShareCallBackContext("", null,this, 18,false));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //分发微博分享业务
    private void dispatchWeiboShareBusiness(boolean isCheckIsInstalled){
        // The static funcActivity is set only for the duration of these calls and cleared
        // afterwards, even when no instance is returned.
        WeiboSDKLogic.funcActivity = context;
        WeiboSDKLogic weiboSDKLogic = WeiboSDKLogic.getInstance(context,null);
        // A null instance skips the call silently, so no toast or callback follows.
        if(weiboSDKLogic != null){
            try {
                if(isCheckIsInstalled){
                    WeiboSDKLogic.getInstance(context,null).execute("checkClientInstalled",new CordovaArgs(Constants.weiboArgs),new ShareCallBackContext("", null,this, 20,true));
                }else{
                    WeiboSDKLogic.getInstance(context,null).execute("shareToWeibo",new CordovaArgs(Constants.weiboArgs),new ShareCallBackContext("", null,this, 20,false));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        WeiboSDKLogic.funcActivity = null;
    }

    //分发QQ空间分享业务
    private void dispatchQQzoneShareBusiness(boolean isCheckIsInstalled){
        QQSDKLogic qqSDKLogic = QQSDKLogic.getInstance(context,null);
        if(qqSDKLogic != null){
            try {
                // The install check runs on the calling thread.
                if(isCheckIsInstalled){
                    QQSDKLogic.getInstance(context,null).execute("checkClientInstalled",new CordovaArgs(Constants.qqzoneArgs),new ShareCallBackContext("", null,this, 19,true));
                }else{
                    // The share runs on a new thread, so its JSONException must be caught inside
                    // the thread; the outer catch never sees it.
                    new Thread(()->{
                        try {
                            QQSDKLogic.getInstance(context,null).execute("shareNews",new CordovaArgs(Constants.qqzoneArgs),new ShareCallBackContext("", null,this, 19,false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 提示框
     *
     * @param msg 提示内容
     */
    public void showResult(String msg) {
        // True for any non-null context, since the field is an Activity; runOnUiThread lets the QQ
        // worker thread and HTTP callbacks show toasts.
        if (context instanceof Activity) {
            context.runOnUiThread(
                    () -> ToastUtils.show(context, msg));
        }
    }

    //处理微博返回信息：0 成功，1 用户取消，2 失败
    public void handleWeiboCb(Intent data){
        // A null extras bundle, or an error code other than the three handled ones, is ignored and
        // leaves the current callback context without a result.
        Bundle bundle = data.getExtras();
        if(bundle != null){
            switch (bundle.getInt("_weibo_resp_errcode")){
                case WeiboResponse.ERR_OK:
                    WeiboSDKLogic.getInstance(context,null).getCurrentCallbackContext().success();
                    break;
                case WeiboResponse.ERR_CANCEL:
                    WeiboSDKLogic.getInstance(context,null).getCurrentCallbackContext().error("cancel by user");
                    break;
                case WeiboResponse.ERR_FAIL:
                    WeiboSDKLogic.getInstance(context,null).getCurrentCallbackContext().error("sharefail");
                    break;
            }
        }
    }

    //处理 QQ 返回
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Only request code 10104 is passed on to the QQ logic; other results are dropped.
        if(requestCode == 10104){
            QQSDKLogic.getInstance(context,null).onActivityResult(requestCode,resultCode,intent);
        }
    }

    /**
     * Forwarded unconditionally to the Weibo instance, which is obtained through the same
     * getInstance call as the dispatch path.
     */
    public void onNewIntent(Intent intent){
        WeiboSDKLogic.getInstance(context,null).onNewIntent(intent);
    }

}
