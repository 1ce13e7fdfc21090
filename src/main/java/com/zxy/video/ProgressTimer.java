/*
 * Polls the player every 100 ms on a background timer and hands each tick to the video view's UI
 * thread. Each tick reports progress to the listener and redraws the progress bar. A total time
 * set from outside overrides the player's own duration.
 */
package com.zxy.video;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressTimer {

    private ZXYVideoPlayer zxyVideoPlayer;
    private Timer mTimer;
    private ProgressTask progressTask;
    public long mTotalTime;

    public ProgressTimer(ZXYVideoPlayer zxyVideoPlayer) {
        this.zxyVideoPlayer = zxyVideoPlayer;
    }

    public void start() {
        // Cancels any earlier timer first, so calling start twice never leaves two tasks polling
        // at once.
        stop();
        progressTask = new ProgressTask();
        mTimer = new Timer();
        mTimer.schedule(progressTask, 0, 100);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    public  void setTotalTime(long totalTime){
        this.mTotalTime=totalTime;
    }

    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread never touches the player or views directly; posting moves the work
            // onto the view's UI thread.
            zxyVideoPlayer.getVideoView().post(() ->
                    {
                        try {
                            zxyVideoPlayer.progressCommit();
                            // Integer division truncates to whole seconds before the float
                            // conversion, so a duration of 12345 ms becomes 12000. A positive
                            // mTotalTime always wins over the duration.
                            float totalTime = mTotalTime > 0 ? mTotalTime : zxyVideoPlayer.getDuration() / 1000 * 1000;
                            float position = zxyVideoPlayer.getCurrentPosition() / 1000*1000;
                            zxyVideoPlayer.getVideoView().setProgress(position, totalTime);
                        } catch (Exception e) {
                            // Any failure while reading the player, for example before it is
                            // ready, resets the bar instead of stopping the timer.
                            zxyVideoPlayer.getVideoView().resetProgress();
                        }
                    }
            );

        }
    }
}
