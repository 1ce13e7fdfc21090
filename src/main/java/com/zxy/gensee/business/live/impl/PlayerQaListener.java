package com.zxy.gensee.business.live.impl;

import android.app.Activity;

import com.gensee.player.OnQaListener;
import com.gensee.qa.QaQuestion;

/**
 * Adapts SDK Q&A callbacks: questions and mute changes go to the live option as they come.
 */
public class PlayerQaListener implements OnQaListener {

    private PcLiveOptionInter mPcLiveOptionInter;
    private final Activity mActivity;

    public PlayerQaListener(Activity activity, PcLiveOptionInter pcLiveOptionInter) {
        mPcLiveOptionInter = pcLiveOptionInter;
        mActivity = activity;
    }

    @Override
    public void onQa(QaQuestion question, int type) {
        mPcLiveOptionInter.getQAInfo(question, type);
    }

    @Override
    public void onQaMute(boolean muted) {
        // The mute flag is passed as is, so true means this user may not ask.
        mPcLiveOptionInter.onQaEnable(muted);
    }

    @Override
    public void onRoomMute(boolean muted) {
        mPcLiveOptionInter.onAllQaEnable(muted);
    }
}
