/*
 * Drives one video: a VideoModule backend (Ali or IJK, chosen once in startup) plays into a
 * VideoView that this class updates. Playback starts with startup, which picks the backend,
 * registers the network receiver and reads the start position. It then goes through setVideoPath
 * and startPlay to dispatchPlay, which loads local files at once and leaves remote ones to the
 * view's network check. Events from the backend, view and receiver come back as integer codes to
 * stateMachine. That method keeps the view, the backend and the ToJsProgressListener in step. Most
 * methods use videoModule, so startup must run first.
 */
package com.zxy.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.zxy.video.alivideo.AliVideoModule;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoJsonData;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.ijkvideo.IJKVideoModule;
import com.zxy.video.impl.ToJsProgressListener;
import com.zxy.video.impl.VideoBusinessDbCb;
import com.zxy.video.impl.VideoModule;
import com.zxy.video.views.BufferPopWindow;
import com.zxy.video.views.CourseTimePopWindow;
import com.zxy.video.views.GestureDialogManager;
import com.zxy.video.views.VideoView;
import com.zxy.videolib.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class ZXYVideoPlayer {
    private VideoView videoView;
    private VideoModule videoModule;
    private Context mContext;
    private VideoInitBean videoInitBean;
    private ToJsProgressListener progressListener;
    private NetWorkReceiver netWorkReceiver;
    /**
     * Cleared by display(0) and set again by display(1) or release. While it is false, a start
     * event pauses the backend instead of playing.
     */
    private boolean activated = true;
    private AudioManager mAudioManager;
    private float brightness;
    private float volumeness;
    private int videoprogress;
    private boolean genstureSpeedFlag;
    private boolean reduceprogressFlag = false;
    /**
     * Set by the host through isActivityPause; a start event arriving while it is true leaves the
     * video paused.
     */
    private boolean isActivityPause = false;
    /**
     * The pending delayed task that shows the buffering popup; kept so it can be cancelled when
     * buffering ends or the player is released.
     */
    private Runnable bufferTip = null;
    private long mTotalTime;
    private VideoBusinessDbCb videoBusinessDbCb;

    private final ProgressTimer progressTimer;
    /**
     * Each message rewinds 3 seconds and, while reduceprogressFlag stays true, schedules itself
     * again 3 s later. This makes a repeating rewind that clearSpeedBusiness stops by clearing the
     * flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: at 10000 ms the seek goes to 7000; at 2000 ms the result would be -1000 and
            // is clamped to 0.
            long currentPosition = getCurrentPosition() - 3 * 1000;
            seekTo(currentPosition <= 0 ? 0 : currentPosition);
            if (reduceprogressFlag) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    };

    /**
     * Creates the view, network receiver and progress timer, but no backend; videoModule stays
     * null until startup.
     */
    public ZXYVideoPlayer(Context mContext) {
        this.mContext = mContext;
        this.videoView = new VideoView(mContext);
        this.videoView.setZxyVideoPlayer(this);
        this.netWorkReceiver = new NetWorkReceiver(this, mContext);
        progressTimer = new ProgressTimer(this);
    }

    public void setTotalTime(long totalTime){
        progressTimer.setTotalTime(totalTime);
        // in seconds, the unit of the completed-progress segments (as updateCompletedProgress uses)
        mTotalTime = totalTime / 1000;
    }
    public long getTotalTime(){
        return mTotalTime;
    }

    /**
     * Only the first source is played; its URL is passed through FileEncryptUtils.handlerUrl and
     * trimmed before it is stored as the current URL that dispatchPlay and the network receiver
     * check.
     */
    public void setVideoPath(VideoInitBean videoInitBean) {
        this.videoInitBean = videoInitBean;
        videoModule.setReferer(videoInitBean.getHostUrl());
        String videoPath = FileEncryptUtils.handlerUrl(mContext,videoInitBean.getOptions().getSources().get(0).getSrc()).trim();
        videoInitBean.setVideoCurrentUrl(videoPath);
        videoView.start(this.videoInitBean);
        // Draws the completed segments using mTotalTime in seconds, so setTotalTime must run
        // before this to have any effect.
        setCompleteView(mTotalTime, videoInitBean.getOptions().getCompletedLocation());
        // If the view is not initialised yet, nothing plays here.
        if (videoView.videoViewIfInited()) {
            startPlay(videoPath, this.videoInitBean.getOptions().getAttachmentId());
        }
    }

    public void startPlay(String videoPath, String attachmentId) {
        // With the Ali backend and an attachment id, a token request is handed to
        // videoBusinessDbCb before loading, so setDataBaseCallBack must have been called. The host
        // URL gets a trailing slash before the token path is appended, so "h" and "h/" both give
        // "h/" plus the path.
        if ((videoModule instanceof AliVideoModule) && attachmentId != null) {
            String hostUrl = videoInitBean.getHostUrl();
            if (!videoInitBean.getHostUrl().endsWith("/")) {
                hostUrl = hostUrl.concat("/");
            }
            videoBusinessDbCb.m3u8Token(attachmentId, hostUrl.concat(videoInitBean.getOptions().getM3u8tokenUrl()));
        }
        videoModule.setCurrentPath(videoPath);
        dispatchPlay();
        videoView.resetProgress();
    }

    public VideoInitBean getVideoInitBean() {
        return videoInitBean;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Pauses first so a switch of source does not keep the old one playing, and hides the
     * mobile-data tip until the view's network check decides again.
     */
    public void dispatchPlay() {
        pause();
        videoView.wifiTipDisplay(false);
        if (!videoInitBean.getVideoCurrentUrl().startsWith("http")) {
            load();
        } else {
            videoView.judgeNetWork();
        }
    }

    private void startTimer() {
        progressTimer.start();
    }

    private void cancelTimer() {
        progressTimer.stop();
    }

    public void display(int state) {
        videoView.post(() ->
                {
                    // 0 hides and pauses the player and 1 shows it. Other values do nothing.
                    if (state == 0) {
                        activated = false;
                        stateMachine(1);
                        videoView.setVisibility(View.GONE);
                    } else if (state == 1) {
                        activated = true;
                        videoView.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    public void setVolume(int maxVolume, int currentVolume) {

        videoModule.setVolume(maxVolume, currentVolume);
    }

    /**
     * Loads onto the view's surface, then draws the bar at the current position truncated to whole
     * seconds against the timer's total, reapplies the chosen speed and starts the backend.
     */
    public void load() {
        videoModule.load(videoView.getSurfaceView());
        getVideoView().setProgress(getCurrentPosition() / 1000 * 1000, progressTimer.mTotalTime);
        videoView.setCurSpeed();
        start();
        initState();
    }

    protected void start() {
        videoModule.start();
    }


    /**
     * Stops the timer and unregisters the receiver, so after release no progress ticks or network
     * events reach this player until startup registers again.
     */
    public void release() {
        activated = true;
        // videoInitBean is still null after a startup with no sources.
        if (videoInitBean != null) {
            FileEncryptUtils.encryptOption(mContext,videoInitBean.getVideoCurrentUrl());
        }
        videoModule.release();
        videoView.release();
        cancelTimer();
        netWorkReceiver.unregiste();
    }

    protected void pause() {
        videoModule.pause();
    }

    protected void stop() {
        videoModule.stop();
    }

    protected void reset() {
        videoModule.reset();
    }


    public boolean isPlaying() {
        return videoModule.isPlaying();
    }

    public long getDuration() {
        return videoModule.getDuration();
    }

    public long getCurrentPosition() {
        return videoModule.getCurrentPosition();
    }


    public void playContinue() {
        // After completion the token is requested again, then the video reloads on the UI thread
        // whether the request succeeds or fails. With no attachment id or no connection it reloads
        // directly.
        if (videoView.isComplete()) {
            String hostUrl = videoInitBean.getHostUrl();
            if (!videoInitBean.getHostUrl().endsWith("/")) {
                hostUrl = hostUrl.concat("/");
            }
            String url = hostUrl.concat(videoInitBean.getOptions().getM3u8tokenUrl());
            String attachmentId = videoInitBean.getOptions().getAttachmentId();
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(attachmentId) || !NetUtils.isConnected(mContext)) {
                load();
                return;
            }
            HttpUtils.getInsatance(mContext).getRequest(url.concat("?attachmentId=").concat(attachmentId), new HttpUtils.HttpCallback() {
                @Override
                public void sucCallback(Response response) throws IOException {
                    Log.d("m3u8Token", response.body().string());
                    videoView.post(() -> load());
                }

                @Override
                public void failedCallback(String errorMsg) {
                    videoView.post(() -> load());
                }
            });
        } else if (!isPlaying()) {
            getVideoInitBean().getOptions().setAutoplay(true);
            stateMachine(2);
        }

    }

    /**
     * Codes: 2 play, 1 pause, 7 release, 4 preparing, 5 completed, 6 started, 8 buffering start
     * and 9 buffering end. Any other value is ignored.
     */
    public void stateMachine(int state) {
        switch (state) {
            case 2: // 播放
                playState();
                break;
            case 1: // 暂停
                pauseState();
                break;
            case 7: // 释放
                release();
                videoView.releaseState();
                if (bufferTip != null) {
                    videoView.removeCallbacks(bufferTip);
                }
                break;
            case 4: // 准备中
                prepareState();
                break;
            case 5: // 播放完成
                // Clearing the last position makes the next start begin at zero instead of
                // resuming near the end.
                videoView.setComplete(true);
                videoView.setLastPos(0);
                if (progressListener != null) {
                    progressListener.onLastTimeData();
                }
                pauseState();
                if (progressListener != null) {
                    videoView.completeState();
                    this.progressListener.onComplete();
                }
                break;
            // The checks run in order, and the first match wins: activity paused pauses with the
            // pause UI, inactive pauses with no UI change, and autoplay off pauses and shows the
            // cover image.
            case 6: // 开始播放
                if (progressListener != null) {
                    this.progressListener.onStart();
                }
                if (isActivityPause) {
                    pause();
                    pauseState();
                    break;
                }
                if (!activated) {
                    pause();
                    break;
                }
                if (!videoInitBean.getOptions().isAutoplay()) {
                    pause();
                    pauseState();
                    videoView.startImgState(View.VISIBLE, videoInitBean.getOptions().getImgCover());
                    break;
                }
                playState();
                videoView.post(videoView.getGetVideoWHBusiness());
                // The resume seek waits 500 ms after playback starts. A last position of zero
                // means no seek at all.
                videoView.postDelayed(() -> {
                    if (videoView.getLastPos() > 0)
                        if (getDuration() - videoView.getLastPos() < 3 * 1000) {
                            videoModule.seekTo(0);
                        } else {
                            videoModule.seekTo(videoView.getLastPos());
                        }
                    videoModule.setVolume(1.0f, 1.0f);
                    videoView.setVolumebtnBitmap();
                }, 500);
                break;
            // Restarting the buffering clock each time means the popup shows only after 15 s of
            // buffering with no end event.
            case 8: // 开始缓冲
                videoView.buffering(true);
                if (bufferTip != null) {
                    videoView.removeCallbacks(bufferTip);
                }
                bufferTip = () -> {
                    // Casts the context to Activity, so buffering events need the player to be
                    // built with an Activity.
                    new BufferPopWindow(this, mContext, ((Activity) mContext).getWindow().getDecorView());
                };
                videoView.postDelayed(bufferTip, 15 * 1000);
                break;
            case 9: // 缓冲结束
                videoView.buffering(false);
                if (bufferTip != null) {
                    videoView.removeCallbacks(bufferTip);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The progress timer starts here, when preparing, and runs until release cancels it.
     */
    protected void prepareState() {
        startTimer();
        videoView.prepareState();
    }

    protected void preparedState() {
        videoView.preparedState();
        if (progressListener != null) {
            progressListener.onPrepare();
        }
    }

    protected void initState() {
        videoView.initState();

    }

    /**
     * Runs preparedState first, so the listener gets onPrepare on every play and every pause, not
     * only once.
     */
    protected void playState() {
        preparedState();
        videoView.playState();
        start();

        // onPlay is reported only while autoplay is on.
        if (videoInitBean.getOptions().isAutoplay()) {
            if (progressListener != null) {
                this.progressListener.onPlay();
            }
        }

    }

    protected void pauseState() {
        preparedState();
        pause();
        videoView.pauseState();
        if (progressListener != null) {
            this.progressListener.onPause();
        }
    }

    public void seekTo(long progress) {
        videoModule.seekTo(progress);
    }

    public void setDisplay(SurfaceView surfaceView) {
        videoModule.setDisplay(surfaceView);
    }

    public VideoSize getVideoSize() {
        return videoModule.getVideoSize();
    }

    public void videoChangeAudio() {
        progressListener.videoChangeAudio();
    }

    public void videoBack() {
        progressListener.videoBack();
    }

    public void fullScreen() {
        progressListener.fullScreen();
    }

    public void setProgressListener(ToJsProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setLastPos(long pos) {
        videoView.setLastPos(pos);
    }

    public void setCompleteView(long totalTime, String completedProgress) {
        videoView.updateCompletedProgress(totalTime, completedProgress);
    }

    public void setVisibility(int visibility) {
        videoView.setVisibility(visibility);
    }

    public void setLayout(boolean show) {
        videoView.setLayout(show);
    }

    /**
     * 开始载入视频
     */
    public void startup(VideoInitBean bean) {
        // The backend is created only on the first startup; later calls reuse it even if the Ali
        // flag has changed.
        if (videoModule == null) {
            if (bean.isAlivideoflag()) {
                videoModule = new AliVideoModule(this,mContext);
            } else {
                videoModule = new IJKVideoModule(this);
            }
        }
        netWorkReceiver.registe();
        setLayout(!bean.isRouteFlag());
        VideoJsonData optionBean = null;
        try {
            optionBean = bean.getOptions();
            // The start offset is given in seconds and stored in milliseconds: "30" becomes 30000.
            // A non-numeric or missing value falls back to 0.
            setLastPos(Long.parseLong(optionBean.getStart()) * 1000);
        } catch (Exception e) {
            setLastPos(0);
            e.printStackTrace();
        }
        List<VideoJsonData.SourcesBean> list = optionBean.getSources();
        // With no sources, nothing is loaded and the view's visibility is left as it was.
        if (list != null && list.size() > 0) {
            setVisibility(View.VISIBLE);
            setVideoPath(bean);
        }
    }

    public void progressCommit() {
        if (progressListener != null) {
            // Duration and position go to the listener in whole seconds by integer division; this
            // runs on every timer tick, that is every 100 ms.
            progressListener.onProgressCallback(getDuration() / 1000, getCurrentPosition() / 1000);
            if (isPlaying()) {
                progressListener.onPlaying();
            }
        }
    }

    public boolean playerIdinited() {
        return videoModule.playerIdinited();
    }

    public void setVideoSpeed(String speed) {
        videoModule.setVideoSpeedPlay(speed);
    }

    /**
     * Brightness lives on a 0 to 255 scale. The dialog opens with the value before this step, and
     * each step moves 10 and is clamped, so 250 going up gives 255.
     */
    public void adjustBright(boolean isup, GestureDialogManager gestureDialogManager) {
        gestureDialogManager.showBrightnessDialog(videoView, (int) (brightness / 255 * 100));
        if (isup) {
            brightness += 10;
            if (brightness > 255)
                brightness = 255;
        } else {
            brightness -= 10;
            if (brightness < 0)
                brightness = 0;
        }
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Multiplying by 1/255 maps the 0 to 255 scale onto the window's 0 to 1 range, so
            // 127.5 gives about 0.5.
            lp.screenBrightness = 0.003921569f * brightness;//调节当前窗口亮度
            ((Activity) mContext).getWindow().setAttributes(lp);
            gestureDialogManager.updateBrightnessDialog((int) (brightness / 255 * 100));
        }
    }

    /**
     * Volume uses the same 0 to 255 scale in steps of 2, clamped at both ends.
     */
    public void adjustVolume(boolean isvulomeUp, GestureDialogManager gestureDialogManager) {
        gestureDialogManager.showVolumeDialog(videoView, (int) (volumeness / 255 * 100));
        if (isvulomeUp) {
            volumeness += 2;
            if (volumeness > 255) {
                volumeness = 255;
            }
        } else {
            volumeness -= 2;
            if (volumeness < 0) {
                volumeness = 0;
            }
        }
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The scale is mapped to the music stream's own steps and truncated: 128 with a maximum of
        // 15 gives 128/255*15 = 7.5, set as 7.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (volumeness / 255 * streamVolume), 0);
        gestureDialogManager.updateVolumeDialog((int) (volumeness / 255 * 100));
    }

    /**
     * videoprogress holds the pending seek offset in seconds, built up 2 s per gesture step and
     * applied only by useadjustProgress.
     */
    public void adjustProgress(boolean isLeft) {
        if (isLeft) {
            videoprogress = videoprogress - 2;
        } else {
            videoprogress = videoprogress + 2;
        }
        // Positive offsets use the increase text and zero or negative ones the reduce text, with
        // "%" replaced by the absolute number of seconds.
        videoView.setStateViewText(videoprogress > 0 ? mContext.getResources().getString(R.string.gensture_progress_increace).replace("%", "" + videoprogress) : mContext.getResources().getString(R.string.gensture_progress_reduce).replace("%", "" + Math.abs(videoprogress)));
    }


    /**
     * The offset is always reset at the end, so a gesture that ends with isOnSeekTo false simply
     * drops the pending offset.
     */
    public void useadjustProgress(boolean isOnSeekTo) {
        long progress = 0;
        if (isOnSeekTo) {
            // After completion only backward moves apply, measured from the end: a 60000 ms
            // duration and an offset of -10 seek to 50000.
            if (videoView.isComplete()) {
                if (videoprogress >= 0) {
                    return;
                } else {
                    progress = getDuration() + (videoprogress * 1000);
                }
            } else {
                progress = getSeekProgress();
            }
            videoView.onSeekTo(progress);
        }
        videoprogress = 0;
    }

    /**
     * Adds the offset in milliseconds to the current position and clamps to 0 and the duration: at
     * 5000 ms with -8 the result -3000 becomes 0.
     */
    private long getSeekProgress() {
        long progress = getCurrentPosition() + videoprogress * 1000;
        if (progress > getDuration())
            progress = getDuration();
        if (progress < 0)
            progress = 0;
        return progress;
    }

    /**
     * Pressing sets double speed and releasing sets normal speed; a non-empty string cached under
     * the given keys replaces the built-in text for that direction.
     */
    public void adjustSpeed(boolean isOnSpeed) {
        genstureSpeedFlag = isOnSpeed;
        String onspeedStr = LightCache.getInstance(mContext).get("zxy.186547");
        String offspeedStr = LightCache.getInstance(mContext).get("zxy.186548");
        videoView.setStateViewText(TextUtils.isEmpty(isOnSpeed ? onspeedStr : offspeedStr) ? (isOnSpeed ? mContext.getResources().getString(R.string.gensture_speed_increase) : mContext.getResources().getString(R.string.gensture_speed_reduce)) : (isOnSpeed ? onspeedStr : offspeedStr));
        videoModule.setVideoSpeedPlay(isOnSpeed ? "2.0x" : "1.0x");
        // Releasing starts the repeating 3 s rewind in the handler, which runs until
        // clearSpeedBusiness clears reduceprogressFlag.
        if (!isOnSpeed) {
            handler.sendEmptyMessage(0);
            reduceprogressFlag = true;
        }
    }

    /**
     * 双击切换播放/暂停
     */
    public void doubleTap() {
        if (videoModule.isPlaying()) {
            stateMachine(1);
        } else {
            stateMachine(2);
        }
    }

    public void zoomScreen(boolean isFullScreen) {
        videoModule.zoomScreen(isFullScreen);
    }

    /**
     * Restores the view's chosen speed only if a speed gesture was active, but always stops the
     * repeating rewind.
     */
    public void clearSpeedBusiness() {
        if (genstureSpeedFlag) {
            genstureSpeedFlag = false;
            videoView.setCurSpeed();
        }
        reduceprogressFlag = false;

    }

    public void initGesture() {
        // Must run before the brightness and volume gestures so they start from the current
        // values; it casts the context to Activity. Example: a music volume of 7 out of 15 becomes
        // 7/15*255 = 119 on the gesture scale.
        float cur = ((Activity) mContext).getWindow().getAttributes().screenBrightness * 255;
        // 未设置窗口亮度时 screenBrightness 为负值
        if (cur < 0) {
            brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        } else {
            brightness = cur;
        }
        // volumeness is read from the system's music volume at the start of each gesture.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (null != mAudioManager) {
            volumeness = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 255;
        }
    }

    public void setDataBaseCallBack(VideoBusinessDbCb videoBusinessDbCb) {
        this.videoBusinessDbCb = videoBusinessDbCb;
    }

    public void setFistUse(boolean isFirstUse,String message) {
        if (null != videoBusinessDbCb) {
            videoBusinessDbCb.setFistUse(isFirstUse,message);
        }
    }

    public void courseTimeTip(Activity activity) {
        new CourseTimePopWindow(this, activity, ((Activity) mContext).getWindow().getDecorView());
    }

    public void isActivityPause(boolean isActivityPause) {
        this.isActivityPause = isActivityPause;
    }

    public void videoTipCb(int seconds) {
        progressListener.videoTipTimeout(seconds);
    }

    public void progressflush() {
        progressListener.videoProgressFlush();
    }

    /**
     * Unlike setCompleteView from setVideoPath, this takes the total from the options, not from
     * mTotalTime, and needs a video to have been set.
     */
    public void updateCompletedProgress(String progress) {
        videoView.updateCompletedProgress(videoInitBean.getOptions().getTotalTime(), progress);
    }

    public void setSurfaceDestroy(boolean flag) {
        videoModule.setSurfaceDestroy(flag);
    }
}
