/*
 * Hosts the video surface and its overlay views in a black FrameLayout that adds itself to the
 * Activity's content as soon as it is constructed. It routes taps, gestures and overlay buttons to
 * a ZXYVideoPlayer, which must be set through setZxyVideoPlayer before the surface appears or any
 * control is used. start builds the SurfaceView and the controller overlays on its first call and
 * reuses them on later calls; the surface callbacks then either ask the player to dispatch
 * playback or rebind the display. Layout follows orientation: portrait uses the normal or centered
 * params chosen by isCenter, and landscape fills the parent. After each configuration change the
 * surface is resized to the video's aspect ratio. Shared flags such as isComplete, lastPos,
 * mIsScreenLock and configorientation decide whether play and seek reload the stream or act in
 * place, and whether a touch shows the control panel.
 */
package com.zxy.video.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.danmuku.DanmuView;
import com.zxy.video.impl.TouchListenerImpl;
import com.zxy.videolib.R;

import java.io.IOException;

import okhttp3.Response;

/**
 * 视频信息类，播放，暂停，准备台，播放台，全屏、窗模式
 * 与视频播放直接相关的view都放象这里面
 **/
public class VideoView extends FrameLayout implements SurfaceHolder.Callback, IWaterMask, TouchListenerImpl {

    private static final String TAG = "VideoView";
    private SurfaceView surfaceView;

    /**
     * Reusable params for this view: porVideoLayoutParams and landLayoutParams fill the parent,
     * while normalLayoutParams and centerLayoutParams are full width with a 16:9 height taken from
     * the screen width, and center adds a 200dp top margin.
     */
    private FrameLayout.LayoutParams porVideoLayoutParams, normalLayoutParams, landLayoutParams, centerLayoutParams;

    private Context mContext;
    private RatioView ratioView;
    private VideoInitBean videoInitBean;
    private StateChangeView stateChangeView;
    private GestureDialogManager gestureDialogManager;
    private VideoTitleView videoTitleView;
    /**
     * Resume position, saved before a speed or ratio change and set by a seek after completion, so
     * a reload can start from it; it is read back through getLastPos.
     */
    private long lastPos;
    private VideoConView videoConView;
    private WifiTipView wifiTipView;
    private SpeedChoiceView speedChoiceView;

    private DanmuView danmuView;
    /**
     * Filled once in initVideoView from the default display; its widthPixels drives every 16:9 and
     * 5:3 height below.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * A dp value times this density plus 0.5, then truncated, rounds to pixels; for example 64dp
     * at density 3 gives (int) 192.5 = 192.
     */
    private float scale;//dp转px
    /**
     * Toggled by onLockScreen and reset to false by clearScreen; smallScreen checks it so that
     * leaving landscape does not keep the controls locked.
     */
    private boolean mIsScreenLock;

    private ZXYVideoPlayer zxyVideoPlayer;

    /**
     * The pending action that hides the bottom bar. It is kept so that optionBtn and pauseState
     * can cancel it before it fires.
     */
    private Runnable timeRun = null;
    /**
     * Starts as the size from the init options and is replaced by the chosen ratio's size in
     * onRatioSet.
     */
    private float videoSize;

    /**
     * Set to true by the sizing pass when the video is taller than it is wide, and reset to false
     * by start.
     */
    private boolean isPorVideo = false;
    /**
     * Read by onTitleBack, onTitleAudioChange and completeState, which all leave this mode through
     * the fullscreen button or by resetting the layout.
     */
    private boolean isPorFull = false;//竖屏幕状态全状态安钮
    private SpeedPopwindow speedPopwindow;
    /**
     * Surface width for a portrait video, computed by the sizing pass and applied by
     * porNormalSurface.
     */
    private int porVideoWidth;
    /**
     * Each constructor goes through initVideoView, which casts the context to Activity, so this
     * view can only be built from an Activity context.
     */
    public VideoView(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VideoInitBean getVideoInitBean() {
        return videoInitBean;
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }


    /**
     * Stores the current position in lastPos before changing speed, then updates the button label
     * and the player's speed with the same text.
     */
    public void onSpeedSet(String speed) {
        lastPos = zxyVideoPlayer.getCurrentPosition();
        videoConView.setSpeedText(speed);
        zxyVideoPlayer.setVideoSpeed(speed);
    }

    public void setCurSpeed() {
        // Re-applies whatever speed the button shows, keeping lastPos (the resume point). Empty text
        // leaves the speed unchanged.
        String text = (String) videoConView.getSpeedBtn().getText();
        if (!TextUtils.isEmpty(text)) {
            zxyVideoPlayer.setVideoSpeed(text);
        }
    }

    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }

