/*
 * Drives a viewer session through the SDK's Player in listen-only mode, behind the
 * BasePcLiveOption contract. start must run first. It stores the init bean and view and creates
 * the Player, then on the UI thread binds the video and document views and the chat and Q&A
 * listeners before joining with parameters from InitParamsProvider. Room callbacks reach this
 * controller through the three listener objects built in the constructor, and it answers by
 * updating PcPlayerView, showing toasts and forwarding details, tips and questions to the JS side
 * through PcLiveMessageHandler. Shared state links the calls: docIsEmpty is set by
 * onDocOpenOrCloes, and mMedia and inviteMediaType tie onInvite, accept and onMicNotify together;
 * onRelease, also reached from onDestroy, leaves and releases the Player and nulls it.
 */
package com.zxy.gensee.business.live.impl.gensee;

import android.app.Activity;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.media.IVideoIndication;
import com.gensee.player.Player;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.BaseCenterTipPop;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.controller.LigthProvider;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.impl.BasePcLiveOption;
import com.zxy.gensee.business.live.impl.PlayerChatListener;
import com.zxy.gensee.business.live.impl.PlayerQaListener;
import com.zxy.gensee.business.live.impl.gensee.implement.PlayerListenerImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;
import com.zxy.gensee.utils.dialog.BaseInvitedFlowDialog;
import com.zxy.gensee.utils.dialog.StartInvitedDialog;

/**
 * Description : 监听模式播放器
 */
public class GSPlayerSdkController extends BasePcLiveOption {
    /**
     * Passed to Player.join as the room listener; it is built holding this controller so it can
     * call back into it.
     */
    PlayerListenerImpl playerListener = null;
    PlayerChatListener playerChatListener = null;
    PlayerQaListener playerQaListener = null;
    /**
     * Stays true until onDocOpenOrCloes reports an open document; showDoc and hideDoc hand it to
     * the view, and onRelease resets it to true.
     */
    private boolean docIsEmpty = true;
    private Activity mActivity;
    GenssInitBean mGenssInitBean;
    PcPlayerView mPcPlayerView;
    private Player mPlayer;
    private StartInvitedDialog mStartInvitedDialog;
    /**
     * Media type stored when an invitation is taken; postInvite stores only 1, and onMicNotify
     * echoes it back in inviteAck.
     */
    private int inviteMediaType;
    private BaseCenterTipPop mBaseCenterTipPop;
    /**
     * Label used in the invite, disconnect and mic-success toasts; it starts as the voice label
     * and is rewritten only when postInvite accepts an invitation for display.
     */
    private String mMedia = "语音";


    public GSPlayerSdkController(Activity activity) {
        this.mActivity = activity;
        // The fields start as null, so each listener is created once per controller, each with
        // this controller as its callback target.
        if (playerListener == null) {
            playerListener = new PlayerListenerImpl(activity, this);
        }
        if (playerChatListener == null) {
            playerChatListener = new PlayerChatListener(activity, this);
        }
        if (playerQaListener == null) {
            playerQaListener = new PlayerQaListener(activity, this);
        }

    }

