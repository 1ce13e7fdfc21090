package com.zxy.gensee.business.live.impl;

import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.view.PcPlayerView;

/**
 * Replay player driven by the page and by the player view's controls.
 */
public interface VodImpl {

    void initVod(GenseeDetailBean genseeDetailBean, GenssInitBean genssInitBean, String password, String jointToken);

    void releaseVod(PcPlayerView vodPlayerView);

    void onResume(boolean isFullScreen);

    void onPause(boolean isFullScreen);

    void onDestroy();

    void chatMsg(String msg);

    /**
     * True pauses, false resumes.
     */
    void pauseOrResume(boolean playNow);

    /**
     * Duration of the replay in milliseconds, 0 until it is known.
     */
    long getDuration();
}