    public void setZxyVideoPlayer(ZXYVideoPlayer zxyVideoPlayer) {
        this.zxyVideoPlayer = zxyVideoPlayer;
    }

    /**
     * Set by release. surfaceChanged checks it so that a surface appearing after release only
     * rebinds the display instead of dispatching playback.
     */
    private boolean isReleased  = false;

    /**
     * On the first call surfaceView is null, so the surface and the controllers are created. Later
     * calls only refresh the completed-progress view, which keeps the existing surface and its
     * callback.
     */
    public void start(VideoInitBean videoInitBean) {
        this.videoInitBean = videoInitBean;

        if (surfaceView == null) {
            createSurfaceView();
            createControllerView();
        } else {
            videoConView.setCourseCompleteProgressView();
        }
        videoSize = videoInitBean.getOptions().getSize();
        isPorVideo = false;

        speedChoiceView.init();

        if (videoInitBean.isRouteFlag()) {
            if (videoInitBean.isCourseRouteFlag()) {
                // Integer division happens before the multiply: a 1080px wide screen gives 1080/16
                // = 67, then 67*9 = 603 rather than 607.
                normalLayoutParams.height = displayMetrics.widthPixels / 16 * 9;
                normalLayoutParams.topMargin = (int) (0.0f * scale + 0.5f);
            } else {
                // Non-course routes get a 5:3 box below a 64dp margin; a 1080px wide screen gives
                // 1080/5*3 = 648.
                normalLayoutParams.height = displayMetrics.widthPixels / 5 * 3;
                normalLayoutParams.topMargin = (int) (64.0f * scale + 0.5f);
            }
            setLayoutParams(normalLayoutParams);
        }

        videoTitleView.videoTitleViewChange(true);
        videoTitleView.setVideoCompleteViewDisplay(true);
        ratioView.init();
        // Passes this view as the IWaterMask receiver, whose image, text and danmu callbacks are
        // implemented below.
        WaterMask.getInsatance().videoDisplayOrNot(this);
    }

    /**
     * Measures the display, builds the layout params and adds this view to the Activity content
     * with the normal params. It then creates the speed, ratio, title, wifi and controller
     * helpers, passing each one this view. videoConView is only constructed here;
     * createControllerView initializes it later.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initVideoView(Context mContext) {
        gestureDialogManager = new GestureDialogManager((Activity) mContext);
        this.mContext = mContext;
        ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scale = mContext.getResources().getDisplayMetrics().density;
        normalLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        normalLayoutParams.topMargin = (int) (0.0f * scale + 0.5f);

        centerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        // At density 2 the 200dp margin becomes (int) 400.5 = 400 pixels.
        centerLayoutParams.topMargin = (int) (200.0f * scale + 0.5f);

        landLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        porVideoLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The id is assigned before addContentView, so the Activity can find this view by
        // R.id.video_ijk.
        setId(R.id.video_ijk);
        ((Activity) this.mContext).addContentView(this, normalLayoutParams);
        this.setBackgroundColor(Color.BLACK);

        speedChoiceView = new SpeedChoiceView(this, mContext);
        ratioView = new RatioView(this, mContext);
        videoTitleView = new VideoTitleView(this, mContext);
        wifiTipView = new WifiTipView(this, mContext);
        videoConView = new VideoConView(this, mContext);
    }

    private boolean isCenter;
    private boolean isCourse;

    /**
     * isCourse is always the opposite of isCenter. The params are only swapped in portrait, so a
     * landscape view keeps filling the screen. The surface is shown again because clearScreen
     * hides it.
     */
    public void setLayout(boolean isCenter) {
        this.isCenter = isCenter;
        isCourse = !isCenter;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * The danmu view is created once and kept; its inflated layout is handed to videoConView.init
     * together with this view.
     */
    private void createControllerView() {
        if (danmuView == null) {
            danmuView = new DanmuView(this, mContext);
        }
        videoConView.init(this, danmuView.getInflate());
        videoTitleView.init();
    }

    /**
     * True once start has built the surface, which happens on its first call.
     */
    public boolean videoViewIfInited() {
        return surfaceView != null;
    }

    /**
     * Set through setComplete and cleared by playState. While it is true, the play buttons and
     * both onSeekTo methods reload the stream instead of resuming or seeking.
     */
    private boolean isComplete = false;

    public void setProgress(float progress, float cacheProgress) {
        videoConView.setProgress(progress, cacheProgress, isComplete);
    }

    /**
     * The surface is transparent, centered and full size at first. This view registers as its
     * holder callback, so surfaceChanged and surfaceDestroyed drive the player. The sizing pass
     * resizes it later.
     */
    private void createSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        surfaceView.setBackgroundColor(0);
        surfaceView.getHolder().addCallback(this);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(layoutParams);
        addView(surfaceView);
    }

