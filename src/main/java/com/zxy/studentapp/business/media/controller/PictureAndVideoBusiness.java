/*
 * Controller chosen when a video url is already present and onlyAlbumVideo is not set; it shows
 * the base popup with every entry except file selection.
 */
package com.zxy.studentapp.business.media.controller;

import android.text.TextUtils;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;

public class PictureAndVideoBusiness extends BaseBusinessController {
    public PictureAndVideoBusiness(BasePlugin basePlugin, MediaController mediaController, DispatcherDetailBean dispatcherDetailBean) {
        super(basePlugin, mediaController, dispatcherDetailBean);
    }

    /**
     * Adds nothing to the base routing; requests pass through the same screen-switch message,
     * audio check and dispatcher choice.
     */
    @Override
    public void dispatchBusiness(int requestCode) {
        super.dispatchBusiness(requestCode);
    }

    /**
     * Uses the cached text under a fixed key, falling back to the pic_and_video string resource
     * when the cache is empty.
     */
    @Override
    public String albumText() {
        String text = LightCache.getInstance(basePlugin.cordova.getActivity()).get("zxy.202463");
        if (TextUtils.isEmpty(text)) {
            text =basePlugin.cordova.getActivity().getResources().getString(R.string.pic_and_video);
        }
        return text;
    }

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
        return true;
    }
}
