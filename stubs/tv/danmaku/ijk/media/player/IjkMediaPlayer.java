// Stand-in for ijkplayer's IjkMediaPlayer (a native player not served here). It renders nothing:
// prepareAsync reads the media's duration and MediaClock plays it back as a clock, reporting
// prepared, video rendering start (info 3), seek complete, completion and errors to the listeners.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaClock clock = new MediaClock(new MediaClock.Events() {
        @Override
        public void onPrepared() {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        }

        @Override
        public void onRenderingStart() {
            if (onInfoListener != null) {
                onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }

        @Override
        public void onSeekComplete() {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        }

        @Override
        public void onCompletion() {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }

        /**
         * As ijkplayer does, an error the listener does not handle ends in completion.
         */
        @Override
        public void onError(Exception e) {
            // Every failure reaches the listener as MEDIA_ERROR_UNKNOWN with extra 0, whatever the
            // exception, unlike ijkplayer, which passes the native error codes.
            if (onErrorListener == null || !onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0)) {
                onCompletion();
            }
        }
    });

    private String dataSource;
    private SurfaceHolder surfaceHolder;
    private float leftVolume = 1f, rightVolume = 1f;
    /**
     * ijkplayer option "start-on-prepared", on by default.
     */
    private boolean startOnPrepared = true;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnTimedTextListener onTimedTextListener;

    /**
     * Does nothing here, while ijkplayer sets its native log level.
     */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        // Only this player option takes effect and all others are ignored, whereas ijkplayer hands
        // every option to its native player.
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    public void setSpeed(float speed) {
        clock.setSpeed(speed);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // The holder is only kept and nothing is drawn to it, unlike ijkplayer, which renders the
        // video on this surface.
        surfaceHolder = sh;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        clock.prepare(dataSource, null, startOnPrepared);
    }

    @Override
    public void start() {
        clock.start();
    }

    @Override
    public void stop() {
        clock.stop();
    }

    @Override
    public void pause() {
        clock.pause();
    }

    @Override
    public boolean isPlaying() {
        return clock.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        clock.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return clock.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return clock.getDuration();
    }

    @Override
    public void release() {
        clock.reset();
        surfaceHolder = null;
    }

    @Override
    public void reset() {
        clock.reset();
        dataSource = null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    /**
     * No stream is demuxed, so there are no tracks.
     */
    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * This listener, the video-size listener and the timed-text listener are only stored and are
     * never called here.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }
}
