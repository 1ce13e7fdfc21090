/*
 * Controller used by MediaController.chooseVideoCover after it has checked the local index path;
 * it skips the popup and goes straight to the video-cover dispatcher.
 */
package com.zxy.studentapp.business.media.controller;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * 占位的, 选择封面走另一个类
 */
public class ChooseVideoCoverBusiness extends BaseBusinessController{

    public ChooseVideoCoverBusiness(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(basePlugin, mediaController, dispatcherDetailBean);
    }

    /**
     * Overrides the base popup so no choice is shown and the cover dispatcher starts at once; the
     * null album text and false flags below only answer the interface.
     */
    @Override
    public void display() {
        dispatchBusiness(Constants.CHOOSE_VIDEO_COVER);
    }

    @Override
    public String albumText() {
        return null;
    }

    @Override
    public boolean picWithVideoTip() {
        return false;
    }

    @Override
    public boolean takePicAndVideoVisiblity() {
        return false;
    }

    @Override
    public boolean takeShortVideoVisiblity() {
        return false;
    }

    @Override
    public boolean takeFileVisiblity() {
        return false;
    }

    @Override
    public boolean takePicVisiblity() {
        return false;
    }

}
