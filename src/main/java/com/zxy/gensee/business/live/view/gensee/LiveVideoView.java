/*
 * Wraps one Gensee GSVideoView built for the given context. Every LiveVideoImpl call goes straight
 * to that view, so the visibility set here and the visibility read back are the SDK view's own.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.content.Context;
import android.view.View;

import com.gensee.view.GSVideoView;
import com.zxy.gensee.business.live.impl.LiveVideoImpl;

/**
 * Gensee video view behind LiveVideoImpl.
 */
public class LiveVideoView implements LiveVideoImpl {
    /**
     * Created once and never replaced. getView returns this same instance, which SDKChooser adds
     * to the big area.
     */
    private GSVideoView videoView;

    public LiveVideoView(Context context) {
        videoView = new GSVideoView(context);
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public void renderDefault() {
        videoView.renderDefault();
    }

    @Override
    public void setRenderMode(int mode) {
        videoView.setRenderMode(mode);
    }

    @Override
    public void setVisibility(int visibility) {
        videoView.setVisibility(visibility);
    }

    @Override
    public int getVisibility() {
        return videoView.getVisibility();
    }
}