    public void resetProgress() {
        videoConView.resetProgress();
    }

    public void initState() {
        videoConView.initState();
    }

    /**
     * Clears the completion flag, moves the controller to the prepared and then the playing state,
     * and toggles the control panel through optionBtn, which starts its 6 second auto-hide. The
     * start image is hidden last.
     */
    public void playState() {
        setComplete(false);
        preparedState();
        videoConView.playState();
        optionBtn(this);
        videoConView.statImgState(View.GONE, null);
    }

    public void startImgState(int visibility, String imgUrl) {
        videoConView.statImgState(visibility, imgUrl);
    }

    public void preparedState() {
        videoConView.preparedState();
    }

    public void prepareState() {
        videoConView.prepareState();
    }

    /**
     * Cancels the pending auto-hide, so the panel stays visible while the video is paused.
     */
    public void pauseState() {
        preparedState();
        videoConView.pauseState();
        if (timeRun != null)
            removeCallbacks(timeRun);
    }

    /**
     * Resets the controller, then clears the surface and hides it along with the lock controls.
     */
    public void releaseState() {
        videoConView.releaseState();
        clearScreen();
    }

    /**
     * Hides the thumbnail. A portrait video in portrait full mode is restored to the normal or
     * centered box and the narrow surface. The restore is posted, so it runs on the UI thread
     * after the current pass.
     */
    public void completeState() {
        videoConView.getThumbView().setVisibility(View.GONE);

        if (isPorVideo && isPorFull) {
            post(() -> {
                if (isCenter) {
                    setLayoutParams(centerLayoutParams);
                } else {
                    setLayoutParams(normalLayoutParams);
                }
                porNormalSurface();
                isPorFull = false;
                videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            });
        }
    }

    public long getLastPos() {
        return lastPos;
    }

    /**
     * Resets the volume icon and sets noVolume to false, so the next onVolumeBtn mutes.
     */
    public void setVolumebtnBitmap() {
        videoConView.setDefaultVolumebtnBitmap();
        noVolume = false;
    }

    public void progressflush() {
        zxyVideoPlayer.progressflush();
    }

    /**
     * Saves the current position so the new stream can resume there, adopts the ratio's size, and
     * restarts the player with the new path and id.
     */
    public void onRatioSet(VideoRatioData videoRatioData) {
        lastPos = zxyVideoPlayer.getCurrentPosition();
        videoSize = videoRatioData.getSize();
        zxyVideoPlayer.startPlay(videoRatioData.getPath(), videoRatioData.getId());
    }

    public void setRatioText(String ratio) {
        videoConView.getRatioBtn().setText(ratio);
    }

