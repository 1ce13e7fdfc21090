/*
 * Opens the media selector limited to pictures and relies on AlbumDispatcher.getResult to upload
 * what comes back.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * 文件描述：只能选择图片的分发器
 */
public class OnlyPicAlbumDispatcher extends AlbumDispatcher{

    public OnlyPicAlbumDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        // The third argument depends on picNum: a limit of 0 or 1 passes 2 and any larger limit
        // passes 1, so picNum 9 gives 1. The mode value 1 and the empty option string are what set
        // this apart from the video-only dispatcher.
        Intent picChooseIntent = ImageSelectorActivity.getInitIntent(basePlugin.cordova.getActivity(),
                dispatcherDetailBean.getPicNum(), dispatcherDetailBean.getPicNum() <= 1 ? 2 : 1, true, false, true,
                1, false,
                false, "");
        basePlugin.cordova.startActivityForResult(basePlugin, picChooseIntent, Constants.TAKE_PIC_REQUEST);
    }
}
