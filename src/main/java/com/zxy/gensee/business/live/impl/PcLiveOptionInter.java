/*
 * Declares the callbacks through which the live player code reports room, media, document,
 * microphone, chat and question events to a UI layer, along with lifecycle hooks and start, which
 * receives the init bean, the fetched detail and the player view. BasePcLiveOption implements
 * every method, most of them as no-ops, and PlayerChatListener calls getChatInfo, onChatEnable and
 * onAllChatEnable.
 */
package com.zxy.gensee.business.live.impl;

import com.gensee.entity.ChatMsg;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.view.PcPlayerView;

public interface PcLiveOptionInter {

    /**
     * 摄像头开关通知
     */
    public void cameraLive(boolean openCamera);

    public void rooCallBack(boolean signedIn);

    public void setOriginAs(boolean originAs);

    public void setOriginVideo(boolean originVideo);

    public void setOriginLop(boolean lop);

    public void setSelf(UserInfo self);

    public void refreshUI();

    /**
     * PlayerChatListener passes the plain text as msg and the rich text as chatMsg; the default
     * implementation divides time by 1000 before it reaches the page.
     */
    public void getChatInfo(UserInfo userInfo, String msg, String chatMsg, long time);

    public void getQAInfo(QaQuestion questions, int count);

    public void onResume(boolean isLandscape);

    public void onPause(boolean isLandscape);

    public void onDestroy();

    public void onInited(String rtParam);

    public void onInvite(int mediaType, boolean isOpen);

    public void roomHandup();

    public void roomHanddown();

    public void onRollcall(int timeOut);

    public void liveTip(String errorInfo);


    public void hideDoc();

    public void onDocOpenOrCloes(boolean isOpen);

    public boolean isDocsEmpty();

    public void onErr(int errType);

    public void onDisconnect();

    public void start(GenssInitBean mGenssInitbean,GenseeDetailBean genseeDetailBean,PcPlayerView player);

    public void showDoc();

    void onMicNotify(int status);

    void openMic();

    void closeMic();

    void onChatEnable(boolean enable);

    void onQaEnable(boolean enable);

    void onAllChatEnable(boolean enable);

    void onAllQaEnable(boolean enable);

    void onRelease();

    void qaAddLive(String question);

    void chatLive(ChatMsg chatMsg);










}
