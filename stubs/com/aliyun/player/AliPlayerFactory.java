// Stand-in for the Aliyun player SDK's AliPlayerFactory (com.aliyun.player, a native player not
// served here). The player it makes renders nothing: prepare reads the media's duration and
// MediaClock plays it back as a clock, reporting prepared, rendering start, seek complete,
// completion and errors, plus CurrentPosition/BufferedPosition infos every 200 ms.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import tv.danmaku.ijk.media.player.MediaClock;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new ClockAliPlayer();
    }

    private static class ClockAliPlayer implements AliPlayer, MediaClock.Events {
        private static final long INFO_INTERVAL_MS = 200;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final MediaClock clock = new MediaClock(this);
        private PlayerConfig config = new PlayerConfig();
        private UrlSource source;
        private boolean autoPlay;
        private float volume = 1f;
        private SurfaceHolder holder;
        private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;

        private OnPreparedListener onPreparedListener;
        private OnErrorListener onErrorListener;
        private OnCompletionListener onCompletionListener;
        private OnInfoListener onInfoListener;
        private OnRenderingStartListener onRenderingStartListener;
        private OnSeekCompleteListener onSeekCompleteListener;

        /**
         * While prepared: the position while playing, and the buffered position (all of it).
         */
        private final Runnable positionInfo = new Runnable() {
            @Override
            public void run() {
                if (!clock.isPrepared()) {
                    return;
                }
                if (clock.isPlaying()) {
                    info(InfoCode.CurrentPosition, clock.getCurrentPosition());
                }
                info(InfoCode.BufferedPosition, clock.getDuration());
                handler.postDelayed(this, INFO_INTERVAL_MS);
            }
        };

        private void info(InfoCode code, long value) {
            if (onInfoListener != null) {
                InfoBean infoBean = new InfoBean();
                infoBean.setCode(code);
                infoBean.setExtraValue(value);
                onInfoListener.onInfo(infoBean);
            }
        }

        @Override
        public void onPrepared() {
            handler.removeCallbacks(positionInfo);
            handler.postDelayed(positionInfo, INFO_INTERVAL_MS);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        }

        @Override
        public void onRenderingStart() {
            if (onRenderingStartListener != null) {
                onRenderingStartListener.onRenderingStart();
            }
        }

        @Override
        public void onSeekComplete() {
            info(InfoCode.CurrentPosition, clock.getCurrentPosition());
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        }

        @Override
        public void onCompletion() {
            info(InfoCode.CurrentPosition, clock.getDuration());
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }

        @Override
        public void onError(Exception e) {
            if (onErrorListener != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setMsg(String.valueOf(e));
                onErrorListener.onError(errorInfo);
            }
        }

        @Override
        public void setDataSource(UrlSource urlSource) {
            source = urlSource;
        }

        @Override
        public void prepare() {
            clock.prepare(source.getUri(), config.mReferrer, autoPlay);
        }

        @Override
        public void start() {
            clock.start();
        }

        @Override
        public void pause() {
            clock.pause();
        }

        @Override
        public void stop() {
            clock.stop();
        }

        @Override
        public void reset() {
            clock.reset();
        }

        @Override
        public void release() {
            clock.reset();
            handler.removeCallbacks(positionInfo);
        }

        @Override
        public void seekTo(long position) {
            clock.seekTo(position);
        }

        @Override
        public long getDuration() {
            return clock.getDuration();
        }

        @Override
        public void setSpeed(float speed) {
            clock.setSpeed(speed);
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public float getVolume() {
            return volume;
        }

        /**
         * Frames are not decoded, so the size is unknown.
         */
        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void redraw() {
        }

        @Override
        public void setScaleMode(ScaleMode scaleMode) {
            this.scaleMode = scaleMode;
        }

        @Override
        public PlayerConfig getConfig() {
            return config;
        }

        @Override
        public void setConfig(PlayerConfig config) {
            this.config = config;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            onPreparedListener = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            onErrorListener = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            onCompletionListener = listener;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            onInfoListener = listener;
        }

        @Override
        public void setOnRenderingStartListener(OnRenderingStartListener listener) {
            onRenderingStartListener = listener;
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
            onSeekCompleteListener = listener;
        }

        /**
         * No buffering, state or track events are raised here.
         */
        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
        }

        @Override
        public void setOnTrackChangedListener(OnTrackChangedListener listener) {
        }

        @Override
        public void setOnSeiDataListener(OnSeiDataListener listener) {
        }
    }
}
