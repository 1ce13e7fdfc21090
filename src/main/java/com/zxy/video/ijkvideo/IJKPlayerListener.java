package com.zxy.video.ijkvideo;

import com.zxy.video.ZXYVideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Single callback target for the players of one IJKVideoModule. Maps player events onto
 * ZXYVideoPlayer.stateMachine the same way AliyunPlayerListener does; other events are ignored.
 */
public class IJKPlayerListener implements IMediaPlayer.OnPreparedListener
        , IMediaPlayer.OnInfoListener
        , IMediaPlayer.OnSeekCompleteListener
        , IMediaPlayer.OnBufferingUpdateListener
        , IMediaPlayer.OnErrorListener
        , IMediaPlayer.OnCompletionListener
        , IMediaPlayer.OnVideoSizeChangedListener
        , IMediaPlayer.OnTimedTextListener {
    private ZXYVideoPlayer zxyVideoPlayer;
    /**
     * Set by the first rendering start after a prepare, so a file with both tracks starts once.
     */
    private boolean renderingStarted;

    public IJKPlayerListener(ZXYVideoPlayer zxyVideoPlayer) {
        this.zxyVideoPlayer = zxyVideoPlayer;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        renderingStarted = false;
        // prepared
        zxyVideoPlayer.stateMachine(4);
    }

    /**
     * Video rendering start, or audio rendering start for an audio-only source, is the start
     * event; buffering start and end are forwarded as well.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                if (!renderingStarted) {
                    renderingStarted = true;
                    // rendering started
                    zxyVideoPlayer.stateMachine(6);
                }
                return true;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                zxyVideoPlayer.stateMachine(8);
                return true;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                zxyVideoPlayer.stateMachine(9);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * Pauses as AliyunPlayerListener does, and reports the error as handled, so the player does
     * not follow it with a completion event.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        zxyVideoPlayer.stateMachine(1);
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // play end
        zxyVideoPlayer.stateMachine(5);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {

    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
