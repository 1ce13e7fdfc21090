/*
 * Controller built by MediaController.openShortVideo; it skips the popup and starts recording at
 * once.
 */
package com.zxy.studentapp.business.media.controller;

import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.util.Constants;

/**
 * 只录制视频的业务功能
 */
public class ShortVideoBusiness extends BaseBusinessController {
    public ShortVideoBusiness(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(basePlugin, mediaController, dispatcherDetailBean);
    }


    /**
     * TAKE_VIDEO makes the base dispatchBusiness check audio permission again, after
     * openShortVideo has already checked it, before the short-video dispatcher starts.
     */
    @Override
    public void display() {
        dispatchBusiness(Constants.TAKE_VIDEO);
    }

    /**
     * Uses the same cached key and picture fallback as the picture-only controllers.
     */
    @Override
    public String albumText() {
        String text = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.105235");
        if (!TextUtils.isEmpty(text)) return text;
        return basePlugin.cordova.getActivity().getResources().getString(R.string.picture);
    }

    /**
     * All view answers are false, because recording starts without a choice.
     */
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
