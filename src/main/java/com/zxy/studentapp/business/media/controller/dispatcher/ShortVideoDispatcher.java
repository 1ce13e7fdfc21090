/*
 * Records a short video on the Recorder screen and uploads the recorded file after a transcode
 * step. dispatchBusiness launches the recorder under TAKE_VIDEO_REQUEST, or, when isWithShortVideo
 * is false, only shows a tip. getResult reads the RecorderResult, sends "1" to the JS side and
 * runs FFmpegCmds.transOption on the file. Once that emits, it uploads through a FileUploader or a
 * VideoUploader chosen by isWithFile, and forwards JSON progress when isVideoNeedProgress is set.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.cyvolio.recorder.Recorder;
import com.cyvolio.recorder.RecorderResult;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.bean.VideoUploadProgress;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.uploader.FileUploader;
import com.zxy.studentapp.business.media.uploader.VideoUploader;
import com.zxy.studentapp.business.media.util.FFmpegCmds;
import com.zxy.studentapp.business.media.util.Constants;

import java.util.ArrayList;

/**
 * 文件描述：短视频分发器
 */
public class ShortVideoDispatcher extends BaseDispatcher{

    public ShortVideoDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        if(dispatcherDetailBean.isWithShortVideo()){
            // The recorder gets an empty first argument plus the bean's long-video, keep-recording
            // and record-option settings.
            Intent cameraIntent = Recorder.newIntent(basePlugin.cordova.getActivity(), "", dispatcherDetailBean.isLongVideo(),dispatcherDetailBean.isKeepRecordVideo(),dispatcherDetailBean.getRecordVideoOption());
            basePlugin.cordova.startActivityForResult(basePlugin, cameraIntent, Constants.TAKE_VIDEO_REQUEST);
        }else {
            // A non-empty tip cached under a fixed key is shown in place of the only_one_video
            // string resource.
            String tip = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.186582");
            ToastUtils.show(basePlugin.cordova.getActivity(), TextUtils.isEmpty(tip)?basePlugin.cordova.getActivity().getResources().getString(R.string.only_one_video):tip);
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public void getResult(Intent intent) {
        final UploadBusinessImpl fileBussiness = dispatcherDetailBean.isWithFile()?new FileUploader(dispatcherDetailBean.getFileUrl(), dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId()):new VideoUploader(dispatcherDetailBean.getVideoUrl(), dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId());
        // The extras must hold a RecorderResult under "arg_result", and its file path is the only
        // upload entry.
        RecorderResult result = (RecorderResult) intent.getExtras().get("arg_result");
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(result.getFilepath());
        // This sends "1", whereas the album and camera results send "-1" at the same point.
        mediaController.sendMsgToJs("1");
        // The emitted value is not used. Every emission uploads the recorder's original file path,
        // and nothing is uploaded until transOption emits. A failed transcode shows the same tip
        // as the album's.
        FFmpegCmds.transOption(basePlugin.cordova.getActivity(), result.getFilepath()).subscribe(s -> {
            fileBussiness.upload(filePaths, (sent,total)->{
                // Each progress message is the JSON form of a VideoUploadProgress built from the
                // sent and total counts.
                if(dispatcherDetailBean.isVideoNeedProgress()){
                    mediaController.sendMsgToJs(GsonInstance.getIntance().toJson(new VideoUploadProgress(sent,total)));
                }
            });
        }, throwable -> {
            String tip = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.202477");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(tip) ? basePlugin.cordova.getActivity().getString(R.string.ffmpeg_trans_fail) : tip, basePlugin.cordova.getActivity());
        });
    }
}
