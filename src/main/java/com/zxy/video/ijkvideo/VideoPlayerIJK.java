/*
 * Embeds a video player view built on IjkMediaPlayer into the host Activity's content, with
 * layered overlays for controls, watermark, the mobile-data tip, and the speed and quality panels.
 * The first setVideoPath builds the surface and controls, then waits for the surface callback
 * before dispatchPlay loads; later calls switch the source directly. Each load replaces the player
 * through createPlayer, and the player's callbacks go to a VideoPlayerListener built with this
 * view. stateMachine is the public entry that switches the overlay between loading, playing,
 * paused and completed and reports to the ProgressListener. A 100 ms timer refreshes the seek bar
 * and time labels on the UI thread, and lastPos carries the resume point across player
 * replacements.
 */
package com.zxy.video.ijkvideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.view.CustomClickListener;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.video.danmuku.DanmuView;
import com.zxy.video.impl.VideoPlayerListener;
import com.zxy.video.views.SpeedPopwindow;
import com.zxy.videolib.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Holds at most one IMediaPlayer in mMediaPlayer, which is null before the first load and after
 * release; every player wrapper below checks for that.
 */
@Deprecated
public class VideoPlayerIJK extends FrameLayout {
    /**
     * State codes accepted by stateMachine; SIZE_CHAGE_STATE has no case there, so passing it does
     * nothing.
     */
    public static final int PAUSE_STATE = 1;
    public static final int PLAY_STATE = 2;
    public static final int SIZE_CHAGE_STATE = 3;
    public static final int PREPARE_STATE = 4;
    public static final int COMPLETE_STATE = 5;
    public static final int START_STATE = 6;
    public static final int RELEASE_STATE = 7;
    /**
     * Must be an Activity: initVideoView, the watermark callbacks, initState and the screen-mode
     * methods all cast it without a check.
     */
    private Context mContext;
    private IMediaPlayer mMediaPlayer = null;
    private SurfaceView surfaceView;
    private String TAG = VideoPlayerIJK.class.getSimpleName();
    private Timer mTimer;
    private TimerTask mProgressAndTextTask = null;
    private ProgressBar loadingBar;
    private ImageView thumbView;
    private RelativeLayout controllerWrapper,wifiControllerWrapper;
    private TextView ratioBtn,speedBtn;
    private RelativeLayout speedChoiceView, ratioView,wifiTipWrapper;
    private View big_play_btn, wifiTipBtn;
    private TextView curText, totalText,wifiTipText,maskTextView;
    private ImageView playBtn, fullscreen, volumebtn,videoback,videochangeaudio,maskView;
    private SeekBar seekBar;
    private LinearLayout topLayou;
    /**
     * Pending task that hides the bottom bar; optionBtn replaces it and pauseState cancels it, so
     * the bar stays up while paused.
     */
    private Runnable timeRun = null;

