package com.zxy.video.impl;

import com.zxy.video.ijkvideo.VideoPlayerIJK;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Callback target for the players of the deprecated VideoPlayerIJK: prepared, rendering start and
 * completion become its PREPARE, START and COMPLETE states; other events are ignored.
 */
public class VideoPlayerListener implements IMediaPlayer.OnPreparedListener
        , IMediaPlayer.OnInfoListener
        , IMediaPlayer.OnSeekCompleteListener
        , IMediaPlayer.OnBufferingUpdateListener
        , IMediaPlayer.OnErrorListener
        , IMediaPlayer.OnCompletionListener
        , IMediaPlayer.OnVideoSizeChangedListener
        , IMediaPlayer.OnTimedTextListener {
    private VideoPlayerIJK videoPlayerIJK;

    public VideoPlayerListener(VideoPlayerIJK videoPlayerIJK) {
        this.videoPlayerIJK = videoPlayerIJK;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        videoPlayerIJK.stateMachine(VideoPlayerIJK.PREPARE_STATE);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoPlayerIJK.stateMachine(VideoPlayerIJK.START_STATE);
            return true;
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * Reports the error as handled, so the player does not follow it with a completion event.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        videoPlayerIJK.stateMachine(VideoPlayerIJK.COMPLETE_STATE);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {

    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
