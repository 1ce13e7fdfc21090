/*
 * Handles what the media selector returns for the album-style dispatchers, which supply only
 * dispatchBusiness and share this getResult. The returned paths are split by extension. Photos go
 * straight to an ImgUploader. Each video passes through FFmpegCmds.processFFmpeg; the results are
 * gathered into lists and sent to a FileUploader or a VideoUploader, chosen by isWithFile. The JS
 * side is sent "-1" first and, when isVideoNeedProgress is set, JSON progress during the video
 * upload. A failed video transcode ends the video branch with a toast, and no video is uploaded.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.bean.VideoUploadProgress;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.ui.dialog.TransLoading;
import com.zxy.studentapp.business.media.uploader.FileUploader;
import com.zxy.studentapp.business.media.uploader.ImgUploader;
import com.zxy.studentapp.business.media.uploader.VideoUploader;
import com.zxy.studentapp.business.media.util.FFmpegCmds;

import io.reactivex.Observable;

import java.util.ArrayList;

public abstract  class AlbumDispatcher extends BaseDispatcher{
    private static final String TAG = "AlbumDispatcher";

    public AlbumDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @SuppressLint("CheckResult")
    @Override
    public void getResult(Intent intent) {
        // Both uploaders are built before the result is inspected, so each call gets fresh ones
        // configured from the same DispatcherDetailBean. For videos, isWithFile picks the file
        // endpoint over the video endpoint.
        final UploadBusinessImpl imgBussiness = new ImgUploader(dispatcherDetailBean.getPicUrl(),
                dispatcherDetailBean.getKeyfileUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId());
        final UploadBusinessImpl fileBussiness = dispatcherDetailBean.isWithFile()?new FileUploader(dispatcherDetailBean.getFileUrl(),
                dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId()): new VideoUploader(dispatcherDetailBean.getVideoUrl(),
                dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId());
        // The message goes out before the list is checked, so the JS side receives it even when
        // the selection is empty.
        mediaController.sendMsgToJs("-1");
        // The "outputList" extra must be present; an empty list ends the method here and nothing
        // is uploaded.
        ArrayList<String> outputList = (ArrayList<String>) intent.getSerializableExtra("outputList");
        if (outputList.size() == 0) return;
        ArrayList<String> photos = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        for (String path : outputList) {
            // A path ending in ".mp4", in any case, is routed as video; every other path,
            // including other video formats, is uploaded as a photo.
            if (path.toLowerCase().endsWith(".mp4")) {
                videos.add(path);
            } else {
                photos.add(path);
            }
        }
        if (photos.size() > 0) {
            // Photo upload progress is ignored because the callback is empty.
            imgBussiness.upload(photos, (p,m)->{
                    });
        }
        if (videos.size() > 0) {
            TransLoading transLoading = new TransLoading(mediaController.cordovaPlugin.cordova.getActivity());
            Observable.fromIterable(videos)
                    .flatMap(video->FFmpegCmds.processFFmpeg(mediaController.cordovaPlugin.cordova.getActivity(),video)).buffer(256).subscribe(objects -> {
                ArrayList strings = new ArrayList<>();
                for (Object object : objects){
                    strings.add(object);
                }
                transLoading.dimiss();
                fileBussiness.upload(strings, (sent,total)->{
                    if(dispatcherDetailBean.isVideoNeedProgress()){
                        mediaController.sendMsgToJs(GsonInstance.getIntance().toJson(new VideoUploadProgress(sent,total)));
                    }
                });
            }, throwable -> {
                transLoading.dimiss();
                // A tip cached under a fixed key takes precedence; the string resource is used
                // when that tip is missing or empty.
                String tip = LightCache.getInstance(mediaController.cordovaPlugin.cordova.getActivity()).get("zxy.202477");
                if(!TextUtils.isEmpty(tip)){
                    ToastUtils.showInMainLooper(tip, mediaController.cordovaPlugin.cordova.getActivity());
                }else {
                    ToastUtils.showInMainLooper(mediaController.cordovaPlugin.cordova.getActivity().getString(R.string.ffmpeg_trans_fail), mediaController.cordovaPlugin.cordova.getActivity());
                }
            });
        }
    }
}
