/*
 * Controller for the remaining case in MediaController: no file arg, no uploaded video url and
 * byCamera false. It keeps the base popup.
 */
package com.zxy.studentapp.business.media.controller;

import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;

/**
 * 只有图片功能
 */
public class PicturenBusiness extends BaseBusinessController {


    public PicturenBusiness(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(basePlugin, mediaController, dispatcherDetailBean);
    }

    /**
     * Uses the cached text under a fixed key, or the picture resource when it is empty;
     * OnlyCameraBusiness and ShortVideoBusiness use the same key and fallback.
     */
    @Override
    public String albumText() {
        String text = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.105235");
        if (!TextUtils.isEmpty(text)) return text;
        return basePlugin.cordova.getActivity().getResources().getString(R.string.picture);
    }

    @Override
    public boolean picWithVideoTip() {
        return false;
    }

    /**
     * The picture-and-video and picture entries report true; the tip, short-video and file entries
     * report false.
     */
    @Override
    public boolean takePicAndVideoVisiblity() {
        return true;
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
        return true;
    }
}
