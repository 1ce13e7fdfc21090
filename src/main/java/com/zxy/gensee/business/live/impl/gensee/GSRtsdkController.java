/*
 * Runs an interactive room session through the SDK's RtSdk, with RtNewImpl set as the target for
 * every RtSdk callback registered here. start binds the view and builds RtNewImpl, then on the UI
 * thread registers it, creates an RtComp and a RequestController, sends the session detail to JS
 * and calls initPcPublishParams. When the session status is 2, that method builds mInitParam and,
 * if DemoConfig holds an InitParam, calls RtComp.initWithGensee. onInited joins the room through
 * mRt with the init string, and onErr shows an error toast. Unlike the player controller, document
 * emptiness is read from the SDK's document module on each call rather than stored. onRelease
 * lowers a raised hand, detaches RtComp, leaves the room and releases the SDK.
 */
package com.zxy.gensee.business.live.impl.gensee;

import android.app.Activity;
import android.text.TextUtils;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.media.IVideoIndication;
import com.gensee.net.RtComp;
import com.gensee.pdu.PduDoc;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.alritec.commonlib.businessbridge.live.LiveGenseeMessagerInter;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.bean.InitParamsProvider;
import com.zxy.gensee.business.live.controller.LigthProvider;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.controller.RequestController;
import com.zxy.gensee.business.live.impl.BasePcLiveOption;
import com.zxy.gensee.business.live.impl.gensee.implement.RtNewImpl;
import com.zxy.gensee.business.live.view.PcPlayerView;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.gensee.utils.DemoConfig;

import java.util.List;

public class GSRtsdkController extends BasePcLiveOption {
    private final Activity mActivity;
    private RtSdk mRtSdk;
    /**
     * Supplies the Activity and is passed on to RequestController.
     */
    private LiveGenseeMessagerInter mLivePlugin;
    GenssInitBean mGenssInitBean;
    PcPlayerView mPcPlayerView;
    /**
     * Built in start with mRt as its callback; onRelease clears that callback and drops the
     * reference.
     */
    private RtComp rtComp;
    private RtNewImpl mRt;
    /**
     * Set by setSelf; getQAInfo compares question owner ids with it for status-0 questions outside
     * training.
     */
    private UserInfo self;
    /**
     * Set only when the session status is 2; getQAInfo reads its service type.
     */
    private InitParam mInitParam;
    private RequestController requestController;

    public GSRtsdkController(LiveGenseeMessagerInter mLivePlugin) {
        this.mLivePlugin = mLivePlugin;
        mActivity = mLivePlugin.getActivity();
    }

