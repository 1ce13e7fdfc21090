/*
 * Controller chosen first whenever any arg has type file, ahead of the video and camera checks; it
 * keeps the base popup.
 */
package com.zxy.studentapp.business.media.controller;

import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;

public class WithFileBusiness extends BaseBusinessController {
    public WithFileBusiness(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(basePlugin, mediaController, dispatcherDetailBean);
    }

    /**
     * Shares the cached key and pic_and_video fallback with PictureAndVideoBusiness.
     */
    @Override
    public String albumText() {
        String text = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.202463");
        if (TextUtils.isEmpty(text)) {
            text = basePlugin.cordova.getActivity().getResources().getString(R.string.pic_and_video);
        }
        return text;
    }

    /**
     * The tip and every entry, file selection included, report true; this is the only one of these
     * controllers whose file entry is true.
     */
    @Override
    public boolean picWithVideoTip() {
        return true;
    }

    @Override
    public boolean takePicAndVideoVisiblity() {
        return true;
    }

    @Override
    public boolean takeShortVideoVisiblity() {
        return true;
    }

    @Override
    public boolean takeFileVisiblity() {
        return true;
    }

    @Override
    public boolean takePicVisiblity() {
        return true;
    }
}
