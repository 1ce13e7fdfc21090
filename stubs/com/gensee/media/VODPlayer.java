// Stand-in for the Gensee live/VOD SDK (native, not served here): plays a recording as a clock over its real length; nothing is decoded or rendered.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.MediaClock;

/**
 * play reads the recording's duration from the vod token's media (an HLS playlist or an MP4, by
 * http or file) on a background thread, reports onInit and plays at once, reporting the position
 * every 500 ms while playing. Every event comes on the main looper.
 */
public class VODPlayer extends GSOLPlayer {
    private static final int INIT_OK = 0;
    private static final int ERR_MEDIA = -1;
    private static final int POSITION_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnOLPlayListener listener;
    private final MediaClock clock = new MediaClock(new MediaClock.Events() {
        @Override
        public void onPrepared() {
            OnOLPlayListener l = listener;
            if (l != null) {
                l.onInit(INIT_OK, true, (int) clock.getDuration(), new ArrayList<DocInfo>());
            }
        }

        @Override
        public void onRenderingStart() {
            OnOLPlayListener l = listener;
            if (l != null) {
                l.onVideoStart();
            }
            reportPositions();
        }

        @Override
        public void onSeekComplete() {
            OnOLPlayListener l = listener;
            if (l != null) {
                int position = (int) clock.getCurrentPosition();
                l.onSeek(position);
                l.onPosition(position);
            }
        }

        @Override
        public void onCompletion() {
            handler.removeCallbacks(positions);
            OnOLPlayListener l = listener;
            if (l != null) {
                l.onPosition((int) clock.getDuration());
                l.onPlayStop();
            }
        }

        @Override
        public void onError(Exception e) {
            OnOLPlayListener l = listener;
            if (l != null) {
                l.onError(ERR_MEDIA);
            }
        }
    });
    private final Runnable positions = new Runnable() {
        @Override
        public void run() {
            OnOLPlayListener l = listener;
            if (l != null && clock.isPlaying()) {
                l.onPosition((int) clock.getCurrentPosition());
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    /**
     * Nothing is rendered into it.
     */
    public void setGSVideoView(IVideoIndication videoView) {
    }

    /**
     * Nothing is rendered into it.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    /**
     * extra and flag change nothing here.
     */
    public void play(String vodToken, OnOLPlayListener listener, String extra, boolean flag) {
        this.listener = listener;
        clock.prepare(vodToken, null, true);
    }

    public void seekTo(int position) {
        clock.seekTo(position);
    }

    public void pause() {
        boolean wasPlaying = clock.isPlaying();
        clock.pause();
        if (wasPlaying) {
            handler.post(() -> {
                handler.removeCallbacks(positions);
                OnOLPlayListener l = listener;
                if (l != null) {
                    l.onPlayPause();
                }
            });
        }
    }

    /**
     * After the end it plays again from the start.
     */
    public void resume() {
        boolean wasPlaying = clock.isPlaying();
        clock.start();
        if (!wasPlaying && clock.isPlaying()) {
            handler.post(() -> {
                OnOLPlayListener l = listener;
                if (l != null) {
                    l.onPlayResume();
                }
                reportPositions();
            });
        }
    }

    /**
     * Reported with onPlayStop, even when released right after.
     */
    public void stop() {
        clock.stop();
        handler.removeCallbacks(positions);
        OnOLPlayListener l = listener;
        if (l != null) {
            handler.post(l::onPlayStop);
        }
    }

    public void release() {
        clock.reset();
        handler.removeCallbacks(positions);
        listener = null;
    }

    private void reportPositions() {
        handler.removeCallbacks(positions);
        handler.post(positions);
    }
}
