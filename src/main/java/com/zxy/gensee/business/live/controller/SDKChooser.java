package com.zxy.gensee.business.live.controller;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.zxy.gensee.business.live.impl.LiveDocImpl;
import com.zxy.gensee.business.live.impl.LiveVideoImpl;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.impl.gensee.GSPlayerSdkController;
import com.zxy.gensee.business.live.impl.gensee.GSRtsdkController;
import com.zxy.gensee.business.live.impl.gensee.GSVodController;
import com.zxy.gensee.business.live.view.PcPlayerView;
import com.zxy.gensee.business.live.view.gensee.LiveDocView;
import com.zxy.gensee.business.live.view.gensee.LiveVideoView;

/**
 * Singleton that picks the live SDK in use and hands out its players and views.
 */
public class SDKChooser {
    /**
     * Code of the Gensee SDK.
     */
    public static final int GENSEE_SDK = 129;
    private int sdk;

    private SDKChooser() {

    }

    public static SDKChooser getInstance() {
        return Holder.sdkChooser;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public boolean isGenseeSDK() {
        return sdk == GENSEE_SDK;
    }

    public VodImpl getVodSdk(Activity activity, PcPlayerView pcPlayerView) {
        return new GSVodController(activity, pcPlayerView);
    }

    /**
     * A lecture is watched with the player; any other room is joined as an interactive room.
     */
    public PcLiveOptionInter getLiveSDK(boolean isLecture, LiveGenseeMessagerInter liveMessager) {
        if (isLecture) {
            return new GSPlayerSdkController(liveMessager.getActivity());
        }
        return new GSRtsdkController(liveMessager);
    }

    /**
     * Creates a document view filling the small area. Must run on the UI thread.
     */
    public LiveDocImpl getDocView(RelativeLayout smallArea) {
        LiveDocView docView = new LiveDocView(smallArea.getContext());
        smallArea.addView(docView.getView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return docView;
    }

    /**
     * Creates a video view filling the big area, for a live room or a replay. Must run on the UI
     * thread.
     */
    public LiveVideoImpl getVideoView(RelativeLayout bigArea, boolean isLive) {
        LiveVideoView videoView = new LiveVideoView(bigArea.getContext());
        bigArea.addView(videoView.getView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return videoView;
    }

    private static class Holder {
        private static SDKChooser sdkChooser = new SDKChooser();
    }
}
