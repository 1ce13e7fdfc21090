/*
 * Callbacks for playback events: progress with duration, prepare, play, start, pause, completion,
 * full screen, back, audio change and a tip timeout position.
 */
package com.zxy.video.impl;

public interface ToJsProgressListener {
    void onProgressCallback(long progress, long duration);

    void onPrepare();

    void onPlay();

    void onPlaying();

    void onStart();

    void onPause();

    void onComplete();

    void fullScreen();

    void onLastTimeData();

    void videoBack();

    void videoProgressFlush();

    void videoChangeAudio();

    void videoTipTimeout(int pos);
}
