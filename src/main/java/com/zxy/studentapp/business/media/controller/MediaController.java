/*
 * Sits between the plugin and the media controllers: it holds the JS callback, parses Cordova
 * arguments into a DispatcherDetailBean and creates the business controller that matches them.
 * initUi feeds a throttled stream that ends in uiConsumer, while openShortVideo and
 * chooseVideoCover build their controllers directly. The controller created last is kept in
 * businessController, which receives onActivityResult data and handleDispatch requests.
 * sendMsgToJs replies go to the callback stored last. A new request therefore replaces both the
 * controller and the callback of the one before.
 */
package com.zxy.studentapp.business.media.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.impl.BusinessControllerImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

/**
 * 用于各个类的交互, 少不了的，某个点的分发也得经过该类,但不允许具体业务代码
 */

public class MediaController {
    private CallbackContext callback;
    public BasePlugin cordovaPlugin;
    private CordovaInterface cordovaInterface;
    /**
     * Null until an entry method creates a controller; each later request replaces it.
     */
    private BusinessControllerImpl businessController;
    /**
     * Set by the subscription in the constructor; initUi depends on it being set.
     */
    private ObservableEmitter<CordovaArgs> taskEmitter;


    /**
     * The 2000 ms throttleFirst drops any initUi call that arrives within two seconds of the last
     * accepted one. Calls at 0 ms and 1500 ms yield one uiConsumer run, and a third call at 2500
     * ms yields another.
     */
    public MediaController(BasePlugin cordovaPlugin, CordovaInterface cordovaInterface) {
        this.cordovaPlugin = cordovaPlugin;
        this.cordovaInterface = cordovaInterface;

        // The emitter is captured when the subscription runs, at once on this thread, so initUi
        // finds it set; uiConsumer runs on whichever thread calls initUi.
        Observable.create((ObservableOnSubscribe<CordovaArgs>) emitter ->
                MediaController.this.taskEmitter = emitter
        )
                //添加防重复点击代码
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.trampoline())
                .subscribe(cordovaArgs -> {
                    uiConsumer(cordovaArgs);
                });

    }


    public void initUi(CordovaArgs args, CallbackContext callbackContext) {

        // The callback is stored before the throttle, so a call the throttle drops still replaces
        // the callback that later replies use.
        this.callback = callbackContext;
        taskEmitter.onNext(args);

    }

    /**
     * A missing camera or storage permission ends the request silently, with no controller created
     * and no reply sent from here.
     */
    private void uiConsumer(CordovaArgs args) {
        if (!PhoneUtils.checkCameraPermission(cordovaPlugin.cordova.getActivity())) {
            return;
        }
        if (!PhoneUtils.checkSDPermission(cordovaPlugin.cordova.getActivity())) {
            return;
        }
        DispatcherDetailBean detailBean = parseDetail(args);
        // Order matters: any file arg wins, then a non-empty uploaded video url, then byCamera;
        // every other request gets the picture controller. For args
        // [{type:"photo",num:9},{type:"video",num:1,url:"v.mp4"}] the url makes uploadVideo
        // non-empty, so PictureAndVideoBusiness is chosen unless onlyAlbumVideo is true.
        if (detailBean.isWithFile()) {
            businessController = new WithFileBusiness(cordovaPlugin, this, detailBean);
        } else
            //已经有视频或者音频
            if (!TextUtils.isEmpty(detailBean.getUploadVideo())) {
                if (detailBean.isOnlyAlbumVideo()) {
                    businessController = new OnlyVideoBusiness(cordovaPlugin, this, detailBean);
                } else {
                    businessController = new PictureAndVideoBusiness(cordovaPlugin, this, detailBean);
                }


            } else {
                //只拍了一张图片
                if (detailBean.isByCamera()) {
                    businessController = new OnlyCameraBusiness(cordovaPlugin, this, detailBean);
                } else {
                    //调用图片类
                    businessController = new PicturenBusiness(cordovaPlugin, this, detailBean);
                }
            }

        businessController.display();

    }

    /**
     * 录制短视频
     *
     * @param args
     * @param callbackContext
     */
    public void openShortVideo(CordovaArgs args, CallbackContext callbackContext) {

        this.callback = callbackContext;
        if (!PhoneUtils.checkAudioPermission(cordovaPlugin.cordova.getActivity())) {
            return;
        }
        if (!PhoneUtils.checkCameraPermission(cordovaPlugin.cordova.getActivity())) {
            return;
        }
        if (!PhoneUtils.checkSDPermission(cordovaPlugin.cordova.getActivity())) {
            return;
        }
        DispatcherDetailBean detailBean = parseDetail(args);
        // Set true whatever the num in the args was.
        detailBean.setWithShortVideo(true);
        businessController = new ShortVideoBusiness(cordovaPlugin, this, detailBean);
        businessController.display();
    }


    /**
     * Requires a non-empty localIndexPath that names an existing file. Each failure shows a toast,
     * using the cached text under a fixed key or a string resource when the cache is empty, and
     * ends the request without a controller.
     */
    public void chooseVideoCover(CordovaArgs args, CallbackContext callbackContext) {
        this.callback = callbackContext;
        if (!PhoneUtils.checkSDPermission(cordovaPlugin.cordova.getActivity())) {
            return;
        }
        DispatcherDetailBean detailBean = parseDetail(args);
        if (TextUtils.isEmpty(detailBean.getLocalIndexPath())) {
            String txt = LightCache.getInstance(cordovaInterface.getActivity()).get("zxy.202778");
            if (TextUtils.isEmpty(txt)) {
                txt = cordovaInterface.getActivity().getString(R.string.not_oright_local_path);
            }
            ToastUtils.showInMainLooper(txt, cordovaInterface.getActivity());
            return;
        }
        File f = new File(detailBean.getLocalIndexPath());
        if (!f.exists()) {
            String txt = LightCache.getInstance(cordovaInterface.getActivity()).get("zxy.1067738");
            if (TextUtils.isEmpty(txt)) {
                txt = cordovaInterface.getActivity().getString(R.string.not_local_path);
            }
            ToastUtils.showInMainLooper(txt, cordovaInterface.getActivity());
            return;
        }
        businessController = new ChooseVideoCoverBusiness(cordovaPlugin, this, detailBean);
        businessController.display();
    }

    /**
     * Reads every arg as a JSON object into one bean. Every object writes screenSwitch,
     * useCloudFile and companyId, so the last object's values win. Type-specific fields come only
     * from objects whose type is photo, video or file; other types set nothing else.
     */
    private DispatcherDetailBean parseDetail(CordovaArgs args) {
        DispatcherDetailBean dispatcherDetailBean = new DispatcherDetailBean();
        for (int i = 0; i < args.getLength(); i++) {
            JSONObject jsonObject = args.optJSONObject(i);
            String type = jsonObject.optString("type");
            dispatcherDetailBean.setScreenSwitch(jsonObject.optBoolean("screenSwitch"));
            dispatcherDetailBean.setUseCloudFile(jsonObject.optBoolean("useCloudFile"));
            dispatcherDetailBean.setCompanyId(jsonObject.optString("companyId"));

            if ("photo".equals(type)) {
                dispatcherDetailBean.setPicNum(jsonObject.optInt("num"));
                dispatcherDetailBean.setByCamera(jsonObject.optBoolean("byCamera"));
                dispatcherDetailBean.setPicUrl(jsonObject.optString("url"));
                dispatcherDetailBean.setLocalIndexPath(jsonObject.optString("localIndexPath"));
                dispatcherDetailBean.setTakePicOption(jsonObject.optString("recordVideoOption"));
            } else if ("video".equals(type)) {//支持视频录制
                // A video num of 0 turns off both recording and needVideo, and any other value,
                // negative included, turns both on. The url fills both videoUrl and uploadVideo,
                // and uiConsumer tests uploadVideo.
                dispatcherDetailBean.setWithShortVideo(jsonObject.optInt("num") != 0);
                dispatcherDetailBean.setNeedVideo(jsonObject.optInt("num") != 0);
                dispatcherDetailBean.setVideoUrl(jsonObject.optString("url"));
                dispatcherDetailBean.setUploadVideo(jsonObject.optString("url"));
                dispatcherDetailBean.setLongVideo(jsonObject.optBoolean("isLong"));
                dispatcherDetailBean.setOnlyAlbumVideo(jsonObject.optBoolean("onlyAlbumVideo"));
                dispatcherDetailBean.setVideoNeedProgress(jsonObject.optBoolean("videoNeedProgress"));
                dispatcherDetailBean.setKeepRecordVideo(jsonObject.optBoolean("keepRecordVideo"));
                dispatcherDetailBean.setRecordVideoOption(jsonObject.optString("recordVideoOption"));
                dispatcherDetailBean.setKeyfileUrl(jsonObject.optString("keyurl"));
            } else if ("file".equals(type)) {//支持文件选择
                dispatcherDetailBean.setWithFile(true);
                dispatcherDetailBean.setFileUrl(jsonObject.optString("url"));
                dispatcherDetailBean.setKeyfileUrl(jsonObject.optString("keyurl"));
            }
        }
        return dispatcherDetailBean;
    }


    /**
     * Only successful results that carry data reach the controller. Cancelled or empty results are
     * dropped, as are results that arrive before any controller exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (businessController != null) {
                businessController.upload(requestCode, data);
            }
        }
    }

    /**
     * Replies through the callback stored by the most recent entry method.
     */
    public void sendMsgToJs(String msg) {
        cordovaPlugin.sendMessageToJSBySelfCallback(msg, callback);
    }


    /**
     * Needs businessController to have been set by an earlier entry method; the base
     * dispatchBusiness routes the request code.
     */
    public void handleDispatch(int requestCode) {
        businessController.dispatchBusiness(requestCode);
    }
}
