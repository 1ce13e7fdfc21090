/*
 * Controller for a photo request with byCamera set and no file or uploaded video; it opens the
 * camera directly instead of the popup.
 */
package com.zxy.studentapp.business.media.controller;

import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.util.Constants;

public class OnlyCameraBusiness extends BaseBusinessController {
    public OnlyCameraBusiness(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(basePlugin, mediaController, dispatcherDetailBean);
    }

    /**
     * Skips the popup; TAKE_PIC goes straight to the camera dispatcher.
     */
    @Override
    public void display() {
        dispatchBusiness(Constants.TAKE_PIC);
    }

    /**
     * Uses the cached text under a fixed key when it is non-empty, else the picture string
     * resource.
     */
    @Override
    public String albumText() {
        String text = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.105235");
        if (!TextUtils.isEmpty(text)) return text;
        return basePlugin.cordova.getActivity().getResources().getString(R.string.picture);
    }

    /**
     * All five view answers are false; this controller never shows a choice of its own.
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
