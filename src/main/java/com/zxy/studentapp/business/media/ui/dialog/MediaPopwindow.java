/*
 * A concrete media popup that answers each option query of the base class by forwarding it to a
 * supplied MediaChooseViewImpl, so the caller decides which options appear and what the album
 * label reads.
 */
package com.zxy.studentapp.business.media.ui.dialog;

import android.app.Activity;

import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.MediaChooseViewImpl;

public class MediaPopwindow extends BaseMediaPop {

    private MediaChooseViewImpl mediaChooseView;

    public MediaPopwindow(Activity context, MediaController mediaController, MediaChooseViewImpl mediaChooseView) {
        super(context, mediaController);
        this.mediaChooseView = mediaChooseView;
        // initContent runs only after mediaChooseView is assigned; the base constructor has
        // already shown the popup, and the forwarding methods would meet a null delegate if asked
        // earlier.
        initContent();
    }

    @Override
    protected boolean takeShortVideoVisiblity() {
        return mediaChooseView.takeShortVideoVisiblity();
    }

    @Override
    protected boolean takePicVisiblity() {
        return mediaChooseView.takePicVisiblity();
    }

    @Override
    protected boolean takePicAndVideoVisiblity() {
        return mediaChooseView.takePicAndVideoVisiblity();
    }

    @Override
    protected boolean picWithVideoTip() {
        return mediaChooseView.picWithVideoTip();
    }

    @Override
    protected String albumText() {
        return mediaChooseView.albumText();
    }

    @Override
    protected boolean takeFileVisiblity() {
        return mediaChooseView.takeFileVisiblity();
    }
}
