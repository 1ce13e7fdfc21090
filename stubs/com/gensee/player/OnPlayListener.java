// Stand-in for the Gensee live/VOD SDK (native, not served here): room events of a watched room.
package com.gensee.player;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onJoin(int result);

    void onLeave(int reason);

    void onErr(int errCode);

    void onReconnecting();

    void onAudioLevel(int level);

    void onCaching(boolean caching);

    void onDocSwitch(int docId, String docName);

    void onPageSize(int pageId, int width, int height);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);

    void onRollcall(int timeout);

    void onPublicMsg(BroadCastMsg msg);

    void onPublish(boolean publish);

    void onSubject(String subject);

    void onLiveText(String text, String url);

    void onLiveInfo(LiveInfo liveInfo);

    void onRedBagTip(RewardResult rewardResult);

    void onRewordEnable(boolean enable, boolean fastSolo);

    void onHongbaoEnable(boolean enable);

    void onLottery(int result, String code);

    void onGotoPay(PayInfo payInfo);

    void onRosterTotal(int total);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onGetUserInfo(UserInfo[] users);

    void onScreenStatus(boolean status);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean initiative);

    void onVideoDataNotify();

    void onCameraNotify(int action);

    void onThirdVote(String voteUrl);

    void onFileShare(int fileId, String fileName, String fileSize);

    void onFileShareDl(int result, String fileName, String fileUrl);

    void onIdcList(List<PingEntity> idcs);

    void onDoubleTeacherStatusChange(int type);

    void onModuleFocus(int moduleId);
}