    @Override
    public void start(GenssInitBean genssInitBean, GenseeDetailBean mGenseeDetailBean, PcPlayerView mPcPlayerView) {
        this.mGenssInitBean = genssInitBean;
        this.mPcPlayerView = mPcPlayerView;
        mPcPlayerView.start(this);
        mPcPlayerView.start(genssInitBean, mGenseeDetailBean);
        //***********************互动直播room********************************
        mRt = new RtNewImpl(mActivity, this);
        mLivePlugin.getActivity().runOnUiThread(() -> {
            mRt.setVideoView((IVideoIndication) mPcPlayerView.getVideoView().getView());
            mRt.setGSDocViewGx((GSDocViewGx) mPcPlayerView.getDocView().getView());
            // mRtSdk comes from mRt after its views are set, and every setter registers mRt, so
            // all of these callbacks go to that one object.
            mRtSdk = mRt.getRtSdk();
            mRtSdk.setQACallback(mRt);
            mRtSdk.setChatCallback(mRt);
            mRtSdk.setVideoCallBack(mRt);
            mRtSdk.setAsCallBack(mRt);
            mRtSdk.setLodCallBack(mRt);
            mRtSdk.setDocCallback(mRt);
            mRtSdk.setAudioCallback(mRt);
            rtComp = new RtComp(mActivity.getApplicationContext(), mRt);
            requestController = new RequestController(genssInitBean, mActivity, mLivePlugin);
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_DETAIL, mGenseeDetailBean);
            // Must run after rtComp is created, because it calls rtComp.initWithGensee.
            initPcPublishParams(mGenseeDetailBean);
            mPcPlayerView.showPlayer();
        });

    }

    @Override
    public boolean isDocsEmpty() {
        // Queried from the SDK each time, so mRtSdk must already be set.
        return mRtSdk.getDocModule().getDocs().isEmpty();
    }

    @Override
    public void rooCallBack(boolean state) {
        super.rooCallBack(state);
        // Only a positive answer is sent; false does nothing beyond the base call.
        if (state)
            mRtSdk.roomRollcallAck(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean isSuc, int code, String msg) {
                    if (isSuc) {
                        mLivePlugin.getActivity().runOnUiThread(() -> ToastUtils.show(mActivity, "签到成功"));
                    }
                }
            });
    }

    @Override
    public void chatLive(ChatMsg liveMsg) {
        mRtSdk.chatWithPublic(liveMsg, null);
    }

    @Override
    public void qaAddLive(String liveMsg) {
        // No local copy of the question is posted to JS here.
        mRtSdk.qaAddQuestion(liveMsg, null);
    }

    @Override
    public void roomHandup() {
        mRtSdk.roomHandup("", (isSuc, code, msg) -> {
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
        // false is the first argument; on success the icon is cleared and the cached text, or the
        // bundled cancel text, is shown.
        mRtSdk.roomHanddown(false, (isSuc, code, msg) -> {
            if (isSuc) {
                mActivity.runOnUiThread(() -> {
                    mPcPlayerView.handupImage(false);
                    String cancelHandupSuc = LightCache.getInstance(mActivity).get("zxy.186703");
                    ToastUtils.show(mActivity, TextUtils.isEmpty(cancelHandupSuc) ? mActivity.getResources().getString(R.string.cancel_hand_up_suc) : cancelHandupSuc);
                });
            }
        });
    }

    @Override
    public void showDoc() {
        List<PduDoc> docs = mRtSdk.getDocModule().getDocs();
        mPcPlayerView.showDoc(docs.isEmpty());
    }

    @Override
    public void hideDoc() {
        List<PduDoc> docs = mRtSdk.getDocModule().getDocs();
        mPcPlayerView.hideDoc(docs.isEmpty());
    }

    @Override
    public void cameraLive(boolean open) {
        mPcPlayerView.cameraLive(open);

    }

    @Override
    public void getQAInfo(QaQuestion mQa, int status) {
        // For status 0, the training service type shows every question, while other types show
        // only the user's own. Statuses 1 and 2 always go through the filter, status 3 sends
        // status "1" for the id, and any other value is ignored.
        if (status == 0) {
            if (mInitParam.getServiceType() == ServiceType.TRAINING) {
                genseeQaFilter(mQa, status);
            } else {
                /**
                 * 如果问答是自己的才显示
                 */
                if (mQa.getLlQuestionOwnerId() == self.getId()) {
                    genseeQaFilter(mQa, status);
                }
            }
        } else if (status == 1 || status == 2) {
            /**
             * 需要过滤自己和他人私聊
             */
            genseeQaFilter(mQa, status);
        } else if (status == 3) {//动态隐藏，可见
            sendQaStatus(mQa.getStrQuestionId(), "1");
        }
    }

    @Override
    public void closeMic() {
        // Only the view and a toast change here; the SDK mic is not touched.
        mActivity.runOnUiThread(() -> {
            mPcPlayerView.onMicColesed();
            ToastUtils.show(mActivity, "直播间已断开您的语音连接");
        });
    }

    @Override
    public void onInvite(int mediaType, boolean isOpen) {
        super.onInvite(mediaType, isOpen);
        // Only a revocation is handled: the mic is closed, and then the view is updated on success
        // or a failure toast is shown.
        if (!isOpen) {
            mRtSdk.audioCloseMic(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean isSuc, int code, String msg) {
                    if (isSuc) {
                        mActivity.runOnUiThread(() -> mPcPlayerView.onMicColesed());
                    } else {
                        mActivity.runOnUiThread(() -> ToastUtils.show(mActivity, "断开失败"));
                    }
                }
            });
        }
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        // The view is updated before the mic close request, which has no callback.
        mPcPlayerView.onMicColesed();
        mRtSdk.audioCloseMic(null);
        ToastUtils.show(mActivity, "您已断开语音连接");
    }

    @Override
    public void onMicNotify(int status) {
        super.onMicNotify(status);

    }

    @Override
    public void openMic() {
        mActivity.runOnUiThread(() -> {
            // The view always shows the link as media type 1, the voice type.
            mPcPlayerView.onMicOpened(1);
            ToastUtils.show(mActivity, "语音连接成功");
        });
    }

    @Override
    public void onRollcall(int nRollcallTimeout) {
        super.onRollcall(nRollcallTimeout);
        mPcPlayerView.onRollcall(nRollcallTimeout);
    }

    @Override
    public void onInited(String initInfo) {
        GenseeLog.d("GenseeController", "rtParam = " + initInfo);
        // Joins the room with an empty first argument and the init string received here.
        mRt.joinWithParam("", initInfo);
    }

    @Override
    public void onErr(int nErr) {
        GenseeLog.d("GenseeController", "onErr = " + nErr);
        // getErrMsg builds the text, and the toast is posted to the UI thread.
        mActivity.runOnUiThread(() -> AlertUtil.toast(mActivity, getErrMsg(nErr)));
    }

    @Override
    public void refreshUI() {
        mPcPlayerView.refreshUI();
    }

    @Override
    public void setOriginAs(boolean originAs) {
        mPcPlayerView.setOriginAs(originAs);
    }

    @Override
    public void setOriginLop(boolean originLop) {
        mPcPlayerView.setOriginLop(originLop);
    }

    @Override
    public void setOriginVideo(boolean originVideo) {
        mPcPlayerView.setOriginVideo(originVideo);
    }

    @Override
    public void setSelf(UserInfo self) {
        this.self = self;
    }

    @Override
    public void liveTip(String tipMsg) {
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_TIP, tipMsg);
    }

    @Override
    public void onRelease() {
        // A raised hand is lowered first, while mRtSdk still exists.
        if (mPcPlayerView.isHandup()) {
            roomHanddown();
        }

        if (rtComp != null) {
            // Clearing the callback stops RtComp from reaching mRt after teardown.
            rtComp.setCallback(null);
            rtComp = null;
        }

        if (mRt != null) {
            // leave(false) runs before release, and the release result is ignored.
            mRt.leave(false);
        }

        if (mRtSdk != null) {
            mRtSdk.release((isSuc, code, msg) -> {
            });
        }
        mActivity.runOnUiThread(() -> mPcPlayerView.onMicColesed());
        // Pairs with provideLigtht in initPcPublishParams.
        LigthProvider.getInstance().releaseLight();
    }

    public void initPcPublishParams(GenseeDetailBean mGenseeDetailBean) {
        // Any status other than 2 returns here, leaving mInitParam null and RtComp uninitialised.
        if (2 != mGenseeDetailBean.getStatus())
            return;
        InitParamsProvider provider = new InitParamsProvider();
        mInitParam = provider.initPcPublishParams(mGenssInitBean, mGenseeDetailBean);
        // Initialisation uses the InitParam held by DemoConfig, not the mInitParam built just
        // above.
        if (DemoConfig.getIns().getInitParam() != null) {
            rtComp.initWithGensee(DemoConfig.getIns().getInitParam());
        }
        mPcPlayerView.start(mGenssInitBean, mGenseeDetailBean);
        mPcPlayerView.showPlayer();
        LigthProvider.getInstance().provideLigtht(mActivity);
    }

    /**
     * 获取错误提示
     */
    private String getErrMsg(int errCode) {
        String errMsg;
        // Code -108 gets its own message. Any other code is shown as prefix + code + explanation,
        // each text part taken from the cache when non-empty and from the string resources
        // otherwise; code -5 with an empty cache gives the init_code text, then "-5", then the
        // code_explain text.
        if (errCode == -108) {
            String thirdError = LightCache.getInstance(mActivity).get("zxy.202569");
            errMsg = TextUtils.isEmpty(thirdError) ? ResourceUtils.getString(mActivity, R.string.third_error) : thirdError;
        } else {
            String intiCode = LightCache.getInstance(mActivity).get("zxy.202570");
            String codeExplain = LightCache.getInstance(mActivity).get("zxy.202571");
            errMsg = (TextUtils.isEmpty(intiCode) ? ResourceUtils.getString(mActivity, R.string.init_code) : intiCode) + errCode
                    + (TextUtils.isEmpty(codeExplain) ? ResourceUtils.getString(mActivity, R.string.code_explain) : codeExplain);
        }
        return errMsg;
    }

    /**
     * These lifecycle hooks do nothing here; teardown happens only in onRelease.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onDocOpenOrCloes(boolean open) {
    }

    @Override
    public void onPause(boolean isLandscape) {
    }

    @Override
    public void onResume(boolean isLandscape) {
    }
}