    /**
     * In portrait full mode, back clicks the fullscreen button to leave that mode instead of
     * leaving the video.
     */
    public void onTitleBack() {
        if (isPorFull) {//全屏返回检测
            videoConView.getFullscreen().performClick();
        } else {
            zxyVideoPlayer.videoBack();
        }
    }

    /**
     * Like onTitleBack: portrait full mode is exited first, and only otherwise does the player
     * switch to audio.
     */
    public void onTitleAudioChange() {
        if (isPorFull) {
            videoConView.getFullscreen().performClick();
        } else {
            zxyVideoPlayer.videoChangeAudio();
        }
    }

    /**
     * The bitmap is applied inside runOnUiThread, so this callback may be invoked from any thread.
     */
    @Override
    public void imgCallBack(Bitmap bitmap, float alpha) {
        ((Activity) mContext).runOnUiThread(() -> {
            videoConView.setMaskBitmap(bitmap, alpha);
        });
    }

    @Override
    public void textCallBack(String content, float alpha) {
        ((Activity) mContext).runOnUiThread(() -> {
            videoConView.setMaskText(content, alpha);
        });
    }

    /**
     * Uses danmuView without a null check, and danmuView is only created in createControllerView
     * during start.
     */
    @Override
    public void danmuCallBack(String content, String markContent, boolean isDanmuShow, boolean isMarkShow) {
        danmuView.displayDanmuOrNot(content, isDanmuShow);
        danmuView.displayMarOrNot(markContent, isMarkShow);
    }

