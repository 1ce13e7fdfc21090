/*
 * Contract for a playback backend: set a path, load it onto a SurfaceView, control and seek
 * playback, set speed and volume, and read duration, position and video size.
 */
package com.zxy.video.impl;

import android.view.SurfaceView;

import com.zxy.video.bean.VideoSize;

public interface VideoModule {
    void setReferer(String referer);

    void zoomScreen(boolean isFullScreen);

    void setCurrentPath(String path);

    void start();

    void release();

    void pause();

    void stop();

    void reset();

    void setDisplay(SurfaceView surfaceView);

    boolean playerIdinited();

    void setVideoSpeed(String speed);

    void setVideoSpeedPlay(String speed);

    void setSurfaceDestroy(boolean isSurfaceDestroy);

    long getDuration();

    void seekTo(long position);

    boolean isPlaying();

    void setVolume(float left, float right);

    float getVolume();

    VideoSize getVideoSize();

    long getCurrentPosition();

    void load(SurfaceView surfaceView);
}
