/*
 * Receives live player events and turns the few it handles into calls on PcLiveOptionInter or into
 * toasts. The remaining callbacks are empty. Join and leave texts come from LightCache by key, and
 * a string resource is used when the cached value is null or empty. Doc switches, invites, mic
 * notices, roll calls and video begin and end are passed on with little or no change.
 */
package com.zxy.gensee.business.live.impl.gensee.implement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.player.OnPlayListener;
import com.gensee.routine.UserInfo;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;

import java.util.List;

public class PlayerListenerImpl implements OnPlayListener {
    private final static String TAG ="PlayerListenerImpl" ;
    /**
     * Used for LightCache lookups, string resources and toasts.
     */
    private final Activity mActivity;
    private PcLiveOptionInter mPcLiveOptionInter;

    public PlayerListenerImpl(Activity activity, PcLiveOptionInter pcLiveOptionInter) {
        mPcLiveOptionInter=pcLiveOptionInter;
        mActivity=activity;
    }

    @Override
    public void onJoin(int code) {
        Log.d(TAG, "player join " + code);
        // Only codes 6 and 16 produce text. Any other join code is only logged.
        if (code == 6) {
            String success = LightCache.getInstance(mActivity).get("zxy.186694");
            // A non-empty cached value wins, and a null or empty one falls back to
            // R.string.join_suc.
            success = TextUtils.isEmpty(success)?mActivity.getResources().getString(R.string.join_suc):success;
            ToastUtils.showInMainThread(success,mActivity);
        }

        if (code == 16) {
            String error = LightCache.getInstance(mActivity).get("zxy.186697");
            // Unlike code 6, code 16 is shown through liveTip rather than a toast.
            error = TextUtils.isEmpty(error)?mActivity.getResources().getString(R.string.join_error_login):error;
            mPcLiveOptionInter.liveTip(error);
        }
    }

    @Override
    public void onAudioLevel(int level) {
    }

    @Override
    public void onCaching(boolean caching) {
    }

    @Override
    public void onDocSwitch(int docId, String docName) {
        // A docId above 0 counts as an open document, and 0 or below hides the doc view. Example:
        // docId 3 gives onDocOpenOrCloes(true) and then showDoc.
        mPcLiveOptionInter.onDocOpenOrCloes(docId>0);
        if(docId>0){
            mPcLiveOptionInter.showDoc();
        }else {
          mPcLiveOptionInter.hideDoc();
        }
        Log.d(TAG, "player onDocSwitch " + docId + "---" + docName);
    }

    @Override
    public void onErr(int code) {
        Log.d(TAG, "player join onErr" + code);
    }

    @Override
    public void onInvite(int mediaType, boolean isOpen) {
        // Media type and open flag are forwarded unchanged.
        mPcLiveOptionInter.onInvite(mediaType,isOpen);

    }

    @Override
    public void onLeave(int code) {
        // leaveMsg stays null for any code other than 4, so no tip is shown then.
        String leaveMsg = null;
        if (code == 4) {
            String hosted = LightCache.getInstance(mActivity).get("zxy.186699");
            // Falls back to R.string.shut_down when the cached text is empty.
            hosted = TextUtils.isEmpty(hosted)?mActivity.getResources().getString(R.string.shut_down):hosted;
            leaveMsg=hosted;
        }
        if(leaveMsg!=null){
            mPcLiveOptionInter.liveTip(leaveMsg);
        }
    }

    @Override
    public void onMicNotify(int status) {
        // The status value is passed on as is.
        mPcLiveOptionInter.onMicNotify(status);
    }

    @Override
    public void onPageSize(int pageId, int pageWidth, int pageHeight) {
    }

    @Override
    public void onPublicMsg(BroadCastMsg msg) {

    }

    @Override
    public void onPublish(boolean start) {

    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onRedBagTip(RewardResult rewardResult) {

    }

    @Override
    public void onRollcall(int timeout) {
        // The timeout is passed through unchanged.
        mPcLiveOptionInter.onRollcall(timeout);

    }

    @Override
    public void onRewordEnable(boolean enable, boolean fastSolo) {

    }

    @Override
    public void onRosterTotal(int total) {

    }

    @Override
    public void onScreenStatus(boolean status) {

    }

    @Override
    public void onSubject(String subject) {
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {

    }

    @Override
    public void onVideoBegin() {
        // Video begin switches cameraLive on, and onVideoEnd switches it off again.
        mPcLiveOptionInter.cameraLive(true);
        Log.d(TAG, "player onVideoBegin");
    }

    @Override
    public void onLiveText(String text, String url) {
    }

    @Override
    public void onVideoEnd() {
        mPcLiveOptionInter.cameraLive(false);
        Log.d(TAG, "player onVideoEnd");
    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight, boolean initiative) {
    }

    @Override
    public void onThirdVote(String voteUrl) {

    }

    @Override
    public void onFileShare(int fileId, String fileName, String fileSize) {

    }

    @Override
    public void onFileShareDl(int result, String fileName, String fileUrl) {

    }

    @Override
    public void onLottery(int result, String code) {

    }

    @Override
    public void onGotoPay(PayInfo payInfo) {

    }

    @Override
    public void onIdcList(List<PingEntity> idcs) {

    }

    @Override
    public void onDoubleTeacherStatusChange(int type) {

    }

    @Override
    public void onModuleFocus(int llModuleId) {

    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {
    }

    @Override
    public void onVideoDataNotify() {

    }

    @Override
    public void onHongbaoEnable(boolean open) {

    }

    @Override
    public void onGetUserInfo(UserInfo[] arrayUsers) {

    }

    @Override
    public void onCameraNotify(int action) {
    }
}
