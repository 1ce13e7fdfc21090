/*
 * Extends the SDK's RtSimpleImpl room handler and relays room, chat, doc, Q&A and media events to
 * PcLiveOptionInter. Many overrides call the super method first and then update the interface.
 * Join and release outcomes are turned into tip text inside runOnUiThread, using a LightCache
 * value by key when it is non-empty and a string resource otherwise. Video, screen share and LOD
 * start and stop each set their own origin flag together with cameraLive.
 */
package com.zxy.gensee.business.live.impl.gensee.implement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.entity.ChatMsg;
import com.gensee.net.RtComp;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.utils.AlertUtil;

public class RtNewImpl extends RtSimpleImpl implements IChatCallBack, IDocCallBack, IQACallback, RtComp.Callback {
    private PcLiveOptionInter mPcLiveOptionInter;
    /**
     * Used for resources, cache lookups and runOnUiThread, and it is the source of onGetContext.
     */
    private Activity mContext;

    public RtNewImpl(Activity mContext, PcLiveOptionInter pcLiveOptionInter) {
        mPcLiveOptionInter = pcLiveOptionInter;
        this.mContext = mContext;
    }

    @Override
    public void onRoomLeave(int code) {
        // The base handling runs before the UI refresh.
        super.onRoomLeave(code);
        mPcLiveOptionInter.refreshUI();
    }

    @Override
    public Context onGetContext() {
        // Returns the activity's base context, not the activity itself.
        return mContext.getBaseContext();
    }

    @Override
    public void onVideoActived(UserInfo userInfo, boolean active) {
        super.onVideoActived(userInfo, active);
        // The active flag drives both the origin-video flag and camera-live state.
        mPcLiveOptionInter.setOriginVideo(active);
        mPcLiveOptionInter.cameraLive(active);
    }

