/*
 * Lets the user pick a cover image for a video and uploads the chosen image. dispatchBusiness
 * opens ChooseVideoCoverActivity for the bean's local index path under TAKE_VIDEO_COVER_REQUEST.
 * getResult takes the single returned path and sends it to an ImgUploader configured with the
 * bean's picture and key-file URLs and its cloud-file settings.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.ui.choosecover.ChooseVideoCoverActivity;
import com.zxy.studentapp.business.media.uploader.ImgUploader;
import com.zxy.studentapp.business.media.util.Constants;

import java.util.ArrayList;

/**
 * 文件描述：选择视频封面分发器
 */
public class ChooseVideoCoverDispatcher extends BaseDispatcher{
    public ChooseVideoCoverDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        Intent chooseVideoCoverIntent = ChooseVideoCoverActivity.newIntent(basePlugin.cordova.getActivity(), dispatcherDetailBean.getLocalIndexPath());
        basePlugin.cordova.startActivityForResult(basePlugin, chooseVideoCoverIntent, Constants.TAKE_VIDEO_COVER_REQUEST);
    }

    @Override
    public void getResult(Intent intent) {
        // The result carries one path under "data", so the upload list always holds exactly one
        // entry.
        String picResultPath = intent.getStringExtra("data");
        UploadBusinessImpl imgBussiness = new ImgUploader(dispatcherDetailBean.getPicUrl(), dispatcherDetailBean.getKeyfileUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId());
        ArrayList<String> list = new ArrayList<>();
        list.add(picResultPath);
        // Upload progress is ignored here, so the JS side gets no progress for the cover.
        imgBussiness.upload(list, (p,m)->{
                });
    }
}
