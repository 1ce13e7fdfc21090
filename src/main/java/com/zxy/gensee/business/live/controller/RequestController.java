/*
 * Wraps the HTTP calls a live session makes, each built from URLs and the id carried by a
 * GenssInitBean, and turns known server error codes into tips for the page. Every request goes
 * through the shared HttpUtils instance and hands the response body, read as a string, to the
 * caller's SucCallBack. The failure callbacks do nothing, so SucCallBack is reached only through
 * the success path. judgeErrorCode posts a tip through the live plugin and reports whether it
 * recognised the code.
 */
package com.zxy.gensee.business.live.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenssInitBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

public class RequestController {

    private Activity mActivity;
    private GenssInitBean mGenssInitBean;
    private LiveGenseeMessagerInter livePlugin;


    /**
     * The bean supplies every URL and the id, the activity supplies the HTTP context and string
     * resources, and livePlugin carries the tips; all three are kept for the controller's
     * lifetime.
     */
    public RequestController(GenssInitBean bean, Activity activity, LiveGenseeMessagerInter livePlugin) {
        this.mGenssInitBean = bean;
        this.mActivity = activity;
        this.livePlugin = livePlugin;
    }


    /**
     * POSTs the id as parameter genseeId to the access URL.
     */
    public void getAccess(SucCallBack sucCallBack) {
        HashMap<String, String> params = new HashMap();
        params.put("genseeId", mGenssInitBean.getId());
        HttpUtils.getInsatance(mActivity).simplePostRequest(
                mGenssInitBean.getAccessUrl(),
                params, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        // The body is read inside the callback, so sucCallBack receives text
                        // rather than the Response; an IOException from reading propagates out of
                        // sucCallback.
                        sucCallBack.callBack(response.body().string());
                    }

                    @Override
                    public void failedCallback(String errorMsg) {
                    }
                }
        );
    }

    /**
     * PUTs playTerminal, the status rendered as text (e.g. 2 becomes "2"), to the put URL with the
     * id appended directly and no separator between them.
     */
    public void startUpStatus(int status, SucCallBack sucCallBack) {
        HashMap<String, String> params = new HashMap();
        params.put("playTerminal", status + "");
        HttpUtils.getInsatance(mActivity).putRequest(
                mGenssInitBean.getPutmobileUrl() + mGenssInitBean.getId(),
                params, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        sucCallBack.callBack(response.body().string());
                    }

                    @Override
                    public void failedCallback(String errorMsg) {

                    }
                }
        );
    }

    /**
     * GETs the host URL joined to the id by File.separator, which is "/" on Android, so host "h"
     * and id "42" give "h/42".
     */
    public void getDetail(SucCallBack sucCallBack) {
        HttpUtils.getInsatance(mActivity).getRequest(
                mGenssInitBean.getHostUrl() + File.separator + mGenssInitBean.getId(),
                new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        sucCallBack.callBack(response.body().string());
                    }

                    @Override
                    public void failedCallback(String errorMsg) {

                    }
                }
        );
    }

    /**
     * Same request shape as getDetail, but against the enter URL.
     */
    public void enterUrl(SucCallBack sucCallBack) {
        HttpUtils.getInsatance(mActivity).getRequest(
                mGenssInitBean.getEnterUrl() + File.separator + mGenssInitBean.getId(),
                new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        sucCallBack.callBack(response.body().string());
                    }

                    @Override
                    public void failedCallback(String errorMsg) {
                    }
                }
        );
    }

    /**
     * POSTs the same genseeId parameter as getAccess, to the URL returned by getJudgeLecture.
     */
    public void judgeLecture(SucCallBack sucCallBack) {

        String url = mGenssInitBean.getJudgeLecture();
        HashMap<String, String> params = new HashMap();
        params.put("genseeId", mGenssInitBean.getId());
        HttpUtils.getInsatance(mActivity).simplePostRequest(
                url, params,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        sucCallBack.callBack(response.body().string());
                    }

                    @Override
                    public void failedCallback(String errorMsg) {
                    }
                }
        );
    }

    /**
     * 错误码处理，命中已知错误码时向页面发送提示并返回 true
     *
     * @param code
     */
    public boolean judgeErrorCode(long code) {
        // Codes are checked one by one. A match sends its tip under LIVE_TIP and returns true at
        // once; any other code returns false and sends nothing.
        String contentTip = "";
        if (code==40305L) {
            contentTip = mActivity.getResources().getString(R.string.over_num);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, contentTip);
            return true;
        }else if (code==900005L){
            // When the text cached under this fixed key is null or empty, the no_resource string
            // is sent instead.
            String tip=LightCache.getInstance(mActivity).get("zxy.202743");
            if (TextUtils.isEmpty(tip)){
                tip= mActivity.getResources().getString(R.string.no_resource);
            }
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP,tip);
            return true;
        }else if (code==40314L) {
            contentTip= mActivity.getResources().getString(R.string.net_is_weak);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, contentTip);
            return true;
        }else if (code==40304L) {
            contentTip = mActivity.getResources().getString(R.string.create_gensee_failed);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, contentTip);
            return true;
        }else if (code==40901L) {
            contentTip  = mActivity.getResources().getString(R.string.the_man_no_access);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, contentTip);
            return true;
        }else if (code == 40308L) {
            contentTip  = mActivity.getResources().getString(R.string.no_this_resource);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, contentTip);
            return true;
        }else if (code == 40309L) {
            contentTip = mActivity.getResources().getString(R.string.no_access_to_this_resource);
            livePlugin.sendMessageToJS(PcLiveMessageHandler.LIVE_TIP, contentTip);
            return true;
        }
        return false;
    }

    /**
     * Receives only the body text of a successful response.
     */
    public interface SucCallBack {

        void callBack(String response);

    }
}