    /**
     * Every constructor ends in initVideoView, which attaches this view to the Activity at once,
     * so creating the view is enough to put it on screen.
     */
    public VideoPlayerIJK(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoPlayerIJK(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VideoPlayerIJK(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * Filled by initVideoView from the Activity's display; widthPixels is the base for the 16:9
     * and 3:5 container heights.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private float scale; // 屏幕的密度
    private FrameLayout.LayoutParams normalLayoutParams; // 正常播放模式的参数
    /**
     * Same 16:9 height as the normal layout, pushed down by a 200 dp top margin for the centred
     * layout.
     */
    private FrameLayout.LayoutParams centerLayoutParams;
    /**
     * Applied in landscape so the view fills the window.
     */
    private FrameLayout.LayoutParams landLayoutParams;
    /**
     * Applied when a portrait-shaped video is enlarged with the fullscreen button.
     */
    private FrameLayout.LayoutParams porVideoLayoutParams;
    private ProgressListener progressListener = null;
    /**
     * Set by release; once true, a surface change no longer starts playback by itself.
     */
    private boolean isReleased = false;
    /**
     * Set by getVideoWHBusiness when the first track is taller than it is wide; it makes the
     * fullscreen button enlarge in place instead of calling the listener.
     */
    private boolean isPorVideo = false;
    /**
     * True while a portrait video is enlarged to porVideoLayoutParams; the back and audio buttons
     * undo that first.
     */
    private boolean isPorFull = false;
    /**
     * Set on completion so the timer shows 100 percent; cleared by playState.
     */
    private boolean isComplete = false;
    /**
     * Cleared by display(0); while it is false, START_STATE pauses instead of playing.
     */
    private boolean activated = true;
    /**
     * An empty path means setVideoPath has not yet built the surface and controls.
     */
    private String mPath = "";

    /**
     * Heights use integer division before multiplying: with widthPixels 1080, 1080 / 16 = 67 and
     * 67 * 9 = 603 px, not 607. Margins turn dp into px with + 0.5f rounding, so 200 dp at density
     * 3 gives 600 px. The view then adds itself to the Activity content with the normal parameters
     * and a fixed id.
     */
    private void initVideoView(Context mContext) {
        this.mContext = mContext;
        ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scale = mContext.getResources().getDisplayMetrics().density;

        normalLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        normalLayoutParams.topMargin = (int) (0 * scale + 0.5f);
        centerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        centerLayoutParams.topMargin = (int) (200 * scale + 0.5f);
        landLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        porVideoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.setId(R.id.video_ijk);
        ((Activity) this.mContext).addContentView(this, normalLayoutParams);
        this.setBackgroundColor(Color.BLACK);
    }

    private boolean isCenter = false;//true代表设置成悬浮不可拖拽的样式
    private boolean isCourse = false;

    /**
     * Picks the centred or normal container but applies it only in portrait; in landscape the
     * stored flag takes effect at the next rotation. isCourse is the opposite choice and later
     * decides whether the quality and speed buttons appear in full screen. Showing the surface
     * here undoes clearScreen hiding it after RELEASE_STATE.
     */
    public void setLayout(boolean isCenter) {
        this.isCenter = isCenter;
        isCourse = !isCenter;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//配置是竖屏的时候
            if (this.isCenter) {//居中显示
                this.setLayoutParams(centerLayoutParams);
            } else {//底部显示
                this.setLayoutParams(normalLayoutParams);
            }
        }
        if(surfaceView!=null) surfaceView.setVisibility(VISIBLE);
    }

    /**
     * Posted so the change runs after the current layout pass. The surface then fills the
     * container, which is used for landscape-shaped videos and enlarged portrait ones.
     */
    private void porFullSurface() {
        post(new Runnable() {
            @Override
            public void run() {
                LayoutParams surfaceLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
                surfaceView.setLayoutParams(surfaceLayoutParams);
            }
        });
    }

    /**
     * Centres a surface porVideoWidth pixels wide at full height, so a portrait video keeps its
     * shape with bars at the sides; getVideoWHBusiness must have set porVideoWidth first.
     */
    private void porNormalSurface() {
        post(new Runnable() {
            @Override
            public void run() {
                LayoutParams surfaceLayoutParams = new LayoutParams(porVideoWidth, LayoutParams.MATCH_PARENT, Gravity.CENTER);
                surfaceView.setLayoutParams(surfaceLayoutParams);
            }
        });
    }

    /**
     * Source size in bytes, shown in the mobile-data tip; replaced when a quality entry is chosen.
     */
    private float videoSize;
    private List<VideoRatioData> ratioDatas;
    private VideoInitBean videoInitBean;
    /**
     * Receives every player callback wired in createPlayer; built once with this view and reused
     * for each new player.
     */
    private VideoPlayerListener listener = new VideoPlayerListener(this);

    /**
     * The source URL first passes through FileEncryptUtils.handlerUrl. On the first call mPath is
     * empty, so only the surface and controls are built and playback waits for the surface
     * callback; on later calls startPlay reloads at once. createSpeedChoiceView must follow
     * createControllerView because it writes into speedBtn. Resetting isPorVideo makes the
     * fullscreen button treat the new source as landscape until its size is read.
     */
    public void setVideoPath(VideoInitBean videoInitBean) {
        this.videoInitBean = videoInitBean;
        videoSize = videoInitBean.getOptions().getSize();
        isPorVideo = false;
        // Only the first entry of the option sources plays here; other qualities come from
        // getSourceList.
        String url = FileEncryptUtils.handlerUrl(mContext, videoInitBean.getOptions().getSources().get(0).getSrc());
        if (TextUtils.equals("", mPath)) {
            mPath = url.trim();
            createSurfaceView();
            createControllerView();
        } else {
            startPlay(url);
        }

        createSpeedChoiceView();

        // With the route flag set, the course route keeps 16:9 and no margin. Other routes use 3/5
        // of the width, e.g. 1080 / 5 = 216 and 216 * 3 = 648 px, with a 64 dp top margin. This
        // changes normalLayoutParams itself, so later returns to the normal layout keep these
        // values.
        if (videoInitBean.isRouteFlag()) {
            if (videoInitBean.isCourseRouteFlag()) {
                normalLayoutParams.height = displayMetrics.widthPixels / 16 * 9;
                normalLayoutParams.topMargin = (int) (0 * scale + 0.5f);
            } else {
                normalLayoutParams.height = displayMetrics.widthPixels / 5 * 3;
                normalLayoutParams.topMargin = (int) (64 * scale + 0.5f);
            }
            this.setLayoutParams(normalLayoutParams);
        }

        ratioDatas = videoInitBean.getSourceList();
        // Must come after videoInitBean is stored, since videoTitleView returns early while it is
        // null.
        videoTitleView(true);
        if (ratioDatas != null) {
            // Relative paths get a host prefix: the CDN host when it is not empty, otherwise the
            // plain host. Paths containing http are left alone. Entries are changed in place, so
            // the bean's list holds the full URLs afterwards.
            for (VideoRatioData data : ratioDatas) {
                if (!data.getPath().contains("http")) {
                    if (!videoInitBean.getCdnHostUrl().isEmpty())
                        data.setPath(videoInitBean.getCdnHostUrl() + data.getPath());
                    else data.setPath(videoInitBean.getHostUrl() + data.getPath());
                }
            }
            createRatioView();
        } else {
            // Without quality entries the previous panel is removed, and ratioBtn keeps its old
            // text.
            if (ratioView != null) removeView(ratioView);
        }

        // Each watermark callback sends its view changes through runOnUiThread, so they run on the
        // main thread whatever thread calls back. Image and text marks exclude each other: showing
        // one hides the other.
        WaterMask.getInsatance().videoDisplayOrNot(new IWaterMask() {
            @Override
            public void imgCallBack(Bitmap bitmap, float alpha) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            maskView.setVisibility(VISIBLE);
                            float width = bitmap.getWidth();
                            float height = bitmap.getHeight();
                            // The longer side becomes 70 dp and the other side keeps the bitmap's
                            // ratio: a 200 x 100 bitmap becomes 70 x 35 dp, and a 100 x 200 one
                            // becomes 35 x 70 dp.
                            if (width > height) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
                                params.width = DisplayUtils.dip2px(mContext, 70);
                                params.height = DisplayUtils.dip2px(mContext, 70 * (height / width));
                                maskView.setLayoutParams(params);
                            } else {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
                                params.width = DisplayUtils.dip2px(mContext, 70 * (width / height));
                                params.height = DisplayUtils.dip2px(mContext, 70);
                                maskView.setLayoutParams(params);
                            }

                            maskView.setImageBitmap(bitmap);
                            // Alpha arrives as a percentage, so 40 becomes 0.4.
                            maskView.setAlpha(alpha / 100.0f);
                        } else maskView.setVisibility(INVISIBLE);
                        maskTextView.setVisibility(INVISIBLE);
                    }
                });
            }

            @Override
            public void textCallBack(String text, float alpha) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(text)) {
                            maskTextView.setVisibility(VISIBLE);
                            maskTextView.setText(text);
                            maskTextView.setAlpha(alpha / 100.0f);
                        } else maskTextView.setVisibility(INVISIBLE);
                        maskView.setVisibility(INVISIBLE);
                    }
                });
            }

            @Override
            public void danmuCallBack(String text, String marStr, boolean isDanmu, boolean isMar) {
                // Scrolling text and marquee are shown only for the course route; danmuView is
                // created in createControllerView.
                if (videoInitBean.isCourseRouteFlag()) {
                    danmuView.displayDanmuOrNot(text, isDanmu);
                    danmuView.displayMarOrNot(marStr, isMar);
                }
            }
        });

    }

    /**
     * The speed label is refreshed from LightCache on every call and falls back to the default
     * string when nothing is stored. The panel itself is built only once and lasts until release
     * removes it. It covers the right half of the screen, e.g. from 540 px on a 1080 px width, and
     * lists speedDatas in a column with initSpeed highlighted.
     */
    private void createSpeedChoiceView() {
        String speedText = LightCache.getInstance(mContext).get("zxy.202413");
        speedBtn.setText(TextUtils.isEmpty(speedText) ? mContext.getString(R.string.video_speed) : speedText);

        if (speedChoiceView != null) return;
        lastSpeedIndex = 0;
        speedChoiceView = new RelativeLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(PhoneUtils.getScreenWidth(mContext) / 2, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = PhoneUtils.getScreenWidth(mContext) / 2;
        addView(speedChoiceView, layoutParams);
        speedChoiceView.setBackgroundColor(0x99000000);

        LinearLayout speedLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams fathePara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fathePara.addRule(RelativeLayout.CENTER_IN_PARENT);
        speedLayout.setLayoutParams(fathePara);
        speedLayout.setId(R.id.speed_id);
        speedLayout.setOrientation(LinearLayout.VERTICAL);
        speedChoiceView.addView(speedLayout);


        // Each option's view id is its index in speedDatas, and lastSpeedIndex uses that id to
        // find the previously highlighted option.
        for (int i = 0; i < speedDatas.length; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(speedDatas[i]);
            textView.setId(i);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.width = (int) (80 * scale);
            para.height = (int) (40 * scale);
            para.bottomMargin = (int) (10 * scale);
            textView.setLayoutParams(para);
            textView.setGravity(Gravity.CENTER);
            if (speedDatas[i].equals(initSpeed))
                textView.setTextColor(mContext.getResources().getColor(R.color.video_main_color));
            else textView.setTextColor(Color.WHITE);
            speedLayout.addView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v;
                    // Choosing the active speed does nothing. Otherwise the new option is
                    // highlighted, the old one goes back to white, and load() rebuilds the player,
                    // because createPlayer applies the speed only when a player is created.
                    if (view.getText().toString().equals(initSpeed)) return;
                    view.setTextColor(mContext.getResources().getColor(R.color.video_main_color));
                    ((TextView) speedChoiceView.findViewById(lastSpeedIndex)).setTextColor(Color.WHITE);
                    lastSpeedIndex = view.getId();
                    initSpeed = view.getText().toString();
                    // The position is saved because load() replaces the player. START_STATE seeks
                    // back to it. With no player yet the resume point is kept.
                    if (mMediaPlayer != null) lastPos = mMediaPlayer.getCurrentPosition();
                    speedBtn.setText(initSpeed);
                    load();//换完速率传参
                    speedChoiceView.setVisibility(GONE);
                }
            });
        }

        // Tapping the dimmed area around the options closes the panel.
        speedChoiceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speedChoiceView.setVisibility(GONE);
            }
        });
        speedChoiceView.setVisibility(GONE);
    }

    private int porVideoWidth;//裁剪后的宽度

    /**
     * Added before the controller layers, so it draws beneath them.
     */
    private void createSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        surfaceView.getHolder().addCallback(new LmnSurfaceCallback());
        LayoutParams surfaceLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(surfaceLayoutParams);
        addView(surfaceView);
    }

    /**
     * Only surfaceChanged acts. The first time a surface is ready and no player exists, playback
     * is dispatched; if a player already exists, it is attached to the holder. After release,
     * isReleased blocks the first branch, so a released view plays again only through setVideoPath
     * or a quality change.
     */
    private class LmnSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mMediaPlayer == null && !isReleased) {
                dispatchPlay();
            } else if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(surfaceView.getHolder());
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * Inflates the controller, watermark, mobile-data tip and title layouts in that order, so
     * later layers draw above earlier ones, and wires every control. All three full-size layers
     * share one centred MATCH_PARENT LayoutParams object.
     */
    private void createControllerView() {

        if (danmuView == null) danmuView = new DanmuView(this, mContext);

        // controller mask
        LayoutParams controllerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        controllerWrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_layout_normal, null);
        controllerWrapper.setLayoutParams(controllerLayoutParams);
        addView(controllerWrapper);

        RelativeLayout maskWrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_mask_layout, null);
        maskWrapper.setLayoutParams(controllerLayoutParams);
        addView(maskWrapper);
        maskView = maskWrapper.findViewById(R.id.mask_img);
        maskTextView = maskWrapper.findViewById(R.id.mask_text);

        // wifi tip mask
        wifiControllerWrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_wifi_tip_layout, null);
        wifiControllerWrapper.setLayoutParams(controllerLayoutParams);

        addView(wifiControllerWrapper);
        wifiTipWrapper = wifiControllerWrapper.findViewById(R.id.wifi_tip_wrapper);
        wifiTipBtn = wifiControllerWrapper.findViewById(R.id.wifi_tip_btn);
        wifiTipText = wifiControllerWrapper.findViewById(R.id.wifi_tip);

        // To obtain the controller function button
        thumbView = controllerWrapper.findViewById(R.id.thumb);
        curText = controllerWrapper.findViewById(R.id.current);
        totalText = controllerWrapper.findViewById(R.id.total);
        playBtn = controllerWrapper.findViewById(R.id.start);
        fullscreen = controllerWrapper.findViewById(R.id.fullscreen);
        seekBar = controllerWrapper.findViewById(R.id.progress);
        loadingBar = controllerWrapper.findViewById(R.id.loading);
        topLayou = controllerWrapper.findViewById(R.id.layout_top);
        ratioBtn = controllerWrapper.findViewById(R.id.ratio_btn);
        speedBtn = controllerWrapper.findViewById(R.id.speed);
        volumebtn = controllerWrapper.findViewById(R.id.volumebtn);
        big_play_btn = controllerWrapper.findViewById(R.id.big_play_btn);

        // controller function settings
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The small button toggles play and pause; the big one only starts playback, since
                // pauseState is what shows it.
                if (isPlaying()) stateMachine(PAUSE_STATE);
                else stateMachine(PLAY_STATE);
            }
        });

        big_play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying()) stateMachine(PLAY_STATE);
            }
        });

        wifiTipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting the mobile-data tip loads the source directly and skips the Wi-Fi
                // check in dispatchPlay.
                load();
                wifiTipDisplay(false);
            }
        });

        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a portrait video the container toggles between its normal or centred size
                // and porVideoLayoutParams, judged by whether its height is MATCH_PARENT, and the
                // surface is resized to match. A landscape video leaves full screen to the
                // listener; with no listener set, nothing happens.
                if (isPorVideo) {
                    if (getLayoutParams().height == LayoutParams.MATCH_PARENT) {  // currently enlarged
                        if (isCenter) setLayoutParams(centerLayoutParams);
                        else setLayoutParams(normalLayoutParams);
                        porNormalSurface();
                        isPorFull = false;
                        fullscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
                    } else {
                        setLayoutParams(porVideoLayoutParams);
                        porFullSurface();
                        isPorFull = true;
                        fullscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit));
                    }
                } else if (progressListener != null) progressListener.fullScreen();
            }
        });

        volumebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Muting sets both channels to 0 and unmuting sets them to 200; START_STATE also
                // restores 200 and the icon. With no player the click is ignored and noVolume
                // keeps its value.
                if (mMediaPlayer != null) {
                    Bitmap bitmap;
                    if (noVolume) {
                        mMediaPlayer.setVolume(200, 200);
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volume);
                        volumebtn.setImageBitmap(bitmap);
                    } else {
                        mMediaPlayer.setVolume(0, 0);
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_volume);
                        volumebtn.setImageBitmap(bitmap);
                    }
                    noVolume = !noVolume;
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a percentage, as the timer writes it: progress 25 on a 200000 ms
                // video seeks to 50000 ms. The float cast keeps the fraction that integer division
                // would drop.
                long newPosition = (long) (((float) seekBar.getProgress() / 100) * getDuration());
                seekTo(newPosition);
            }
        });

        // Any touch on the controller brings back the bottom bar and closes both panels. Returning
        // false lets the view's own touch handling, and so its clicks, still run.
        controllerWrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                optionBtn(v);
                if (ratioView != null) ratioView.setVisibility(GONE);
                if (speedChoiceView != null) speedChoiceView.setVisibility(GONE);
                return false;
            }
        });
        // A touch on the container itself closes only the quality panel, not the speed panel.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                optionBtn(v);
                if (ratioView != null) ratioView.setVisibility(GONE);
                return false;
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optionBtn(v);
            }
        });

        ratioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratioView != null) ratioView.setVisibility(VISIBLE);
            }
        });
        // On first use the speed button opens a SpeedPopwindow over the decor view and clears the
        // first-use flag, so later taps open speedChoiceView. onFastClick is empty, so only
        // onSingleClick reacts.
        speedBtn.setOnClickListener(new CustomClickListener() {

            @Override
            protected void onSingleClick(View view) {
                if (videoInitBean.isFirstUse()) {
                    videoInitBean.setFirstUse(false);
                    speedPopwindow = new SpeedPopwindow(mContext, ((Activity) mContext).getWindow().getDecorView());
                } else {
                    if (speedChoiceView != null) speedChoiceView.setVisibility(VISIBLE);
                }
            }

            @Override
            protected void onFastClick(View view) {

            }
        });
        createVideoTitle();
    }

    private SpeedPopwindow speedPopwindow;

    //    视频标题
    private void createVideoTitle() {
        // When a portrait video is enlarged, both title buttons first shrink it by clicking
        // fullscreen; otherwise they pass to the listener, so progressListener must be set before
        // they are tapped outside that mode.
        View videoTitleView = LayoutInflater.from(mContext).inflate(R.layout.video_title_layout, null);

        videochangeaudio = videoTitleView.findViewById(R.id.video_change_audio);
        videoback = videoTitleView.findViewById(R.id.video_back);

        videoback.setOnClickListener(new CustomClickListener() {

            @Override
            protected void onSingleClick(View view) {
                if (isPorFull) fullscreen.performClick();
                else progressListener.videoBack();
            }

            @Override
            protected void onFastClick(View view) {

            }
        });
        videochangeaudio.setOnClickListener(new CustomClickListener() {

            @Override
            protected void onSingleClick(View view) {
                if (isPorFull) fullscreen.performClick();
                else progressListener.videoChangeAudio();
            }

            @Override
            protected void onFastClick(View view) {

            }
        });
        addView(videoTitleView);
    }

    /**
     * videoSize is in bytes and is shown in the largest unit whose whole part is above zero:
     * 5242880 gives 5.0M, 2048 gives 2.0KB and 500 gives 500.0B. The size replaces each $ in the
     * string resource, and its first occurrence is coloured. An exception while building the text
     * leaves the tip's visibility unchanged. Nothing happens before createControllerView has found
     * wifiTipWrapper.
     */
    private void wifiTipDisplay(boolean isShow) {
        if (wifiTipWrapper != null) {
            if (isShow) {
                String size = "";
                if ((int) (videoSize / 1024 / 1024) > 0)
                    size = String.format("%.1f", videoSize / 1024 / 1024) + "M";
                else if ((int) (videoSize / 1024) > 0)
                    size = String.format("%.1f", videoSize / 1024) + "KB";
                else size = String.format("%.1f", videoSize) + "B";

                try {
                    String str = (String) mContext.getResources().getText(R.string.wifi_tip_str);
                    str = str.replace("$", size);
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#42d2ad")), str.indexOf(size), str.indexOf(size) + size.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    wifiTipText.setText(spannableString);
                    wifiTipWrapper.setVisibility(VISIBLE);
                } catch (Exception e) {
                }
            } else wifiTipWrapper.setVisibility(GONE);
        }
    }

    /**
     * Sets isCenter to the inverse of visible and applies the matching container size in either
     * orientation.
     */
    public void videoDisplay(boolean visible) {
        isCenter = !visible;
        if (visible) {
            setLayoutParams(normalLayoutParams);
        } else {
            setLayoutParams(centerLayoutParams);
        }
    }

    /**
     * Posted so it runs on the UI thread. State 0 pauses, hides the view and clears activated, so
     * a later START_STATE pauses again; state 1 shows the view and allows playback. Other values
     * do nothing.
     */
    public void display(int state) {
        post(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    activated = false;
                    stateMachine(PAUSE_STATE);
                    setVisibility(GONE);
                } else if (state == 1) {
                    activated = true;
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Pauses any current player, hides the tip, then decides how to load. Paths starting with http
     * load at once on Wi-Fi, show the data-usage tip on another connection, and show a toast with
     * no connection. Other paths, such as local files, load without checks.
     */
    private void dispatchPlay() {
        pause();
        wifiTipDisplay(false);

        if (mPath.startsWith("http")) {
            if (NetUtils.isConnected(mContext)) {
                if (NetUtils.isWifi(mContext)) {
                    load();
                } else {
                    wifiTipDisplay(true);
                }
            } else Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
        } else {
            load();
        }
    }

    /**
     * Always replaces the player, then sets the source and display and prepares asynchronously.
     * Errors from these calls are only printed; the timer, start and loading look still follow, so
     * the overlay shows loading until stateMachine switches it. surfaceView must already exist.
     */
    private void load() {
        createPlayer();
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setDisplay(surfaceView.getHolder());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTimer();
        start();
        initState();
    }

    private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))) {
                if (!mPath.contains("file://")) {
                    if (mobileInfo.isConnected()) {
                        stateMachine(PAUSE_STATE);
                        wifiTipDisplay(true);
                    }
                    if (wifiInfo.isConnected()) {
                        stateMachine(PLAY_STATE);
                        wifiTipDisplay(false);
                    }
                }
            }
        }
    };

    /**
     * Replaces any running timer, then posts an update to the UI thread every 100 ms. Times are
     * cut to whole seconds first: 200900 ms becomes 200000 and 50400 ms becomes 50000, which gives
     * progress 25. The listener receives seconds, not milliseconds.
     */
    private void startTimer() {
        cancelTimer();
        mTimer = new Timer();
        mProgressAndTextTask = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressListener != null) {
                                progressListener.onProgressCallback(getDuration() / 1000, getCurrentPosition() / 1000);
                                if (isPlaying()) progressListener.onPlaying();
                            }
                            // Long division drops the milliseconds before the value is widened to
                            // float. With no duration yet, 0 / 0 gives NaN, and the int cast turns
                            // it into progress 0.
                            float totalms = getDuration() / 1000 * 1000;
                            float currentms = getCurrentPosition() / 1000 * 1000;
                            int diff = (int) ((currentms / totalms) * 100);
                            if (isComplete) {
                                diff = 100;
                                currentms = totalms;
                            }
                            seekBar.setProgress(diff);
                            // The current-time label moves only forward between ticks; after a
                            // backward seek it skips one tick, and then lastProgress follows the
                            // new position.
                            if (currentms > lastProgress)
                                curText.setText(timerTranser(currentms));
                            lastProgress = currentms;
                            totalText.setText(timerTranser(totalms));

                        } catch (Exception e) {
                            // Any failure while reading or drawing resets the bar and both labels
                            // to zero.
                            seekBar.setProgress(0);
                            curText.setText("00:00");
                            totalText.setText("00:00");
                        }
                    }
                });
            }
        };
        mTimer.schedule(mProgressAndTextTask, 0, 100);
    }

    /**
     * Cancels and drops both the Timer and its task, so startTimer can call it without checks.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mProgressAndTextTask != null) {
            mProgressAndTextTask.cancel();
            mProgressAndTextTask = null;
        }
    }

    /**
     * Index of the highlighted quality option, which is also its view id inside ratioView.
     */
    private int lastIndex = 0;
    /**
     * View id of the highlighted speed option inside speedChoiceView.
     */
    private int lastSpeedIndex = 0;
    /**
     * The labels double as speeds: createPlayer turns 1.5x into 1.5f, which Float.parseFloat reads
     * as 1.5.
     */
    private String[] speedDatas = {"1.0x", "1.5x", "2.0x"};
    /**
     * Current speed label; release resets it to 1.0x.
     */
    private String initSpeed = speedDatas[0];

    /**
     * Rebuilds the quality panel on each call, removing the old one first, with the same
     * right-half layout as the speed panel. The button shows the first entry's name and lastIndex
     * restarts at 0, so the first entry counts as current and picking it does not reload. With an
     * empty list the panel has no options and the button keeps its text.
     */
    private void createRatioView() {
        if (ratioView != null) removeView(ratioView);
        lastIndex = 0;

        ratioView = new RelativeLayout(mContext);
        LayoutParams layoutParams = new LayoutParams(PhoneUtils.getScreenWidth(mContext) / 2, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = PhoneUtils.getScreenWidth(mContext) / 2;
        addView(ratioView, layoutParams);
        ratioView.setBackgroundColor(0x99000000);

        LinearLayout ratioLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams fathePara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fathePara.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratioLayout.setLayoutParams(fathePara);
        ratioLayout.setId(R.id.ratio_id);
        ratioLayout.setOrientation(LinearLayout.VERTICAL);
        ratioView.addView(ratioLayout);

        if (ratioDatas.size() > 0) {
            VideoRatioData videoRatioData = ratioDatas.get(0);
            ratioBtn.setText(videoRatioData.getName());
        }

        for (int i = 0; i < ratioDatas.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setText(ratioDatas.get(i).getName());
            textView.setId(i);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            para.width = (int) (80 * scale);
            para.height = (int) (40 * scale);
            para.bottomMargin = (int) (10 * scale);
            textView.setLayoutParams(para);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            ratioLayout.addView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Options are found by their index id; the previous one is reset and the new
                    // one highlighted even when both are the same.
                    TextView lastTextView = ratioView.findViewById(lastIndex);
                    lastTextView.setTextColor(Color.WHITE);
                    lastTextView.setBackground(null);
                    TextView nowTextView = ratioView.findViewById(v.getId());
                    nowTextView.setTextColor(mContext.getResources().getColor(R.color.video_main_color));
                    nowTextView.setBackground(mContext.getResources().getDrawable(R.drawable.ratio_bg_shape));
                    ratioView.setVisibility(View.GONE);
                    if (v.getId() != lastIndex) {//点击的不是当前高亮的部分就播放
                        // The position is kept in lastPos so START_STATE resumes there in the new
                        // quality, and videoSize follows the entry for the mobile-data tip.
                        lastPos = getCurrentPosition();
                        videoSize = ratioDatas.get(v.getId()).getSize();
                        startPlay(ratioDatas.get(v.getId()).getPath());
                    }
                    lastIndex = v.getId();
                    ratioBtn.setText(ratioDatas.get(v.getId()).getName());
                }
            });
        }
        ratioView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ratioView.setVisibility(GONE);
            }
        });
        ratioView.setVisibility(GONE);
    }

    /**
     * Switches mPath and dispatches as for a first load; the time label is reset only once the
     * controls exist.
     */
    private void startPlay(String url) {
        mPath = url.trim();
        dispatchPlay();
        if (curText != null) curText.setText("00:00");
    }

    /**
     * True while muted with the volume button; START_STATE clears it.
     */
    private boolean noVolume = false;

    /**
     * Last current time written by the timer, in milliseconds rounded down to whole seconds.
     */
    private float lastProgress = 0;

    /**
     * Stops, detaches and releases the previous player before building a new IjkMediaPlayer, so
     * only one player holds the surface. The speed is fixed here from initSpeed, which is why a
     * speed change goes through load. The shared listener receives prepared, info, seek,
     * buffering, error, completion, size and timed-text events.
     */
    private void createPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        // Log level and the framedrop, reconnect, accurate-seek and soundtouch options are set on
        // each new player before any data source is given.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
        ijkMediaPlayer.setSpeed(Float.parseFloat(initSpeed.replace("x", "f")));
        this.mMediaPlayer = ijkMediaPlayer;

        if (listener != null) {
            ijkMediaPlayer.setOnPreparedListener(listener);
            ijkMediaPlayer.setOnInfoListener(listener);
            ijkMediaPlayer.setOnSeekCompleteListener(listener);
            ijkMediaPlayer.setOnBufferingUpdateListener(listener);
            ijkMediaPlayer.setOnErrorListener(listener);
            ijkMediaPlayer.setOnCompletionListener(listener);
            ijkMediaPlayer.setOnVideoSizeChangedListener(listener);
            ijkMediaPlayer.setOnTimedTextListener(listener);
        }
    }

    /*********************************************************************************
     * IMediaPlayer methods
     ******************************************************/
    protected void start() {
        if (mMediaPlayer != null) mMediaPlayer.start();
    }

    /**
     * Restores the default speed, removes the speed panel so the next setVideoPath builds it
     * again, stops the scrolling text and sets activated back to true.
     * FileEncryptUtils.encryptOption receives the current path on every call. Player teardown, the
     * isReleased flag, the zeroed resume point and the timer stop happen only when a player
     * exists.
     */
    public void release() {
        activated = true;
        FileEncryptUtils.encryptOption(mContext, mPath);
        initSpeed = speedDatas[0];

        if (speedChoiceView != null) {
            removeView(speedChoiceView);
            speedChoiceView = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isReleased = true;
            lastPos = 0;
            cancelTimer();
        }

        if (danmuView != null) danmuView.stop();
    }

    protected void pause() {
        if (mMediaPlayer != null) mMediaPlayer.pause();
    }

    protected void stop() {
        if (mMediaPlayer != null) mMediaPlayer.stop();
    }

    protected void reset() {
        if (mMediaPlayer != null) mMediaPlayer.reset();
    }

    /**
     * These wrappers return false or 0 without a player, so the timer and click handlers need no
     * null check.
     */
    protected boolean isPlaying() {
        if (mMediaPlayer != null) return mMediaPlayer.isPlaying();
        return false;
    }

    public long getDuration() {
        if (mMediaPlayer != null) return mMediaPlayer.getDuration();
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) return mMediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * Public entry for state changes, used by the controls here and open to callers outside. PLAY
     * and PAUSE only switch the overlay and the player; the other states add their own steps.
     */
    public void stateMachine(int state) {
        switch (state) {
            case PLAY_STATE:
                playState();
                break;
            case PAUSE_STATE:
                pauseState();
                break;
            case COMPLETE_STATE:
                // COMPLETE marks completion for the timer and pauses. Showing the cover, leaving
                // an enlarged portrait view and calling onComplete happen only when a listener is
                // set.
                isComplete = true;
                pauseState();
                if (progressListener != null) {
                    thumbView.setVisibility(VISIBLE);//display the coverImg
                    if (isPorVideo && isPorFull) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (isCenter) setLayoutParams(centerLayoutParams);
                                else setLayoutParams(normalLayoutParams);
                                porNormalSurface();
                                isPorFull = false;
                                fullscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
                            }
                        });
                    }
                    progressListener.onComplete();
                }
                break;
            case PREPARE_STATE:
                prepareState();
                break;
            case START_STATE:
                // START checks activated first, so a view hidden by display(0) does not start
                // playing by itself.
                if (!activated) {
                    pause();
                    return;
                }
                playState();
                // Track sizes are read in a later message, so the surface can then be fitted to
                // the video's shape.
                post(getVideoWHBusiness);
                // After 500 ms the saved position is restored unless it lies within 3 s of the
                // end, in which case playback restarts from 0: with a 600000 ms video and lastPos
                // 598500 the gap is 1500, so it starts over. The volume is then reset to unmuted.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastPos > 0) {
                            if (getDuration() - lastPos < 3000) seekTo(0);
                            else seekTo(lastPos);
                        }
                        if (progressListener != null) progressListener.onStart();
                        if (mMediaPlayer != null) mMediaPlayer.setVolume(200, 200);
                        if (volumebtn != null) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volume);
                            volumebtn.setImageBitmap(bitmap);
                            noVolume = false;
                        }
                    }
                }, 500);
                break;
            case RELEASE_STATE:
                // RELEASE tears down the player, then shows the cover and blanks and hides the
                // surface; it stops after release when the controls were never built.
                release();
                if (thumbView == null) return;
                thumbView.setVisibility(VISIBLE);//display the coverImg
                clearScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Pauses and hides the whole view, or shows it again without resuming.
     */
    public void wifiTip(boolean wifiTipShow) {
        if (wifiTipShow) {
            pauseState();
            setVisibility(GONE);
        } else setVisibility(VISIBLE);
    }

    /**
     * Reads width and height from the first track. A portrait-shaped video gets a surface width
     * that keeps its ratio against the available height: the screen height in landscape, or 3/5 of
     * the screen width in portrait, matching the 3:5 container. For 720 x 1280 on a 1080 px
     * portrait screen, 0.5625 * 1080 * 3 / 5 gives 364 px. Wider videos fill the container. It
     * returns early without a player, a surface or track info.
     */
    private Runnable getVideoWHBusiness = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer == null || surfaceView == null) return;
            ITrackInfo[] info = mMediaPlayer.getTrackInfo();
            if (info == null || info.length == 0) return;
            int videoWidth = info[0].getFormat().getInteger("width");
            int videoHeight = info[0].getFormat().getInteger("height");
            if (videoWidth < videoHeight) {
                isPorVideo = true;
                porVideoWidth = (int) (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ((float) videoWidth / videoHeight) * PhoneUtils.getScreenHeight(mContext) : ((float) videoWidth / videoHeight) * PhoneUtils.getScreenWidth(mContext) * 3 / 5);
                porNormalSurface();
            } else {
                isPorVideo = false;
                porFullSurface();
            }
        }
    };

    /**
     * Loading look: cover and spinner shown, bottom bar and both play buttons hidden; then the
     * listener is told.
     */
    protected void prepareState() {
        thumbView.setVisibility(VISIBLE);
        loadingBar.setVisibility(VISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(INVISIBLE);
        playBtn.setVisibility(INVISIBLE);
        big_play_btn.setVisibility(INVISIBLE);

        if (progressListener != null) progressListener.onPrepare();
    }

    /**
     * Ready look shared by playState and pauseState. Hiding the spinner also lets optionBtn react
     * again.
     */
    protected void preparedState() {
        thumbView.setVisibility(INVISIBLE);
        loadingBar.setVisibility(INVISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(VISIBLE);
        playBtn.setVisibility(VISIBLE);
    }

    /**
     * Same loading look as prepareState without the listener call. It is sent to the UI thread and
     * ignores failures, such as controls that have not been built.
     */
    protected void initState() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    thumbView.setVisibility(VISIBLE);
                    loadingBar.setVisibility(VISIBLE);
                    controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(INVISIBLE);
                    playBtn.setVisibility(INVISIBLE);
                    big_play_btn.setVisibility(INVISIBLE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Clears completion, shows the pause icon, starts the player, restarts the bar's auto-hide
     * through optionBtn and tells the listener.
     */
    protected void playState() {
        isComplete = false;
        preparedState();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_pause);
        playBtn.setImageBitmap(bitmap);
        big_play_btn.setVisibility(INVISIBLE);
        start();
        optionBtn(this);
        if (progressListener != null) progressListener.onPlay();
    }

    /**
     * Shows the play icons and keeps the controller visible with its auto-hide cancelled, so the
     * bar stays while paused.
     */
    protected void pauseState() {
        preparedState();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_play);
        playBtn.setImageBitmap(bitmap);
        big_play_btn.setVisibility(VISIBLE);
        pause();
        controllerWrapper.setVisibility(VISIBLE);
        if (timeRun != null) removeCallbacks(timeRun);
        if (progressListener != null) progressListener.onPause();
    }

    /**
     * Position is in milliseconds; nothing happens without a player.
     */
    public void seekTo(long msec) {
        if (mMediaPlayer != null) mMediaPlayer.seekTo(msec);
    }


    /**
     * Formats milliseconds as mm:ss and adds hours only when they are not zero: 65000 gives 01:05
     * and 3725000 gives 01:02:05. Hours of 10 or more are printed without padding, and minutes
     * wrap at 60 because the hours hold the rest.
     */
    private String timerTranser(float duration) {
        duration = duration / 1000;
        int s = (int) (duration % 60);
        int m = (int) (duration / 60) % 60;
        int h = (int) (duration / 3600);
        StringBuilder mFormatBuilder = new StringBuilder();
        if (h < 10) {
            if (h > 0) mFormatBuilder.append("0" + h + ":");
        } else mFormatBuilder.append(h + ":");
        if (m < 10) mFormatBuilder.append("0" + m + ":");
        else mFormatBuilder.append(m + ":");
        if (s < 10) mFormatBuilder.append("0" + s);
        else mFormatBuilder.append(s);

        return mFormatBuilder.toString();
    }

    /**
     * Ignored while the spinner is visible, so the controls stay hidden during loading. Otherwise
     * it shows the controller and bottom bar, closes the quality panel, removes the previous
     * countdown and posts a new 6 s countdown on v that hides the bar again.
     */
    private void optionBtn(View v) {
        if (loadingBar.getVisibility() == VISIBLE) return;
        controllerWrapper.setVisibility(VISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(VISIBLE);
        if (ratioView != null) ratioView.setVisibility(GONE);
        if (timeRun != null) v.removeCallbacks(timeRun);
        timeRun = new Runnable() {
            @Override
            public void run() {
                controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(INVISIBLE);
            }
        };
        v.postDelayed(timeRun, 6000);
    }

    /**
     * Reapplies half the current screen width and the matching left margin, so after an
     * orientation change the panel still covers the right half.
     */
    private void ratioViewResize() {
        if (ratioView == null) return;
        LayoutParams layoutParams = (LayoutParams) ratioView.getLayoutParams();
        layoutParams.width = PhoneUtils.getScreenWidth(mContext) / 2;
        layoutParams.leftMargin = PhoneUtils.getScreenWidth(mContext) / 2;
        ratioView.setLayoutParams(layoutParams);
    }

    /**
     * Same resize for the speed panel.
     */
    private void speedViewResize() {
        if (speedChoiceView == null) return;
        LayoutParams layoutParams = (LayoutParams) speedChoiceView.getLayoutParams();
        layoutParams.width = PhoneUtils.getScreenWidth(mContext) / 2;
        layoutParams.leftMargin = PhoneUtils.getScreenWidth(mContext) / 2;
        speedChoiceView.setLayoutParams(layoutParams);
    }

    /**
     * visible means portrait here. In portrait only the course route shows the back button, plus
     * the audio switch when the source contains audio; other routes hide both. When not visible,
     * as in landscape, back is shown and the audio switch is hidden. It returns early before
     * setVideoPath has stored the bean.
     */
    private void videoTitleView(boolean visible) {
        if (videoInitBean == null) return;
        videoback.setVisibility(GONE);
        videochangeaudio.setVisibility(GONE);
        if (videoInitBean.isCourseRouteFlag()) {
            videoback.setVisibility(VISIBLE);
            videochangeaudio.setVisibility(GONE);
            if (videoInitBean.isContainAudio() && visible) videochangeaudio.setVisibility(VISIBLE);
        }
        if (visible) {
            if (videoInitBean.isCourseRouteFlag()) {
                videoback.setVisibility(VISIBLE);
                if (videoInitBean.isContainAudio()) videochangeaudio.setVisibility(VISIBLE);
                else videochangeaudio.setVisibility(GONE);
            } else {
                videoback.setVisibility(GONE);
                videochangeaudio.setVisibility(GONE);
            }
        } else {
            videoback.setVisibility(VISIBLE);
            videochangeaudio.setVisibility(GONE);
        }
    }

    /**
     * Landscape fills the window, swaps the icon and enters full screen; portrait restores the
     * centred or normal container and leaves it. The title bar, panel widths and surface shape are
     * then refreshed, the surface shape posted so it runs after the new layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setLayoutParams(landLayoutParams);
            fullscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit));
            fullScreen((Activity) mContext);
        } else {
            if (isCenter) setLayoutParams(centerLayoutParams);
            else setLayoutParams(normalLayoutParams);
            fullscreen.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            smallScreen((Activity) mContext);
        }

        videoTitleView(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        ratioViewResize();
        speedViewResize();
        post(getVideoWHBusiness);
    }

    /**
     * Sets the window's fullscreen flag once the controls exist. For http sources the quality
     * button appears only on the course layout, and the speed button only when the course rule's
     * TIME_PLAY is "1"; other sources leave both buttons as they were.
     */
    protected void fullScreen(Activity mActivity) {
        if (ratioBtn != null) {
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mPath.startsWith("http")) {
                if (!isCourse) return;
                ratioBtn.setVisibility(VISIBLE);
                if ("1".equals(videoInitBean.getOptions().getCourseRule().getProcessRule().getTIME_PLAY()))
                    speedBtn.setVisibility(VISIBLE);
                else speedBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * Hides the quality and speed buttons, both panels and the popup, then clears the fullscreen
     * flag and restores the status bar through PhoneUtils.
     */
    protected void smallScreen(Activity mActivity) {
        if (ratioBtn != null) {
            ratioBtn.setVisibility(GONE);
            speedBtn.setVisibility(GONE);
        }
        if (ratioView != null) ratioView.setVisibility(GONE);
        if (speedChoiceView != null) speedChoiceView.setVisibility(GONE);
        if (speedPopwindow != null) speedPopwindow.dismiss();
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PhoneUtils.immersive((Activity) mContext);
        PhoneUtils.setMiuiStatusBarDarkMode((Activity) mContext, true, "#ffffff");
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Callbacks from this view to its host. onProgressCallback gets whole seconds from the timer,
     * despite its parameter names, every 100 ms, and onPlaying comes on each of those ticks while
     * playing. fullScreen is called only for landscape-shaped videos, and videoBack and
     * videoChangeAudio come from the title buttons.
     */
    public interface ProgressListener {
        void onProgressCallback(long totalms, long currentms);

        void onPrepare();

        void onPlay();

        void onPause();

        void onStart();

        void onComplete();

        void fullScreen();

        void videoBack();

        void videoChangeAudio();

        void onPlaying();
    }

    /**
     * Created once in createControllerView and stopped by release.
     */
    private DanmuView danmuView;

    /**
     * Clears the last frame to transparent and hides the surface. When lockCanvas returns null,
     * for example before the surface is ready, only the hiding happens.
     */
    private void clearScreen() {
        // Create canvas
        if (surfaceView == null) return;
        Canvas canvas = surfaceView.getHolder().lockCanvas(null);
        if (canvas != null) {
            // Clear background
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // What is drawn is displayed on the canvas on the screen
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
        surfaceView.setVisibility(GONE);
    }

    /**
     * Sets the resume point in milliseconds that START_STATE seeks to; release resets it to 0.
     */
    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }

    private long lastPos;
}
