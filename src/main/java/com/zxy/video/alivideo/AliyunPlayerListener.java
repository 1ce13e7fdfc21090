/*
 * Receives AliPlayer callbacks on one object and turns them into numeric codes for
 * ZXYVideoPlayer.stateMachine. Info, completion and rendering events reach AliVideoModule first.
 * createPlayer registers it for prepared, error, loading, state, completion, info, rendering,
 * track, seek and SEI events. The subtitle, snapshot and video-size methods have empty bodies.
 */
package com.zxy.video.alivideo;

import android.graphics.Bitmap;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.TrackInfo;
import com.zxy.video.ZXYVideoPlayer;

public class AliyunPlayerListener implements IPlayer.OnCompletionListener

        ,IPlayer.OnErrorListener
        ,IPlayer.OnPreparedListener
        ,IPlayer.OnVideoSizeChangedListener
        ,IPlayer.OnRenderingStartListener
        ,IPlayer.OnInfoListener
        ,IPlayer.OnLoadingStatusListener
        ,IPlayer.OnSubtitleDisplayListener
        ,IPlayer.OnTrackChangedListener
        ,IPlayer.OnStateChangedListener
        ,IPlayer.OnSnapShotListener
        ,IPlayer.OnSeekCompleteListener
        ,IPlayer.OnSeiDataListener
{
    private static final String TAG = "AliyunPlayerListener";
    private AliVideoModule aliVideoModule;
    private ZXYVideoPlayer zxyVideoPlayer;


    public AliyunPlayerListener(ZXYVideoPlayer zxyVideoPlayer, AliVideoModule aliVideoModule) {
        this.zxyVideoPlayer = zxyVideoPlayer;
        this.aliVideoModule = aliVideoModule;
    }

    @Override
    public void onSubtitleHide(long id) {

    }

    @Override
    public void onSubtitleShow(long id, String data) {

    }

    @Override
    public void onChangedSuccess(TrackInfo trackInfo) {

    }

    @Override
    public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {

    }

    @Override
    public void onCompletion() {
        // The module resets the player and clears its info ring before the player receives code 5.
        aliVideoModule.onComplete(true);
        // play end
        zxyVideoPlayer.stateMachine(5);
    }

    @Override
    public void onSnapShot(Bitmap bitmap, int width, int height) {

    }

    /**
     * A failed load or playback is paused, so the loading state ends and the page is told.
     */
    @Override
    public void onError(ErrorInfo errorInfo) {
        // The ErrorInfo is not inspected, so every error produces the same code 1.
        zxyVideoPlayer.stateMachine(1);
    }

    @Override
    public void onPrepared() {
        // prepared
        zxyVideoPlayer.stateMachine(4);

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onRenderingStart() {
        // Clears the module's completion flag without resetting the player, then reports code 6.
        aliVideoModule.onComplete(false);
        // rendering started
        zxyVideoPlayer.stateMachine(6);
    }


    @Override
    public void onInfo(InfoBean infoBean) {
        // The module handles both position caching and isPlaying tracking.
        aliVideoModule.onInfo(infoBean);

    }

    /**
     * Codes 8 and 9 mark the start and end of buffering; loading progress is not reported.
     */
    @Override
    public void onLoadingBegin() {
        // buffering started
        zxyVideoPlayer.stateMachine(8);
    }

    @Override
    public void onLoadingProgress(int percent, float netSpeed) {

    }

    @Override
    public void onLoadingEnd() {
        // buffering ended
        zxyVideoPlayer.stateMachine(9);
    }

    /**
     * newState is ignored; the player learns of changes only through the other callbacks.
     */
    @Override
    public void onStateChanged(int newState) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onSeiData(int type, byte[] data) {

    }
}
