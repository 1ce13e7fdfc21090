// Stand-in for the Gensee live/VOD SDK (native, not served here): an interactive room's client, a room of one; nothing is sent or rendered.
package com.gensee.room;

import android.content.Context;

import com.gensee.media.IVideoIndication;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;

/**
 * Subclasses receive the room's events, on the main looper. The events nobody in a room of one can
 * cause (video, screen sharing, recordings played in, rollcalls, mic changes) never come.
 */
public abstract class RtSimpleImpl {
    private final RtSdk rtSdk = new RtSdk(this);

    public abstract Context onGetContext();

    /**
     * Whether joining with the init parameters succeeded.
     */
    public abstract void onJoin(boolean joined);

    protected abstract void onRelease(int reason);

    protected abstract void onVideoStart();

    protected abstract void onVideoEnd();

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    /**
     * Nothing is rendered into it.
     */
    public void setVideoView(IVideoIndication videoView) {
    }

    /**
     * Nothing is rendered into it.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    /**
     * Joins with the parameters RtComp reported in onInited.
     */
    public void joinWithParam(String domain, String rtParam) {
        rtSdk.join(rtParam);
    }

    public void leave(boolean endRoom) {
        rtSdk.leave();
    }

    public void onRoomJoin(int result, UserInfo self, boolean reconnected) {
    }

    public void onRoomLeave(int reason) {
    }

    public void onRoomPublish(State state) {
    }

    public void onRoomRollcall(int timeout) {
    }

    public void onVideoActived(UserInfo userInfo, boolean active) {
    }

    public void onVideoCameraOpened() {
    }

    public void onVideoCameraClosed() {
    }

    public void onAsBegin(long userId) {
    }

    public void onAsEnd() {
    }

    public void onAsData(byte[] data, int userId, int length) {
    }

    public void onAsJoinConfirm(boolean success) {
    }

    public void onAudioMicOpened() {
    }

    public void onAudioMicClosed() {
    }

    public void onChatMode(int mode) {
    }

    public void onLodStart(LiveodItem item) {
    }

    public void onLodStop(LiveodItem item) {
    }

    public void onLodPause(LiveodItem item) {
    }

    public void onLodSkip(LiveodItem item) {
    }

    public void onLodFailed(String reason) {
    }
}