    /**
     * Player binding is done in surfaceChanged, which the holder calls after creation with the
     * first size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * If the player has not been initialized and this view is not released, playback is
     * dispatched. Otherwise the existing player is pointed at the current surface, for example
     * after it was recreated following surfaceDestroyed.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (!zxyVideoPlayer.playerIdinited() && !isReleased) {
            zxyVideoPlayer.dispatchPlay();
        } else {
            zxyVideoPlayer.setDisplay(surfaceView);
        }
    }

    /**
     * Tells the player the surface is gone; the next surfaceChanged gives it a surface again
     * through setDisplay.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        zxyVideoPlayer.setSurfaceDestroy(true);
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;

    }

    /**
     * When a connection exists, load runs 200ms later through this view's message queue. Otherwise
     * a long toast is shown and nothing is loaded.
     */
    public void judgeNetWork() {
        if (NetUtils.isConnected(mContext)) {
            postDelayed(() -> zxyVideoPlayer.load(), 200);
        } else {
            Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts as portrait and is updated in onConfigurationChanged; optionBtn and onLockScreen read
     * it instead of querying resources.
     */
    private int configorientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Hides the soft keyboard first. Landscape fills the parent, shows the exit icon and enters
     * full screen. Portrait restores the centered or normal box, shows the enlarge icon and leaves
     * full screen. The title, ratio, controller, speed and danmu views are then told about the new
     * orientation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configorientation = newConfig.orientation;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLayoutParams(landLayoutParams);
            videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit));
            fullScreen((Activity) mContext);
        } else {
            if (isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
            videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            smallScreen((Activity) mContext);
        }
        videoTitleView.videoTitleViewChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        videoTitleView.setVideoCompleteViewDisplay(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        ratioView.resize();
        videoConView.setVideoCompleteViewDisplay(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        speedChoiceView.resize();
        // Posted so the surface is sized after the new layout params have been applied.
        post(getVideoWHBusiness);
        if (danmuView != null) {
            danmuView.onConfigurationChanged();
        }
    }

    /**
     * Skips the pass if there is no surface or the player has no size yet. A landscape-shaped
     * video gets a full-size surface. A portrait one gets a centered surface whose width follows
     * its aspect ratio: a 720x1280 video on a 1080px wide portrait screen gives 0.5625*1080*3/5 =
     * 364. That width fits the 5:3 height that start uses.
     */
    private Runnable getVideoWHBusiness = new Runnable() {
        @Override
        public void run() {
            if (surfaceView == null) {
                return;
            }
            VideoSize videoSize = zxyVideoPlayer.getVideoSize();
            if (videoSize == null) {
                return;
            }
            int w = videoSize.getWidth();
            int h = videoSize.getHeight();
            if (w < h) {
                isPorVideo = true;
                int scaleW;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    scaleW = (int) (((float) w / h) * PhoneUtils.getScreenHeight(mContext));
                } else {
                    scaleW = (int) (((float) w / h) * PhoneUtils.getScreenWidth(mContext) * 3.0f / 5);
                }
                porVideoWidth = scaleW;
                porNormalSurface();
            } else {
                isPorVideo = false;
                porFullSurface();
            }
        }
    };

    /**
     * Exposes the sizing runnable, so other code can post or remove the same pass.
     */
    public Runnable getGetVideoWHBusiness() {
        return getVideoWHBusiness;
    }

    /**
     * Stops the danmu and marks this view released, so a later surfaceChanged only rebinds the
     * display. It also releases the speed chooser and hides the start image. The surface itself is
     * left in place.
     */
    public void release() {
        if (danmuView != null) {
            danmuView.stop();
        }
        isReleased = true;
        speedChoiceView.release();
        videoConView.statImgState(View.GONE, null);
    }

    /**
     * Ignored while the loading bar is visible. Otherwise it shows the controller wrapper, hides
     * the ratio list and cancels any pending hide. A visible bottom bar is then hidden together
     * with the lock button. A hidden one is shown, with the lock button only in landscape, and
     * hides itself again after 6000ms; a tap 4 seconds later cancels that and hides the bar at
     * once.
     */
    private void optionBtn(View view) {
        if (videoConView.getLoadingBar().getVisibility() == View.VISIBLE) {// 视频加载的时候不让点击
            return;
        }
        videoConView.getControllerWrapper().setVisibility(View.VISIBLE);// 控制面板显示
        if (ratioView != null) {
            ratioView.setVisibility(View.GONE);
        }

        if (timeRun != null) {
            view.removeCallbacks(timeRun);
        }
        if (videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE) {
            videoConView.getControllerWrapper().findViewById(R.id.control_lock_btn).setVisibility(View.INVISIBLE);// 控制面板隐藏
            videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);// 控制面板隐藏
        } else {
            if (configorientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoConView.getControllerWrapper().findViewById(R.id.control_lock_btn).setVisibility(View.VISIBLE);// 控制面板显示
            }

            videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);// 控制面板显示
            timeRun = () -> videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);// 控制面板隐藏
            view.postDelayed(timeRun, 6000);
        }
    }

    /**
     * Posted so the full-size params are set on the UI thread after any layout already queued.
     */
    private void porFullSurface() {
        post(() -> {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
        });
    }

    /**
     * Sets isCenter to match, so later orientation changes restore the same box. Unlike setLayout,
     * it applies the params without checking the orientation.
     */
    public void videoDisplay(boolean display) {
        isCenter = !display;
        if (display) {
            setLayoutParams(normalLayoutParams);
        } else {
            setLayoutParams(centerLayoutParams);
        }
    }

    /**
     * Runs only when the ratio button exists. The speed button follows isNeedSpeedBtn only when a
     * course rule is present. The lock button is shown as unlocked and the window becomes full
     * screen. The ratio button is shown only for a current URL starting with "http" in the course
     * layout.
     */
    protected void fullScreen(Activity activity) {
        if (videoConView.getRatioBtn() != null) {
            if (videoInitBean.getOptions().getCourseRule() != null) {
                videoConView.getSpeedBtn().setVisibility(videoInitBean.isNeedSpeedBtn() ? View.VISIBLE : View.GONE);
            }
            videoConView.getLockScreen().setVisibility(View.VISIBLE);
            videoConView.getLockScreen().setImageResource(R.drawable.alivc_unlock);
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!videoInitBean.getVideoCurrentUrl().startsWith("http")) {
                return;
            }
            if (!isCourse) {
                return;
            }
            videoConView.getRatioBtn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Centers the surface at the width last computed by the sizing pass, at full height, posted
     * like porFullSurface.
     */
    private void porNormalSurface() {
        post(() -> {
            LayoutParams layoutParams = new LayoutParams(porVideoWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
        });
    }

    /**
     * Hides the ratio and speed buttons, closes their panels and the speed popup, and clears the
     * full-screen flag. If the screen is locked, the lock button's click handler is run; if not,
     * the button is simply hidden.
     */
    protected void smallScreen(Activity activity) {
        if (videoConView.getRatioBtn() != null) {
            videoConView.getRatioBtn().setVisibility(View.GONE);
            videoConView.getSpeedBtn().setVisibility(View.GONE);
        }
        if (ratioView != null) {
            ratioView.setVisibility(View.GONE);
        }
        if (speedChoiceView != null) {
            speedChoiceView.setVisibility(View.GONE);
        }
        if (speedPopwindow != null) {
            speedPopwindow.dismiss();
        }

        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消全屏
        if (videoConView != null && videoConView.getLockScreen() != null) {
            if (mIsScreenLock)
                videoConView.getLockScreen().performClick();
            else
                videoConView.getLockScreen().setVisibility(View.GONE);
        }
    }

    /**
     * lockCanvas can return null when the surface is not ready, in which case the clear is
     * skipped. The surface and the lock views are hidden either way, and the lock state is reset
     * in this view and in the controller.
     */
    private void clearScreen() {
        if (surfaceView == null) {
            return;
        }
        Canvas canvas = surfaceView.getHolder().lockCanvas(null);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
        surfaceView.setVisibility(GONE);
        videoConView.getLockScreen().setVisibility(GONE);
        videoConView.getLockView().setVisibility(GONE);
        mIsScreenLock = false;
        videoConView.setIsLock(mIsScreenLock);
    }

    /**
     * Loads the stream and hides the wifi tip.
     */
    public void onWifiTipSet() {
        zxyVideoPlayer.load();
        wifiTipDisplay(false);
    }

    public void wifiTipDisplay(boolean display) {

    }

    /**
     * After completion the token URL is built from the host, a "/" added only if missing, and the
     * token path, so host "h" and path "t" become "h/t?attachmentId=a". The request's success and
     * failure both post load to the UI thread. Without an attachment id or a connection, it loads
     * directly. Before completion, a playing video gets stateMachine(1); otherwise autoplay is
     * turned on and stateMachine(2) is called.
     */
    public void onPlayBtn() {
        if (isComplete) {
            String url = videoInitBean.getHostUrl();
            url = videoInitBean.getHostUrl().endsWith("/") ? url : url.concat("/");
            url = url.concat(videoInitBean.getOptions().getM3u8tokenUrl());
            String attachmentId = videoInitBean.getOptions().getAttachmentId();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(attachmentId) && NetUtils.isConnected(mContext)) {
                HttpUtils.getInsatance(mContext).getRequest(url.concat("?attachmentId=").concat(attachmentId), new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        // The body is closed without being read; only the arrival of a response
                        // matters before loading.
                        response.body().close();
                        Log.d("m3u8Token", "token response received");
                        post(() -> zxyVideoPlayer.load());
                    }

                    @Override
                    public void failedCallback(String errMsg) {
                        post(() -> zxyVideoPlayer.load());
                    }
                });
            } else {
                zxyVideoPlayer.load();
            }
        } else if (zxyVideoPlayer.isPlaying()) {
            zxyVideoPlayer.stateMachine(1);
        } else {
            zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
            zxyVideoPlayer.stateMachine(2);
        }
    }

    /**
     * Same reload path as onPlayBtn after completion, but this button only starts playback and
     * does nothing while the video is playing.
     */
    public void onBigPlayBtn() {
        if (isComplete) {
            String url = videoInitBean.getHostUrl();
            url = videoInitBean.getHostUrl().endsWith("/") ? url : url.concat("/");
            url = url.concat(videoInitBean.getOptions().getM3u8tokenUrl());
            String attachmentId = videoInitBean.getOptions().getAttachmentId();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(attachmentId) && NetUtils.isConnected(mContext)) {
                HttpUtils.getInsatance(mContext).getRequest(url.concat("?attachmentId=").concat(attachmentId), new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        response.body().close();
                        Log.d("m3u8Token", "token response received");
                        post(() -> zxyVideoPlayer.load());
                    }

                    @Override
                    public void failedCallback(String errMsg) {
                        post(() -> zxyVideoPlayer.load());
                    }
                });
            } else {
                zxyVideoPlayer.load();
            }
        } else if (!zxyVideoPlayer.isPlaying()) {
            zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
            zxyVideoPlayer.stateMachine(2);
        }
    }

    public void onFullBtn() {
        zxyVideoPlayer.fullScreen();
    }

    private boolean noVolume = false;

    /**
     * noVolume true means muted. Each press flips both the player volume, between 0 and 1 on both
     * channels, and the icon.
     */
    public void onVolumeBtn() {
        if (noVolume) {
            zxyVideoPlayer.setVolume(1, 1);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volume);
            videoConView.setVolumeImageBitmap(bitmap);
        } else {
            zxyVideoPlayer.setVolume(0, 0);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_volume);
            videoConView.setVolumeImageBitmap(bitmap);
        }
        noVolume = !noVolume;
    }

    /**
     * The progress bar is a percentage of the duration: progress 25 with duration 200000 gives
     * 50000. After completion, the position is stored in lastPos and the stream reloads; otherwise
     * the player seeks and gets stateMachine(2).
     */
    public void onSeekTo() {
        if (isComplete) {
            long duration = zxyVideoPlayer.getDuration();
            setLastPos((long) (videoConView.getProgress() / 100.0f * duration));
            zxyVideoPlayer.load();
        } else {
            long duration = zxyVideoPlayer.getDuration();
            zxyVideoPlayer.seekTo((long) (videoConView.getProgress() / 100.0f * duration));
            zxyVideoPlayer.stateMachine(2);
        }
    }

    /**
     * Same branching as onSeekTo() but with an absolute position.
     */
    public void onSeekTo(long pos) {
        if (isComplete) {
            setLastPos(pos);
            zxyVideoPlayer.load();
        } else {
            zxyVideoPlayer.seekTo(pos);
            zxyVideoPlayer.stateMachine(2);
        }
    }

    public void onRatioBtn() {
        ratioView.setVisibility(VISIBLE);
    }

    /**
     * On first use, a guide popup is shown and the flag is cleared both locally and through the
     * player for this user id. The speed chooser only opens on later taps.
     */
    public void onSpeedBtn() {
        // 第一次使用新手引导
        if (videoInitBean.isFirstUse()) {
            videoInitBean.setFirstUse(false);
            zxyVideoPlayer.setFistUse(false, videoInitBean.getOptions().getUserid());
            speedPopwindow = new SpeedPopwindow(mContext, ((Activity) mContext).getWindow().getDecorView());
        } else {
            speedChoiceView.setVisibility(VISIBLE);
        }
    }

    /**
     * ACTION_UP toggles the control panel. Every event closes the ratio and speed lists, and
     * ACTION_DOWN also calls videoTipCb(1).
     */
    public void onTouchJudge(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            optionBtn(view);
        }
        if (ratioView != null) {
            ratioView.setVisibility(GONE);
        }
        if (speedChoiceView != null) {
            speedChoiceView.setVisibility(GONE);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            zxyVideoPlayer.videoTipCb(1);
        }
    }

    @Override
    public void rightVerticalScroll(boolean addOrSub) {
        zxyVideoPlayer.adjustVolume(addOrSub,gestureDialogManager);
    }

    @Override
    public void leftVerticalScroll(boolean addOrSub) {
        zxyVideoPlayer.adjustBright(addOrSub,gestureDialogManager);
    }
    /**
     * Set by horizontalScroll and cleared by dragEnd, so a drag can be told apart from other
     * gestures when the gesture ends.
     */
    private boolean dragFlag = false;
    @Override
    public void horizontalScroll(boolean addOrSub) {
        dragFlag = true;
        zxyVideoPlayer.adjustProgress(addOrSub);
    }

    @Override
    public void horizontalScrolled(boolean forward) {
        zxyVideoPlayer.useadjustProgress(forward);
    }

    /**
     * Shows the default quit text, then replaces it with the cached text when that is not empty.
     */
    @Override
    public void horizontalScrollQuit() {
        setStateViewText(mContext.getResources().getString(R.string.gensture_progress_quit));
        String quitText = LightCache.getInstance(mContext).get("zxy.105041");
        if(!TextUtils.isEmpty(quitText))
        {
            setStateViewText(quitText);
        }
    }

    /**
     * Long-press speed changes are allowed only when the speed button is; the right side passes
     * true and the left side false.
     */
    @Override
    public void rightLongPress() {
        if (videoInitBean.isNeedSpeedBtn()) {
            zxyVideoPlayer.adjustSpeed(true);
        }
    }

    @Override
    public void leftLongPress() {
        if (videoInitBean.isNeedSpeedBtn()) {
            zxyVideoPlayer.adjustSpeed(false);
        }
    }

    @Override
    public void zoomScreen(boolean addOrCut) {
        zxyVideoPlayer.zoomScreen(addOrCut);
    }

    /**
     * Turns on autoplay before the double-tap, matching what the play button does before starting.
     */
    @Override
    public void doubleTap() {
        zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
        zxyVideoPlayer.doubleTap();
    }

    @Override
    public void gestureStart() {
        zxyVideoPlayer.initGesture();
    }

    /**
     * Removes and nulls the state text view, so the next setStateViewText creates a fresh one. It
     * also closes both gesture dialogs, clears the player's speed handling and finishes any drag.
     */
    @Override
    public void gestureEnd() {
        if (stateChangeView != null) {
            stateChangeView.remove();
            stateChangeView = null;
        }
        gestureDialogManager.dismissBrightnessDialog();
        gestureDialogManager.dismissVolumeDialog();
        zxyVideoPlayer.clearSpeedBusiness();
        dragEnd();
    }

    /**
     * After a horizontal drag on an unfinished video that is paused, playback resumes. The flag is
     * reset whether or not that happens.
     */
    private void dragEnd() {
        if (dragFlag) {
            if (!isComplete) {
                if (!zxyVideoPlayer.isPlaying()) {
                    zxyVideoPlayer.stateMachine(2);
                }
            }
        }
        dragFlag = false;
    }

    public void setStateViewText(String stateFontText) {
        if (stateChangeView == null) {
            stateChangeView = new StateChangeView(mContext,this);
        }
        stateChangeView.setText(stateFontText);
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * The loading bar's visibility also makes optionBtn ignore taps while buffering.
     */
    public void buffering(boolean isBuffering) {
        videoConView.getLoadingBar().setVisibility(isBuffering ? VISIBLE : GONE);
    }

    public void onCompleteViewDisplay() {
        videoConView.onCompleteViewDisplay();
    }

    public void updateCompletedProgress(long position, String preTitle) {
        videoConView.updateCompletedProgress(position, preTitle);
    }

    /**
     * Flips the lock and its icon; in portrait the lock button stays hidden. When locked, the
     * controller, bottom bar and title are hidden and the lock overlay is shown; unlocking
     * reverses this. The controller is then told the new state.
     */
    public void onLockScreen() {
        mIsScreenLock = !mIsScreenLock;
        videoConView.getLockScreen().setImageResource(mIsScreenLock ? R.drawable.alivc_lock : R.drawable.alivc_unlock);
        if (configorientation == Configuration.ORIENTATION_PORTRAIT) {
            videoConView.getLockScreen().setVisibility(View.GONE);
        }
        videoConView.getControllerWrapper().setVisibility(mIsScreenLock ? View.GONE : View.VISIBLE);//锁屏时隐藏控制面板
        videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(mIsScreenLock ? View.GONE : View.VISIBLE);
        findViewById(R.id.video_title).setVisibility(mIsScreenLock ? View.GONE : View.VISIBLE);
        videoConView.getLockView().setVisibility(mIsScreenLock ? View.VISIBLE : View.GONE);
        videoConView.setIsLock(mIsScreenLock);
    }
}
