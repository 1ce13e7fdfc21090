/*
 * Opens the media selector for videos only and leaves the transcoding and upload of the returned
 * paths to AlbumDispatcher.getResult.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * 文件描述：只能选择视频的分发器
 */
public class OnlyVideoAlbumDistpatcher extends AlbumDispatcher{

    public OnlyVideoAlbumDistpatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        // The picNum rule matches the picture-only dispatcher, so 1 gives 2 and 5 gives 1. Here,
        // though, mode value 3 and the bean's takePicOption are passed instead.
        Intent picChooseIntent = ImageSelectorActivity.getInitIntent(basePlugin.cordova.getActivity(),
                dispatcherDetailBean.getPicNum(), dispatcherDetailBean.getPicNum() <= 1 ? 2 : 1, true, false, true,
                3, false,
                false, dispatcherDetailBean.getTakePicOption());
        basePlugin.cordova.startActivityForResult(basePlugin, picChooseIntent, Constants.TAKE_PIC_REQUEST);
    }
}
