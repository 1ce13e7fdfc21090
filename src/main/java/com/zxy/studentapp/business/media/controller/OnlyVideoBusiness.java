/*
 * Controller chosen when a video url is already present and onlyAlbumVideo is set; it keeps the
 * base popup and supplies its view answers.
 */
package com.zxy.studentapp.business.media.controller;

import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;

public class OnlyVideoBusiness extends BaseBusinessController {
    public OnlyVideoBusiness(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(basePlugin, mediaController, dispatcherDetailBean);
    }

    /**
     * Uses the cached text under a fixed key, else the only_video string resource when the cache
     * is empty.
     */
    @Override
    public String albumText() {
        String text = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.186576");
        if (TextUtils.isEmpty(text)) {
            text = basePlugin.cordova.getActivity().getResources().getString(R.string.only_video);
        }
        return text;
    }

    /**
     * The tip and the picture-and-video and short-video entries report true; the file and picture
     * entries report false.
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
        return false;
    }

    @Override
    public boolean takePicVisiblity() {
        return false;
    }
}
