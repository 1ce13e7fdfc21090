/*
 * Plays a recorded session inside PcPlayerView and forwards its chat and Q&A history to the JS
 * side through PcLiveMessageHandler. initVod schedules a delayed setup that builds VodSite and
 * VODPlayer and asks the site for the VOD object. onVodObject then calls playVod, which starts
 * playback with this instance as player listener and requests the first history batches. Player
 * callbacks such as onInit, onPosition and onPlayPause update the view. History callbacks feed
 * sendVodHisChat and sendVodHisQa, which convert each message and may request the next batch.
 * releaseVod undoes the setup, and onDestroy releases VodSite statically.
 */
package com.zxy.gensee.business.live.impl.gensee;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.IVideoIndication;
import com.gensee.media.VODPlayer;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.vod.VodSite;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.bean.QaLiveBean;
import com.zxy.gensee.business.live.controller.LigthProvider;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;

import java.util.List;

/**
 * One instance serves as site listener, player listener and VodImpl, so site answers, playback
 * events and lifecycle calls all arrive at the same object and share its fields.
 */
public class GSVodController implements VodSite.OnVodListener, GSOLPlayer.OnOLPlayListener, VodImpl {
    private static  final String TAG="GSVodController";
    private VodSite vodSite;
    private VODPlayer vodPlayer;
    private GenssInitBean genssInitBean;
    /**
     * Set by onInit. It stays 0 until then, so a seek before onInit maps to 0 and getDuration
     * returns 0.
     */
    private int duration;
    private int pos;
    Activity mActivity;
    PcPlayerView mPcPlayerView;
    /**
     * Written by every initVod call, not by releaseVod. Its start value of 0 lets the first call
     * through.
     */
    private long lastVodReleaseTime = 0;
    /**
     * Kept so releaseVod can remove the pending setup from the view's handler. It is null before
     * the first initVod that passes the one-second check.
     */
    private Runnable vodSetup;
    public GSVodController(Activity activity, PcPlayerView pcPlayerView) {
        mActivity=activity;
        mPcPlayerView=pcPlayerView;

    }

    @Override
    public void initVod(GenseeDetailBean genseeDetailBean,GenssInitBean mGenssInitBean,String password,String jointToken) {
        this.genssInitBean=mGenssInitBean;
        // Ignore calls that come within a second of the previous one
        long current = System.currentTimeMillis();
        // Example: calls at 10000 and 10600 give diff 600, so the second returns early. The
        // timestamp is still updated, so in a run of calls each under a second apart only the
        // first gets through.
        long diff = current - lastVodReleaseTime;
        lastVodReleaseTime = current;
        if (diff < 1000) {
            return;
        }
        // Setup runs 1000 ms later on the view's handler, unless releaseVod comes first. Until then
        // vodSite and vodPlayer stay null, which is why releaseVod, onPause, onResume and onSeek
        // check for null.
        mPcPlayerView.getPlayerBaseView().postDelayed(vodSetup = () -> {
            vodSite = new VodSite(mActivity);
            vodPlayer = new VODPlayer();
            // The light is requested only when initParam is non-null, but getVodObject below is
            // called either way.
            InitParam initParam = new InitParamsProvider().initVodeParams(genseeDetailBean,mGenssInitBean.getUid(),mGenssInitBean.getName(), password, jointToken);
            if (initParam != null) {
                LigthProvider.getInstance().provideLigtht(mActivity);
            }
            vodSite.setVodListener(this);
            // The site answers through onVodObject, which calls playVod.
            vodSite.getVodObject(initParam);
            mPcPlayerView.addGenseeView(false);
            mPcPlayerView.getVideoView().renderDefault();
            mPcPlayerView.getDocView().closeDoc();
            mPcPlayerView.getVideoView().setVisibility(View.INVISIBLE);
            // The player is bound to the view's video and doc widgets, so getView on each must
            // return the SDK view types used in these casts.
            vodPlayer.setGSVideoView((IVideoIndication) mPcPlayerView.getVideoView().getView());
            vodPlayer.setGSDocViewGx((GSDocViewGx) mPcPlayerView.getDocView().getView());
        }, 1000);
    }

