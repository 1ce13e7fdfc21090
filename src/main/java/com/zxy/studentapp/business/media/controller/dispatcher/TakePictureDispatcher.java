/*
 * Opens the media selector for taking pictures, and videos too when isNeedVideo is set, and lets
 * AlbumDispatcher.getResult split and upload what comes back.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * 文件描述：拍摄和拍照分发器
 */
public class TakePictureDispatcher extends AlbumDispatcher {

    public TakePictureDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        // A picNum above 1 passes 1 and any other value passes 2, the same split as in the
        // picture-only dispatcher. As in the camera dispatcher, the mode is 1 or 2 depending on
        // isNeedVideo, and takePicOption is passed through.
        Intent picChooseIntent = ImageSelectorActivity.getInitIntent(basePlugin.cordova.getActivity(),
                dispatcherDetailBean.getPicNum(), dispatcherDetailBean.getPicNum() > 1 ? 1 : 2, true, false, true,
                !dispatcherDetailBean.isNeedVideo() ? 1 : 2, false,
                false, dispatcherDetailBean.getTakePicOption());
        basePlugin.cordova.startActivityForResult(basePlugin, picChooseIntent, Constants.TAKE_PIC_REQUEST);
    }
}