    @Override
    public void start(GenssInitBean genssInitBean, GenseeDetailBean mGenseeDetailBean, PcPlayerView mPcPlayerView) {
        this.mGenssInitBean = genssInitBean;
        this.mPcPlayerView = mPcPlayerView;
        mPcPlayerView.start(this);
        mPlayer = new Player();
        mActivity.runOnUiThread(() -> {
            // Views and listeners are attached before join, so the Player has its render targets
            // and chat and Q&A listeners in place when the session begins.
            mPlayer.setGSVideoView((IVideoIndication) mPcPlayerView.getVideoView().getView());
            mPlayer.setGSDocViewGx((GSDocViewGx) mPcPlayerView.getDocView().getView());
            mPlayer.setOnChatListener(playerChatListener);
            mPlayer.setOnQaListener(playerQaListener);

            InitParamsProvider provider = new InitParamsProvider();
            InitParam param = provider.initPlayerParams(genssInitBean, mGenseeDetailBean);
            // playerListener is the callback object the Player reports room events to after this
            // join.
            mPlayer.join(mActivity, param, playerListener);
            //初始化sdk
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_DETAIL, mGenseeDetailBean);
            mPcPlayerView.start(mGenssInitBean, mGenseeDetailBean);
            mPcPlayerView.showPlayer();
            // The light acquired here is released in onRelease, so the two calls must stay paired.
            LigthProvider.getInstance().provideLigtht(mActivity);
        });

    }

    @Override
    public void roomHandup() {
        // The icon and toast change only on the success callback, and that UI work is posted to
        // the UI thread from inside the callback.
        mPlayer.handUp(true, (isSuc, code, msg) -> {
            if (isSuc) {
                mActivity.runOnUiThread(() -> {
                    mPcPlayerView.handupImage(true);
                    ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.hand_up_suc));
                });
            }
        });
    }

    @Override
    public void roomHanddown() {

        mPlayer.handUp(false, (isSuc, code, msg) -> {
            if (isSuc) {
                mActivity.runOnUiThread(() -> {
                    mPcPlayerView.handupImage(false);
                    // A cached text, when non-empty, replaces the bundled cancel-hand-up string.
                    String cancelHandupSuc = LightCache.getInstance(mActivity).get("zxy.186703");
                    ToastUtils.show(mActivity, TextUtils.isEmpty(cancelHandupSuc) ? mActivity.getResources().getString(R.string.cancel_hand_up_suc) : cancelHandupSuc);
                });
            }
        });

    }

    @Override
    public void showDoc() {
        mPcPlayerView.showDoc(docIsEmpty);
    }

    @Override
    public void hideDoc() {
        mPcPlayerView.hideDoc(docIsEmpty);
    }

    @Override
    public void cameraLive(boolean open) {
        mPcPlayerView.cameraLive(open);
    }

    @Override
    public void getQAInfo(QaQuestion mQa, int status) {
        // Published questions go through the base filter with status 0; unpublished ones are
        // reported to the JS side with status "1" for their id.
        if (mQa.isbPublished()) {
            //广播过滤
            genseeQaFilter(mQa, 0);
        } else {
            sendQaStatus(mQa.getStrQuestionId(), "1");
        }
    }

    @Override
    public boolean isDocsEmpty() {
        return docIsEmpty;
    }

    @Override
    public void onInvite(int mediaType, boolean isOpen) {
        super.onInvite(mediaType, isOpen);
        // The invite callback is moved to the UI thread because postInvite builds a dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postInvite(mediaType, isOpen);
            }
        });
    }

    /**
     * isOpen true means a new invitation. Any media type other than 1 is dropped with no dialog and
     * no reply. isOpen false means the room revoked the link: any open dialog is closed and
     * the mic is shut.
     */
    private void postInvite(int mediaType, boolean isOpen) {
        if (isOpen) {
            /**
             * 过滤视频邀请
             */
            if (mediaType != 1) {
                return;
            } else {
                inviteMediaType = mediaType;
                if (inviteMediaType == 1) {
                    mMedia = "语音";
                } else if (inviteMediaType == 2) {
                    mMedia = "视频";
                } else {
                    mMedia = "音视频";
                }
                // Every dialog outcome ends in accept(): an explicit accept opens the mic, while a
                // reject or a timeout closes it; mic status changes are then handled in
                // onMicNotify.
                mStartInvitedDialog = new StartInvitedDialog(mActivity, mMedia, new BaseInvitedFlowDialog.OptionCallBack() {
                    @Override
                    public void option(boolean accept) {
                        accept(accept);
                    }

                    @Override
                    public void timeout() {
                        accept(false);
                    }
                });
            }
        } else {
            if (mStartInvitedDialog != null && mStartInvitedDialog.isShowing()) {
                mStartInvitedDialog.dismiss();
            }
            mActivity.runOnUiThread(() -> ToastUtils.show(mActivity.getApplicationContext(), "直播间已断开您的" + mMedia + "连接"));
            // A revocation always closes the mic, even when no dialog was open.
            accept(false);
        }
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        // The toast uses the label of the last accepted invitation, or the voice default when
        // there has been none.
        mActivity.runOnUiThread(() -> ToastUtils.show(mActivity.getApplicationContext(), "您已断开" + mMedia + "连接"));
        accept(false);
    }

    @Override
    public void rooCallBack(boolean state) {
        super.rooCallBack(state);
        // The roll-call answer is sent for both true and false; only a successful send shows the
        // sign-in toast.
        mPlayer.rollCallAck(state, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean isSuc, int code, String msg) {
                if (isSuc) {
                    mActivity.runOnUiThread(() -> ToastUtils.show(mActivity, "签到成功"));
                }
            }
        });
    }

    private void accept(boolean accept) {
        // Opens or closes the mic with no completion callback, so nothing here waits for the
        // result.
        mPlayer.openMic(mActivity.getApplicationContext(), accept, null);
    }

    @Override
    public void onMicNotify(int status) {
        super.onMicNotify(status);
        mActivity.runOnUiThread(() -> {
            // Status 1 means the mic opened: the view shows the link for the stored media type and
            // the invitation is acknowledged as accepted. Status 2 means it closed, so the
            // invitation is acknowledged as declined. Status 3 means it failed to open, so the mic
            // is turned off again and the invitation declined. Any other value does nothing.
            switch (status) {
                case 1:
                    ToastUtils.show(mActivity.getApplicationContext(), mMedia + "连接成功");
                    //告诉老师成功啦
                    mPcPlayerView.onMicOpened(inviteMediaType);
                    mPlayer.inviteAck(inviteMediaType, true, null);
                    break;
                case 2:
                    mPcPlayerView.onMicColesed();
                    mPlayer.inviteAck(inviteMediaType, false, null);
                    break;
                case 3:
                    ToastUtils.show(mActivity.getApplicationContext(), "麦克风打开失败，请重试并允许程序打开麦克风");
                    mPlayer.openMic(mActivity.getApplicationContext(), false, null);
                    mPlayer.inviteAck(inviteMediaType, false, null);
                    break;
            }
        });
    }

    @Override
    public void onRollcall(int nRollcallTimeout) {
        super.onRollcall(nRollcallTimeout);
        mPcPlayerView.onRollcall(nRollcallTimeout);

    }

    @Override
    public void refreshUI() {
        mPcPlayerView.refreshUI();
    }


    @Override
    public void liveTip(String tipMsg) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_TIP, tipMsg);
    }

    @Override
    public void onRelease() {
        // This view update is posted to the UI thread, so it may run after the Player below has
        // already been released.
        mActivity.runOnUiThread(() -> {
            mPcPlayerView.onMicColesed();
        });
        // leave comes before release, and the field is nulled so that onPause and onResume, which
        // check for null, do nothing afterwards.
        if (mPlayer != null){
            mPlayer.leave();
            mPlayer.release(mActivity);
            mPlayer = null;
        }

        LigthProvider.getInstance().releaseLight();
        // Reset so that a later start begins with no document.
        docIsEmpty = true;
        if (mStartInvitedDialog != null && mStartInvitedDialog.isShowing()) {
            mStartInvitedDialog.dismiss();
        }
    }

    @Override
    public void chatLive(ChatMsg liveMsg) {
        mPlayer.chatToPublic(liveMsg, null);
    }

    @Override
    public void qaAddLive(String liveMsg) {
        // The question goes to the Player, and a separate local QaQuestion is posted to the JS
        // side, followed by a status "0" update for the same id. Each id is the millisecond clock
        // as text; a reading of 123456 gives "123456".
        mPlayer.question("" + System.currentTimeMillis(), liveMsg);
        QaQuestion qaQuestion = new QaQuestion();
        qaQuestion.setStrQuestionContent(liveMsg);
        String questionId = "" + System.currentTimeMillis();
        qaQuestion.setStrQuestionId(questionId);
        qaQuestion.setDwQuestionTime(System.currentTimeMillis());
        // Reads the init bean, so start must have run before this is called.
        qaQuestion.setStrQuestionOwnerName(mGenssInitBean.getName());
        //直接投递问答
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_QA, qaQuestion);
        //投递已经广播的问答
        sendQaStatus(questionId, "0");
    }

    @Override
    public void closeMic() {

    }

    @Override
    public void onResume(boolean isLandscape) {
        // onPause passes true and onResume passes false to audioSet and videoSet; the guard skips
        // both before start and after onRelease.
        if (mPlayer != null) {
            mPlayer.audioSet(false);
            mPlayer.videoSet(false);
        }
    }

    @Override
    public void onPause(boolean isLandscape) {
        if (mPlayer != null) {
            mPlayer.audioSet(true);
            mPlayer.videoSet(true);
        }
    }

    @Override
    public void onDestroy() {
        // Destroy tears down the same way as onRelease.
        onRelease();
    }

    @Override
    public void onDocOpenOrCloes(boolean open) {
        // An open document makes docIsEmpty false, which showDoc and hideDoc then pass to the
        // view.
        docIsEmpty = !open;
    }


    /**
     * Errors, init info, origin flags and self info are ignored by this controller.
     */
    @Override
    public void onErr(int errCode) {

    }

    @Override
    public void onInited(String initInfo) {
    }

    @Override
    public void setOriginVideo(boolean originAv) {

    }

    @Override
    public void setOriginAs(boolean originAs) {

    }

    @Override
    public void setOriginLop(boolean originLop) {

    }

    @Override
    public void setSelf(UserInfo userInfo) {

    }

}