    /**
     * Reached from onVodObject. It expects vodPlayer and vodSite from the delayed setup in initVod
     * to exist.
     */
    public void playVod(String vodToken) {
        vodPlayer.play(vodToken, this, "", false);
        // Both histories start at 1. Later batches are requested from sendVodHisChat and
        // sendVodHisQa with count + 1.
        vodSite.getChatHistory(vodToken, 1);
        vodSite.getQaHistory(vodToken, 1);
        mPcPlayerView.setVodController(this);
        mPcPlayerView.initVodControllerView(seekBar -> {
            // Progress is treated as a value out of 100. Example: progress 25 with duration 600000
            // gives 0.25 * 600000 = 150000.
            int time = (int) (seekBar.getProgress() * 1.0f / 100 * duration);
            vodPlayer.seekTo(time);
        }, genssInitBean);
    }

    @Override
    public void releaseVod(PcPlayerView vodPlayerView) {
        // A setup still waiting is dropped. The player is stopped and released only if the delayed
        // setup created it. The view and light are released in every case.
        mPcPlayerView.getPlayerBaseView().removeCallbacks(vodSetup);
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
        }
        vodPlayerView.releaseVod();
        LigthProvider.getInstance().releaseLight();
    }

    @Override
    public void onResume(boolean isFullScreen) {
        if (isFullScreen) {
            // Resumes only a pause made by onPause, which set vodPauseByScreen. A pause made
            // another way is left alone.
            if (vodPlayer != null&&mPcPlayerView.vodPauseByScreen) {
                vodPlayer.resume();
                mPcPlayerView.vodPauseByScreen=false;
            }
        }

    }

    @Override
    public void onPause(boolean isFullScreen) {
        // Outside full-screen mode this method does nothing.
        if (isFullScreen) {
            if (vodPlayer != null) {
                vodPlayer.pause();
                mPcPlayerView.vodPauseByScreen=true;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Static release of VodSite, not tied to this instance's vodSite field.
        VodSite.release();
    }

    @Override
    public void onChatHistory(String objId, List<ChatMsg> list, int count, boolean end) {
        sendVodHisChat(objId, list, count, end);
    }

    @Override
    public void onQaHistory(String objId, List<QAMsg> list, int count, boolean end) {
        sendVodHisQa(objId, list, count, end);
    }

    @Override
    public void onVodErr(int errCode) {
        Log.e(TAG, "onVodErr: " + errCode);
    }

    @Override
    public void onVodObject(String vodToken) {
        playVod(vodToken);
    }
    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void chatMsg(String msg) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> list) {

    }

    @Override
    public void onCaching(boolean caching) {

    }

    @Override
    public void onChat(List<ChatMsg> list) {

    }

    @Override
    public void onChatCensor(String type, String id) {

    }

    @Override
    public void onError(int errCode) {

    }

    @Override
    public void onLayoutSet(int width, int height) {

    }

    @Override
    public void pauseOrResume(boolean playNow) {
        // playNow true means playback is running, so it pauses, and false resumes. Both branches
        // use vodPlayer directly.
        if (playNow) {
            vodPlayer.pause();
        } else {
            vodPlayer.resume();
        }
    }

    @Override
    public void onInit(int enableVideo, boolean enableAudio, int duration, List<DocInfo> docInfos) {
        // A value of 0 puts the view into its playing state at once. Other values wait for later
        // player callbacks.
        if (enableVideo == 0) {
            mPcPlayerView.vodPlaying();
        }
        // Stored for the seek mapping in playVod and for getDuration.
        this.duration = duration;
        // The doc area is shown only for a non-null, non-empty list.
        mPcPlayerView.isVodDocDisplay(docInfos != null && docInfos.size() > 0);
    }

    @Override
    public void onPageSize(int pageId, int width, int height) {

    }

    @Override
    public void onPlayStop() {
        // Stop and pause both put the view into its paused state.
        mPcPlayerView.vodPause();
    }

    @Override
    public void onPlayPause() {
        mPcPlayerView.vodPause();
    }

    @Override
    public void onPlayResume() {
        mPcPlayerView.vodPlaying();
    }

    @Override
    public void onPosition(int position) {
        // The view's progress follows every position report.
        pos = position;
        mPcPlayerView.vodSeekTo(position);
    }

    @Override
    public void onRecordInfo(long startTime, long duration, long size) {

    }

    @Override
    public void onSeek(int position) {
        // Resumes after a seek, so seeking while paused starts playback again.
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
    }

    @Override
    public void onVideoSize(int position, int width, int height) {

    }

    @Override
    public void onVideoStart() {
        mPcPlayerView.videoStart();
    }

    @Override
    public void onDocInfo(List<DocInfo> list) {
        // An empty list hides the doc area, and any entry shows it.
        mPcPlayerView.isVodDocDisplay(list.size() > 0);
    }

    public void onRelease() {

    }
    @Override
    public long getDuration(){
        return  duration;
    }
    /**
     * Sends each question in order. When end is true, it asks for the batch at count + 1. Example:
     * count 1 with end true requests 2, and that answer returns here through onQaHistory.
     */
    public void sendVodHisQa(String objId, List<QAMsg> list, int count, boolean end) {
        for (QAMsg qaMsg : list) {
            sendVodQa(qaMsg);
        }
        if (end) {
            vodSite.getQaHistory(objId, count + 1);
        }
    }

    /**
     * Same flow as sendVodHisQa for chat: each message goes out through sendVodChat, and end true
     * requests count + 1, which returns through onChatHistory.
     */
    public void sendVodHisChat(String objId, List<ChatMsg> list, int count, boolean end) {
        for (ChatMsg chatMsg : list) {
            sendVodChat(chatMsg);
        }
        if (end) {
            vodSite.getChatHistory(objId, count + 1);
        }
    }

    /**
     * Copies the question and answer fields into a QaLiveBean and sends it as LIVE_QA. The method
     * is synchronized on this controller, so it never runs at the same time as another sendVodQa
     * or sendVodChat.
     */
    public synchronized void sendVodQa(QAMsg qaMsg) {
        QaLiveBean qaLiveBean = new QaLiveBean();
        qaLiveBean.setDwQuestionTime(qaMsg.getQuestTimgstamp());
        qaLiveBean.setStrQuestionContent(qaMsg.getQuestion());
        qaLiveBean.setStrQuestionId(qaMsg.getQuestId());
        qaLiveBean.setStrQuestionOwnerName(qaMsg.getQuestOwnerName());
        qaLiveBean.setDwAnswerTime(qaMsg.getAnswerTimestamp());
        qaLiveBean.setStrAnswerContent(qaMsg.getAnswer());
        qaLiveBean.setStrAnswerId(qaMsg.getAnswerId());
        qaLiveBean.setStrAnswerOwnerName(qaMsg.getAnswerOwner());
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_QA, qaLiveBean);
    }

    /**
     * Builds a UserInfo from the sender fields and passes it with the content, rich text and
     * timestamp to sendChatMsgToJs.
     */
    public synchronized void sendVodChat(ChatMsg chatMsg) {
        UserInfo userInfo = new UserInfo();
        userInfo.setClientType(chatMsg.getSenderRole());
        userInfo.setId(chatMsg.getSenderId());
        userInfo.setName(chatMsg.getSender());
        userInfo.setRole(chatMsg.getSenderRole());
        PcLiveMessageHandler.getInstance().sendChatMsgToJs(userInfo, chatMsg.getContent(),chatMsg.getRichText(),chatMsg.getTimeStamp());
    }
}