    @Override
    public void onRoomJoin(int code, UserInfo userInfo, boolean self) {
        super.onRoomJoin(code, userInfo, self);
        // setSelf runs on the callback's own thread, before the switch below is posted to the UI
        // thread.
        mPcLiveOptionInter.setSelf(userInfo);
        mContext.runOnUiThread(() -> {
            String tip = null;
            // Code 0 only shows a toast and leaves tip null. Codes 1 to 6 and any other value set
            // tip, which triggers liveTip and cameraLive(false).
            switch (code) {
                case 0:
                    String success = LightCache.getInstance(mContext).get("zxy.186694");
                    success = TextUtils.isEmpty(success) ? mContext.getResources().getString(R.string.join_suc) : success;
                    AlertUtil.toast(mContext, success);
                    break;
                case 1:
                    tip = LightCache.getInstance(mContext).get("zxy.202560");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.join_failed) : tip;
                    break;
                case 2:
                    tip = LightCache.getInstance(mContext).get("zxy.202561");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.time_lock) : tip;
                    break;
                case 3:
                    tip = LightCache.getInstance(mContext).get("zxy.186697");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.teacher_join) : tip;
                    break;
                case 4:
                    tip = LightCache.getInstance(mContext).get("zxy.103735");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.people_enough) : tip;
                    break;
                case 5:
                    tip = LightCache.getInstance(mContext).get("zxy.202562");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.code_not_match) : tip;

                    break;

                case 6:
                    tip = LightCache.getInstance(mContext).get("zxy.202563");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.time_over) : tip;

                    break;
                default:
                    String joinCode = LightCache.getInstance(mContext).get("zxy.202564");
                    String call = LightCache.getInstance(mContext).get("zxy.202565");
                    // Any other code builds a prefix, the code and a suffix, each text part taken
                    // from cache or resource. Example: code 9 gives the other_code text, then 9,
                    // then the call_manager text.
                    tip = (TextUtils.isEmpty(joinCode) ? mContext.getResources().getString(R.string.other_code) : joinCode) + code + (TextUtils.isEmpty(call) ? mContext.getResources().getString(R.string.call_manager) : call);
                    break;
            }
            if (tip != null) {
                mPcLiveOptionInter.liveTip(tip);
                mPcLiveOptionInter.cameraLive(false);

            }
        });
    }

    @Override
    public void onRoomPublish(State state) {
        super.onRoomPublish(state);

    }

    @Override
    protected void onRelease(int code) {
        mContext.runOnUiThread(() -> {
            // Starts as already_get_out, which stays for any code outside 0 to 3, so a tip is
            // shown for every code.
            String tip = mContext.getResources().getString(R.string.already_get_out);
            switch (code) {
                case 0:
                    tip = LightCache.getInstance(mContext).get("zxy.202566");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.exit_suc) : tip;
                    break;
                case 1:
                    // Codes 1 and 2 read resources directly, with no cache lookup.
                    tip = mContext.getResources().getString(R.string.get_out);
                    break;
                case 2:
                    tip = mContext.getResources().getString(R.string.time_useless);
                    break;
                case 3:
                    tip = LightCache.getInstance(mContext).get("zxy.186699");
                    tip = TextUtils.isEmpty(tip) ? mContext.getResources().getString(R.string.shut_down) : tip;
                    break;
                default:
                    break;
            }
            mPcLiveOptionInter.liveTip(tip);

        });
    }

    @Override
    public void onAsBegin(long userId) {
        super.onAsBegin(userId);
        // Screen sharing sets its own origin flag, separate from video and LOD, and switches
        // cameraLive with it.
        mPcLiveOptionInter.setOriginAs(true);
        mPcLiveOptionInter.cameraLive(true);
    }

    @Override
    public void onAsEnd() {
        super.onAsEnd();
        mPcLiveOptionInter.setOriginAs(false);
        mPcLiveOptionInter.cameraLive(false);
    }

    @Override
    protected void onVideoStart() {

    }

    @Override
    protected void onVideoEnd() {

    }

    @Override
    public void onLodStart(LiveodItem liveodItem) {
        // LOD start and stop follow the same pattern with setOriginLop. Pause, skip and failure
        // change nothing.
        mPcLiveOptionInter.setOriginLop(true);
        mPcLiveOptionInter.cameraLive(true);
    }

    @Override
    public void onLodStop(LiveodItem liveodItem) {
        mPcLiveOptionInter.setOriginLop(false);
        mPcLiveOptionInter.cameraLive(false);
    }

    @Override
    public void onLodPause(LiveodItem liveodItem) {

    }

    @Override
    public void onLodSkip(LiveodItem liveodItem) {

    }

    @Override
    public void onLodFailed(String reason) {

    }

    @Override
    public void onAudioMicClosed() {
        super.onAudioMicClosed();
        // The base handling runs first, then the interface is told the mic is closed.
        // onAudioMicOpened mirrors this with openMic.
        mPcLiveOptionInter.closeMic();
    }

    @Override
    public void onAudioMicOpened() {
        super.onAudioMicOpened();
        mPcLiveOptionInter.openMic();
    }

    @Override
    public void onJoin(boolean joined) {

    }

    @Override
    public void onChatMessage(ChatMsg chatMsg) {
        UserInfo userInfo = new UserInfo();
        userInfo.setName(chatMsg.getSender());
        userInfo.setId(chatMsg.getSenderId());
        // The first text argument is the rich text with literal <span> and </span> removed, so
        // "<span>hi</span>" becomes "hi" while other tags stay. The raw rich text is passed as
        // well. Only the name and id are copied into UserInfo.
        mPcLiveOptionInter.getChatInfo(userInfo, chatMsg.getRichText().replace("<span>", "").replace("</span>", ""), chatMsg.getRichText(), chatMsg.getTimeStamp());
    }

    @Override
    public void onChatEnable(boolean enable) {
        // The value is inverted: enable true sends false to both chat and Q&A, and enable false
        // sends true.
        mPcLiveOptionInter.onChatEnable(!enable);
        mPcLiveOptionInter.onQaEnable(!enable);

    }

    @Override
    public void onChatCensor(long userId, String userName) {

    }

    @Override
    public void onChatJoinConfirm(boolean sucess) {

    }

    @Override
    public void onDocOpened(PduDoc pduDoc) {
        mPcLiveOptionInter.showDoc();
    }


    @Override
    public void onDocPageSize(int pageId, int pageCount) {
    }

    @Override
    public void onDocPageReady(int pageId, PduPage page, byte[] array) {
    }

    @Override
    public void onDocSavedOnServer(int docId, boolean result, boolean animation) {

    }

    @Override
    public void onDocRename(int docId, String docName) {

    }

    @Override
    public void onDocRemoveAnno(int pageId, int userId, long annoId) {

    }

    @Override
    public void onDocReceiveAnno(int pageId, int userId, AbsAnno absAnno) {
    }

    @Override
    public void onDocGotoAnimation(int flipX, int flipY, int duratioins) {

    }

    @Override
    public void onDocGotoPage(int page, int step, int animation) {
    }

    @Override
    public void onDocUploadStatus(int uploadStatus, int docId) {

    }

    @Override
    public void onAsData(byte[] data, int userId, int packetLen) {
        super.onAsData(data, userId, packetLen);
        // Every screen-share data packet sets cameraLive(true) again, after the base handling.
        mPcLiveOptionInter.cameraLive(true);
    }

    @Override
    public void onDocClosed(int docId) {
        // Closing any document hides the doc view, whatever the docId.
        mPcLiveOptionInter.hideDoc();
    }

    @Override
    public void onDocJoinConfirm(boolean success) {

    }

    @Override
    public void onQaSettingUpdate(boolean enable, boolean annoymous, boolean muted) {
        // Only muted is used: muted true disables all Q&A and false enables it, while enable and
        // annoymous are ignored.
        mPcLiveOptionInter.onAllQaEnable(!muted);

    }

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int type) {
        // The question and its type are forwarded unchanged.
        mPcLiveOptionInter.getQAInfo(qaQuestion, type);
    }

    @Override
    public void onQaJoinConfirm(int result) {

    }

    @Override
    public void onInited(String rtParam) {
        // The init string is forwarded unchanged. onErr does the same with error codes.
        mPcLiveOptionInter.onInited(rtParam);
    }

    @Override
    public void onErr(int error) {
        mPcLiveOptionInter.onErr(error);
    }

    @Override
    public void onChatMode(int mode) {
        super.onChatMode(mode);
        // Mode 0 enables chat for all, and any other mode disables it.
        mPcLiveOptionInter.onAllChatEnable(mode == 0);

    }

    @Override
    public void onRoomRollcall(int timeout) {
        super.onRoomRollcall(timeout);
        // The base handling runs first, then the timeout is passed on.
        mPcLiveOptionInter.onRollcall(timeout);
    }

    @Override
    public void onAsJoinConfirm(boolean success) {

    }

}
