/*
 * Builds and drives a player layer laid over a host Activity for live and replay sessions. A video
 * view sits in a big area and a document view in a small area, both supplied by SDKChooser, and
 * the class switches their visibility and layout params. initView must run first, because every
 * other method dereferences the views it looks up; after that, start(PcLiveOptionInter) opens a
 * live session, and vodViewStart plus initVodControllerView open a replay. Clicks go through
 * onClick either as messages to PcLiveMessageHandler or as calls on the PcLiveOptionInter. Many
 * methods post their work with runOnUiThread, and flags such as origin, local, tabIndex and isVod
 * carry state between calls.
 */
package com.zxy.gensee.business.live.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.InflaterUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.zxy.gensee.R;
import com.zxy.gensee.business.live.bean.GenseeDetailBean;
import com.zxy.gensee.business.live.bean.GenssInitBean;
import com.zxy.gensee.business.live.controller.PcLiveMessageHandler;
import com.zxy.gensee.business.live.controller.SDKChooser;
import com.zxy.gensee.business.live.impl.LiveDocImpl;
import com.zxy.gensee.business.live.impl.LiveVideoImpl;
import com.zxy.gensee.business.live.impl.PcLiveOptionInter;
import com.zxy.gensee.business.live.impl.VodImpl;
import com.zxy.gensee.business.live.impl.VodSeekListener;
import com.zxy.gensee.business.live.view.gensee.LiveDocView;
import com.zxy.gensee.business.live.view.gensee.LiveVideoView;
import com.zxy.gensee.view.SignInView;

public class PcPlayerView implements View.OnClickListener{
    RelativeLayout bigArea;
    RelativeLayout smallArea;
    ImageView backView;
    ImageView shareView;
    ImageView collectView;
    RelativeLayout playerBaseView;
    LiveVideoImpl videoView;
    LiveDocImpl docView;
    ImageView bgImg;
    ImageView fullImg;
    ImageView handupImg;
    ImageView cancelImg;
    private double scale = 0;
    /**
     * Mirrors the hand-raised state and is only changed by handupImage; handup() reads it to
     * choose between raising and lowering.
     */
    boolean handup = false;
    /**
     * True while the message tab is selected and the document is hidden; showDoc re-shows the
     * document only when this is false.
     */
    private boolean tabIndex = true;
    private boolean originVideo = false;
    private boolean originLop = false;
    private boolean originAs = false;
    /**
     * origin and local hold the last arguments of videoDispayRule, which the cancel_screen click
     * and cameraLive read back.
     */
    private boolean origin = false;
    private boolean local = false;
    /**
     * When true, optionDocVisible shows the document area with vodDocLayoutParams instead of the
     * live ones.
     */
    private boolean isVodDocDis = false;
    LinearLayout liveConView;
    private TextView no_data_tip;
    private ImageView mDisconnect;
    /**
     * One params object is shared by bigArea and bgImg, so changing its topMargin and requesting
     * layout moves both together.
     */
    private RelativeLayout.LayoutParams bigNormallayoutParams;
    private RelativeLayout.LayoutParams liveDocLayoutParams;
    private int screenHeight;
    private int screenWidth;
    private Activity mActivity;
    private LiveVideoView liveVideoWrapper;
    private LiveDocView liveDocWrapper;
    private PcLiveOptionInter mPcLiveOptionInter;
    private View inflaterView;
    private VodImpl mVodController;
    private RelativeLayout.LayoutParams vodVideoLayoutParams;
    private RelativeLayout.LayoutParams vodDocLayoutParams;
    private View vodConView;
    private SeekBar vodSeekbar;
    private TextView vodCurText;
    private TextView vodTotalText;
    private ImageView vodFullView;
    private ImageView vodStartView;
    public boolean vodIsPlaying = false;
    /**
     * Set by vodPlaying and cleared by releaseVod; optionBtn only shows replay controls while it
     * is true.
     */
    private boolean isVod = false;
    /**
     * The pending auto-hide of the replay controls, kept so it can be cancelled before a new one
     * is posted.
     */
    private Runnable timeRun;
    private SignInView signin_view;
    public boolean vodPauseByScreen = false;
    private long lastVodReleaseTime;
    private int mInviteMediaType;

    /**
     * PcPlayerView 初始化
     *
     * @param activity
     */
    public PcPlayerView(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isHandup() {
        return handup;
    }

    /**
     * 播放器初始化
     */
    public void initView() {
        // Repeated calls return here, so the layout is inflated and added to the activity only
        // once.
        if (inflaterView != null) {
            return;
        }
        inflaterView = InflaterUtils.inflater(mActivity, R.layout.live_player_layout);
        // addContentView places the player on top of the activity's existing content instead of
        // replacing it.
        mActivity.addContentView(inflaterView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        playerBaseView = mActivity.findViewById(R.id.live_player_layout);
        bgImg = mActivity.findViewById(R.id.live_bg_img);
        bigArea = playerBaseView.findViewById(R.id.live_big_area);
        smallArea = playerBaseView.findViewById(R.id.live_small_area);
        backView = playerBaseView.findViewById(R.id.live_back);
        shareView = playerBaseView.findViewById(R.id.live_share);
        collectView = playerBaseView.findViewById(R.id.live_collect);
        handupImg = playerBaseView.findViewById(R.id.handup);
        cancelImg = playerBaseView.findViewById(R.id.cancel_screen);
        fullImg = playerBaseView.findViewById(R.id.full_screen);
        liveConView = playerBaseView.findViewById(R.id.live_con_wrapper);
        no_data_tip = playerBaseView.findViewById(R.id.no_data_tip);
        signin_view = playerBaseView.findViewById(R.id.signin_view);
        /** 断开按钮,默认隐藏 */
        mDisconnect = playerBaseView.findViewById(R.id.disconnect);
        mDisconnect.setVisibility(View.INVISIBLE);

        // Screen size is captured once here, and initLiveLayoutParams reads these fields, so this
        // has to come before that call.
        screenHeight = PhoneUtils.getScreenHeight(mActivity);
        screenWidth = PhoneUtils.getScreenWidth(mActivity);
        initLiveLayoutParams(85);
        bigArea.setVisibility(View.INVISIBLE);
        smallArea.setVisibility(View.INVISIBLE);
        bgImg.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        bigArea.setOnClickListener(this);
        bgImg.setOnClickListener(this);
        handupImg.setOnClickListener(this);
        cancelImg.setOnClickListener(this);
        mDisconnect.setOnClickListener(this);
        fullImg.setOnClickListener(this);
        scale = mActivity.getResources().getDisplayMetrics().density;
        // Starts hidden; hidePlayer only acts if the inflated layer is visible when the posted
        // work runs.
        hidePlayer();
    }

    private void initLiveLayoutParams(int topMargin) {
        // Integer division comes before multiplication, giving a 3:5 height; e.g. width 1080 gives
        // 216*3 = 648 px, and width 1082 also gives 648.
        int bigAreaHeight = screenWidth / 5 * 3;
        bigNormallayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            bigAreaHeight);
        bigNormallayoutParams.topMargin = DisplayUtils.dip2px(mActivity, topMargin);
        bigArea.setLayoutParams(bigNormallayoutParams);
        bgImg.setLayoutParams(bigNormallayoutParams);

        // The document area is 80% of the width tall (1080 gives 864 px) and sits 60dp below the
        // big area.
        liveDocLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int) (screenWidth * 0.8));
        liveDocLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_big_area);
        liveDocLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 60);
        // Same values as the live doc params but a separate object, so a change to one set does
        // not affect the other.
        vodDocLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            (int) (screenWidth * 0.8));
        vodDocLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_big_area);
        vodDocLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 60);
        smallArea.setLayoutParams(liveDocLayoutParams);
    }

    /**
     * 用于设置播放器高，比例
     *
     * @param topscale
     */
    public void reSizeTopMargin(float topscale) {
        // This local re-reads the current width, shadowing the field captured in initView. The
        // margin is width*topscale plus the status bar height; e.g. 1080*0.1 + 72 = 180 px.
        int screenWidth = PhoneUtils.getScreenWidth(mActivity);
        int topMargin = PhoneUtils.getStatusBarHeight(mActivity);
        bigNormallayoutParams.topMargin = (int) (screenWidth * topscale + topMargin);
        // The shared params object was changed in place, so requesting layout is enough to apply
        // it to both views.
        bigArea.requestLayout();
        bgImg.requestLayout();
    }


    public void resizeLiveLayoutParams() {
        mActivity.runOnUiThread(() -> {
            // Both branches set the same 85dp margin, hide back and share, and reassign
            // liveConView its own params to trigger a relayout.
            if (SDKChooser.getInstance().isGenseeSDK()) {
                bigNormallayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 85);
                backView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)liveConView.getLayoutParams();
                liveConView.setLayoutParams(linearParams);
            } else {
                bigNormallayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 85);
                backView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)liveConView.getLayoutParams();
                liveConView.setLayoutParams(linearParams);
            }
            bigArea.setLayoutParams(bigNormallayoutParams);
            bgImg.setLayoutParams(bigNormallayoutParams);
            playerBaseView.requestLayout();
        });
    }

    /**
     * 现场启动
     */
    public void start(PcLiveOptionInter pcLiveOptionInter) {
        // Clears the origin flags and marks the session as showing video, then builds fresh views
        // and calls videoDispayRule(false, true). That call hides the video and shows the no-data
        // tip until cameraLive or videoStart reveals it.
        mActivity.runOnUiThread(() -> {
            mPcLiveOptionInter = pcLiveOptionInter;
            tabIndex = true;
            origin = false;
            originLop = false;
            originVideo = false;
            originAs = false;
            local = true;
            addGenseeView(true);
            videoDispayRule(false, true);
        });
    }

    /**
     * 回播启动
     */
    public void vodViewStart() {
        mActivity.runOnUiThread(() -> {
            addGenseeView(false);
            // Unlike the live start, origin is passed as true here, so the replay video is shown
            // at once and the tip is hidden.
            videoDispayRule(true, true);
            liveConView.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * 添加显示View布局
     */
    public void addGenseeView(boolean isLive) {
        // Both areas are emptied before SDKChooser attaches new views, so restarting does not
        // stack views on top of each other.
        bigArea.removeAllViews();
        smallArea.setVisibility(View.GONE);
        smallArea.removeAllViews();
        /**根据评估选择直播方式*/
        docView = SDKChooser.getInstance().getDocView(smallArea);
        videoView = SDKChooser.getInstance().getVideoView(bigArea,isLive);
        videoView.setRenderMode(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_back) {//返回
            // In landscape the back button leaves full screen by flipping orientation instead of
            // sending the back message.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                optionFullScreen();
            } else {
                PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_BACK, "");
            }
        } else if (id == R.id.live_share) {//分享
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_SHARE, "");
        } else if (id == R.id.live_collect) {//收藏
            PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_COLLECT, "");
        } else if (id == R.id.handup) {//举手
            handup();
        } else if (id == R.id.cancel_screen) {//还原
            // Passes the negation of local, so each tap toggles it. If local is true, the call
            // uses showVideo false, which hides the video and shows the tip, and local becomes
            // false.
            mActivity.runOnUiThread(() -> videoDispayRule(origin, !local));
        } else if (id == R.id.full_screen) { //全屏
            optionFullScreen();
        } else if (id == R.id.live_bg_img) { //直播背景图占位
        } else if (id == R.id.live_big_area) { //大布局点击事件
            // Tapping the video area shows the replay controls and restarts their six-second hide
            // timer.
            optionBtn(playerBaseView);
        } else if (id == R.id.vod_start) {//暂停回播继续
            if (mVodController != null) {
                // Passes the current playing state so the controller can pause or resume; taps are
                // ignored while no controller is set.
                mVodController.pauseOrResume(vodIsPlaying);
            }
        } else if (id == R.id.vod_fullscreen) {//全屏
            int orientation = mActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else if(id == R.id.disconnect){
            disconnect();
        }
    }

    private void disconnect() {
        // mPcLiveOptionInter is only assigned by start(PcLiveOptionInter), so that must have run
        // before the disconnect button is used.
        mPcLiveOptionInter.onDisconnect();
    }

    /**
     * 隐藏播放器
     */
    public void hidePlayer() {
        mActivity.runOnUiThread(() -> {
            if (playerBaseView != null && playerBaseView.getVisibility() == View.VISIBLE) {
                playerBaseView.setVisibility(View.INVISIBLE);
                // Records origin and local as false and shows the no-data tip, so a later
                // cancel_screen tap computes its toggle from that state.
                videoDispayRule(false, false);
                if (videoView != null) {
                    videoView.renderDefault();
                }
            }
        });
    }

    /**
     * 处理全屏操作
     */
    public void optionFullScreen() {
        mActivity.runOnUiThread(() -> {
            int orientation = mActivity.getResources().getConfiguration().orientation;
            // Only requests the opposite orientation; the layout itself changes when the activity
            // forwards the new configuration to onConfigurationChanged.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * 处理小窗切换进入大窗隐藏关闭
     *
     * @param origin
     * @param showVideo
     */
    private synchronized void videoDispayRule(boolean origin, boolean showVideo) {
        // bigArea is made visible even when the video is being hidden, so the no-data tip area
        // stays on screen.
        if (bigArea.getVisibility() != View.VISIBLE) {
            bigArea.setVisibility(View.VISIBLE);
        }

        // The video is shown only when both arguments are true; any other pair hides it and shows
        // the tip instead. If videoView is null, only the two flags below are updated.
        if (origin && showVideo) {
            if (videoView != null) {
                int videoVisibility = videoView.getVisibility();
                if (videoVisibility != View.VISIBLE) {
                    videoView.setVisibility(View.VISIBLE);
                }
                if (no_data_tip.getVisibility() != View.INVISIBLE) {
                    no_data_tip.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (videoView != null) {
                int videoVisibility = videoView.getVisibility();
                if (videoVisibility != View.INVISIBLE) {
                    videoView.setVisibility(View.INVISIBLE);
                }
                if (no_data_tip.getVisibility() != View.VISIBLE) {
                    no_data_tip.setVisibility(View.VISIBLE);
                }
            }
        }
        this.origin = origin;
        local = showVideo;
    }

    /**
     * 处理举手事件
     */
    public void handup() {
        // The flag changes only through handupImage, so the request sent here depends on the last
        // state that was reported back.
        if (!handup) {
            mPcLiveOptionInter.roomHandup();
        } else {
            mPcLiveOptionInter.roomHanddown();
        }
    }

    public LiveVideoImpl getVideoView() {
        return videoView;
    }

    public LiveDocImpl getDocView() {
        return docView;
    }

    /**
     * 显示播放器
     */
    public void showPlayer() {
        mActivity.runOnUiThread(() -> {
            if (playerBaseView != null && (playerBaseView.getVisibility() == View.GONE || playerBaseView.getVisibility() == View.INVISIBLE)) {
                playerBaseView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 根据回看类型进行UI显示
     *
     * @param vodParamsBean
     */
    public void start(GenssInitBean genssInitBean, GenseeDetailBean vodParamsBean) {
        mActivity.runOnUiThread(() -> {
            liveConView.setVisibility(View.VISIBLE);
            // An empty cover path shows the no-data tip. The image load still runs with the bare
            // base URL, and Picasso falls back to the no-data drawable on error.
            if (TextUtils.isEmpty(vodParamsBean.getCoverPath())) {
                no_data_tip.setVisibility(View.VISIBLE);
            } else {
                no_data_tip.setVisibility(View.INVISIBLE);
            }
            String url = genssInitBean.getBaseUrl() + vodParamsBean.getCoverPath();
            Picasso.with(mActivity)
                .load(url)
                .placeholder(R.drawable.live_video_no_data)
                .error(R.drawable.live_video_no_data)
                .into(bgImg);


            // Builds vodVideoLayoutParams from topscale first, because the sign-in view is sized
            // with those params right after.
            initLayoutParams(genssInitBean);
            signin_view.setLayoutParams(vodVideoLayoutParams);
        });
    }

    /**
     * 更新收藏图标
     *
     * @param isUpdate
     */
    public void getCollect(boolean isUpdate) {
        mActivity.runOnUiThread(() -> {
            if (isUpdate) {
                collectView.setImageResource(R.drawable.collected);
            } else {
                collectView.setImageResource(R.drawable.live_collect);
            }
        });
    }

    /**
     * 处理视频横竖屏切换对应播放器布局变化
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape makes the video, background and sign-in view fill the parent, switches to the
        // full-screen window, hides share and collect, and keeps back visible to exit.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bigArea.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.
                    LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bgImg.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.
                    LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            signin_view.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.
                    LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WindowManagerUtils.fullScreen(mActivity);
            fullImg.setImageResource(R.drawable.gensee_exit_full);
            shareView.setVisibility(View.INVISIBLE);
            backView.setVisibility(View.VISIBLE);
            collectView.setVisibility(View.INVISIBLE);
            playerBaseView.setPadding(0, 0, 0, 0);
            // Replay controls exist only after initVodControllerView, so they are resized only
            // when present.
            if(vodConView != null){
                vodFullView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.vod_video_enlarge_exit));
                vodConView.setLayoutParams(
                    new RelativeLayout.LayoutParams(ViewGroup.
                        LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            // Portrait restores the shared normal params, and share and back stay hidden when the
            // Gensee SDK is in use.
            bigArea.setLayoutParams(bigNormallayoutParams);
            bgImg.setLayoutParams(bigNormallayoutParams);
            WindowManagerUtils.smallScreen(mActivity);
            fullImg.setImageResource(R.drawable.gensee_full);
            shareView.setVisibility(SDKChooser.getInstance().isGenseeSDK() ? View.INVISIBLE : View.VISIBLE);
            backView.setVisibility(SDKChooser.getInstance().isGenseeSDK() ? View.INVISIBLE : View.VISIBLE);
            collectView.setVisibility(View.INVISIBLE);
            playerBaseView.setPadding(0, 0, 0, 0);
            if(vodConView != null){
                vodFullView.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.vod_video_enlarge));
                vodConView.setLayoutParams(vodVideoLayoutParams);
            }
            // vodVideoLayoutParams is only created by a replay start or controller init, so a
            // live-only session keeps the sign-in view's full-screen params.
            if (vodVideoLayoutParams != null) {
                signin_view.setLayoutParams(vodVideoLayoutParams);
            }
        }
    }

    /**
     * toast消息
     *
     * @param msg
     */
    public void toast(String msg) {
        // Messages are shown only while the document area is visible; otherwise they are dropped.
        if (smallArea.getVisibility() == View.VISIBLE) {
            ToastUtils.show(mActivity, msg);
        }
    }

    /**
     * 消息选项卡
     *
     * @param isTab
     * @param isChange
     */
    public void optionDoc(boolean isTab, boolean isChange) {
        // Records the selected tab so later showDoc calls know whether the document may appear.
        tabIndex = isTab;
        optionDocVisible(isTab, isChange);
    }

    /**
     * 音视频有变化操作
     *
     * @param isTab
     * @param isChange
     */
    public void optionDocVisible(boolean isTab, boolean isChange) {
        mActivity.runOnUiThread(() -> {
            // Selecting the tab hides the document. Otherwise work is done only if the area is
            // hidden: without isChange it is shown with live params, and when isVodDocDis is set
            // it is shown with the replay params. If both apply, the replay params win because
            // they are set last.
            if (isTab) {
                if (smallArea.getVisibility() == View.VISIBLE) {
                    smallArea.setVisibility(View.INVISIBLE);
                }
            } else {
                if ((smallArea.getVisibility() == View.INVISIBLE || smallArea.getVisibility() == View.GONE)) {
                    if (!isChange) {
                        smallArea.setLayoutParams(liveDocLayoutParams);
                        smallArea.setVisibility(View.VISIBLE);
                    }
                    if (isVodDocDis) {
                        smallArea.setLayoutParams(vodDocLayoutParams);
                        smallArea.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 回播SDK，调整布局
     */
    public void resizeVodeLayoutParams() {
        // Does nothing until the replay controller is inflated. It is not posted to the UI thread,
        // so it runs on the caller's thread.
        if (vodConView != null) {
            if (SDKChooser.getInstance().isGenseeSDK()) {
                vodVideoLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 85);
                backView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
            } else {
                vodVideoLayoutParams.topMargin = DisplayUtils.dip2px(mActivity, 0);
                backView.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.VISIBLE);
            }
            vodConView.setLayoutParams(vodVideoLayoutParams);
            signin_view.setLayoutParams(vodVideoLayoutParams);
        }
    }

    private void initLayoutParams(GenssInitBean genssInitBean) {
        // Height comes from the width stored in initView, while topMargin uses a fresh read; e.g.
        // width 1080, topscale 0.1 and status bar 72 give height 648 and topMargin 180. A new
        // object replaces the old one, so views still holding the old params keep their old
        // values.
        vodVideoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            screenWidth / 5 * 3);
        float topscale = genssInitBean.getTopscale();
        int screenWidth = PhoneUtils.getScreenWidth(mActivity);
        int topMargin = PhoneUtils.getStatusBarHeight(mActivity);
        vodVideoLayoutParams.topMargin = (int) (screenWidth * topscale + topMargin);
    }

    /**
     * 回播控制器初始化
     */
    public void initVodControllerView(VodSeekListener vodSeekListener, GenssInitBean genssInitBean) {
        mActivity.runOnUiThread(() -> {
            playerBaseView.setVisibility(View.VISIBLE);
            bigArea.setVisibility(View.VISIBLE);
            // The controller is inflated and added only once. reSizeTopMargin then applies the
            // same topscale formula to the big area so the video and its controls line up.
            if (vodConView == null) {
                vodConView =
                    LayoutInflater.from(mActivity).inflate(R.layout.vod_video_controller_layout, null);
                vodVideoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    screenWidth / 5 * 3);
                initLayoutParams(genssInitBean);
                float topscale = genssInitBean.getTopscale();
                playerBaseView.addView(vodConView, vodVideoLayoutParams);
                signin_view.setLayoutParams(vodVideoLayoutParams);
                reSizeTopMargin(topscale);
            }
            // Child views are looked up again on every call, so a reused controller is rewired to
            // this call's listeners.
            vodSeekbar = vodConView.findViewById(R.id.vod_progress);
            vodCurText = vodConView.findViewById(R.id.vod_current);
            vodTotalText = vodConView.findViewById(R.id.vod_total);
            vodFullView = vodConView.findViewById(R.id.vod_fullscreen);
            vodStartView = vodConView.findViewById(R.id.vod_start);
            bigArea.setOnClickListener(this);
            vodStartView.setOnClickListener(this);
            vodFullView.setOnClickListener(this);
            liveConView.setVisibility(View.GONE);
            vodSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is reported only when the user lifts their finger, not on every
                    // change while dragging.
                    vodSeekListener.progressChanged(seekBar);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });

            no_data_tip.setVisibility(View.GONE);
        });
    }


    /**
     * 没有回播回收相关资源
     */
    public void releaseVod() {
        // Without a controller, vod_start taps are ignored. bigArea loses its click listener until
        // initVodControllerView registers it again, and releaseVodConView removes the controller
        // view later on the UI thread.
        mVodController = null;
        releaseVodConView();
        if (bigArea != null) {
            bigArea.setOnClickListener(null);
        }
        isVodDocDis = false;
        isVod = false;
        PcLiveMessageHandler.getInstance().sendMsgToJs(PcLiveMessageHandler.LIVE_CANCEL_VOD, "");
    }

    /**
     * 回播构建视图回收
     */
    public void releaseVodConView() {
        mActivity.runOnUiThread(() -> {
            if (playerBaseView != null && vodConView != null) {
                playerBaseView.removeView(vodConView);
            }
            smallArea.setVisibility(View.GONE);
            vodConView = null;
        });
    }

    private void optionBtn(View view) {
        // Shows the controls, cancels any earlier hide and posts a new hide 6000 ms later, so
        // repeated taps restart the countdown. The runnable checks for null because the controller
        // may have been released before it fires.
        if (isVod) {
            vodConView.setVisibility(View.VISIBLE);
            if (timeRun != null) {
                view.removeCallbacks(timeRun);
            }
            timeRun = () -> {
                if (vodConView != null) {
                    vodConView.setVisibility(View.INVISIBLE);
                }
            };
            view.postDelayed(timeRun, 6 * 1000); //6s
        }
    }

    public void vodPlaying() {
        if (vodConView == null) {
            return;
        }
        // isVod is set before posting, so the optionBtn call inside the posted work sees replay
        // mode and schedules the auto-hide.
        isVod = true;
        mActivity.runOnUiThread(() -> {
            vodIsPlaying = true;
            vodStartView.setImageBitmap(BitmapFactory
                .decodeResource(mActivity.getResources(), R.drawable.vod_video_pause_normal));
            optionBtn(playerBaseView);
        });
    }

    public void vodPause() {
        if (vodConView == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            vodIsPlaying = false;
            vodStartView.setImageBitmap(BitmapFactory
                .decodeResource(mActivity.getResources(), R.drawable.vod_video_play_normal));
            // While paused, the controls stay visible and no hide is scheduled.
            showBtn(playerBaseView);
        });
    }

    public void videoStart() {
        mActivity.runOnUiThread(() -> {
            // Shows the video directly without videoDispayRule, so origin and local keep their
            // previous values; videoView must already exist from a start call.
            videoView.setVisibility(View.VISIBLE);
            no_data_tip.setVisibility(View.GONE);
        });
    }

    private void showBtn(View view) {
        vodConView.setVisibility(View.VISIBLE);
        if (timeRun != null) {
            view.removeCallbacks(timeRun);
        }
    }

    public void isVodDocDisplay(boolean vodDocDis) {
        isVodDocDis = vodDocDis;
    }

    public void vodSeekTo(int position) {
        mActivity.runOnUiThread(() -> {
            // Scales position to a 0–100 progress; e.g. 30000 of 120000 gives 0.25*100 = 25. With
            // a zero duration the float division yields Infinity or NaN, which the int cast turns
            // into Integer.MAX_VALUE or 0.
            vodSeekbar.setProgress((int) ((float) position / mVodController.getDuration() * 100.0f));
            vodCurText.setText(timerTranser(position));
            vodTotalText.setText(timerTranser(mVodController.getDuration()));
        });
    }

    private String timerTranser(float time) {
        StringBuilder result = new StringBuilder();
        // Converts milliseconds to whole seconds with truncation, then splits them into fields;
        // e.g. 3725500 gives 3725 s, which becomes 1 h, 2 min and 5 s, or "01:02:05". Hours are
        // not capped, so 100 h prints as "100".
        int rest = (int) (time / 1000);
        int hours = rest / 3600;
        rest %= 3600;
        int minutes = rest / 60;
        rest %= 60;
        int seconds = rest;
        if (hours < 10)
            result.append("0" + hours + ":");
        else
            result.append(hours + ":");
        if (minutes < 10)
            result.append("0" + minutes + ":");
        else
            result.append(minutes + ":");
        if (seconds < 10)
            result.append("0" + seconds);
        else
            result.append(seconds);
        return result.toString();
    }

    /**
     * 更新举手图标
     *
     * @param handup
     */
    public void handupImage(boolean handup) {
        mActivity.runOnUiThread(() -> {
            // The flag is updated inside the posted work, so handup() sees the new state only
            // after it runs. The icon shows hand-down while the hand is raised.
            this.handup = handup;
            if (handup) {
                handupImg.setImageResource(R.drawable.gensee_handdown);
            } else {
                handupImg.setImageResource(R.drawable.gensee_handup);
            }
        });
    }

    public void setOriginVideo(boolean originVideo) {
        this.originVideo = originVideo;
    }

    public void setOriginLop(boolean originLop) {
        this.originLop = originLop;
    }


    public void setOriginAs(boolean originAs) {
        this.originAs = originAs;
    }

    public void refreshUI() {
        if (videoView != null) {
            videoView.renderDefault();
        }
    }

    /**
     * 摄像头启动
     *
     * @param isVideo
     */
    public void cameraLive(boolean isVideo) {
        mActivity.runOnUiThread(() -> {
            // Without camera video, the big area shows video if any origin source is active; with
            // camera video it always shows. Either way the current local value is kept.
            if (!isVideo) {
                videoDispayRule(originAs || originVideo || originLop, local);
            } else {
                videoDispayRule(isVideo, local);
            }
        });
    }

    /**
     * 显示文档
     *
     * @param isChange
     */
    public void showDoc(boolean isChange) {
        // Only re-shows the document when the document tab was selected; passing false sends
        // optionDocVisible down its show branch.
        if (!tabIndex) {
            optionDocVisible(tabIndex, isChange);
        }
    }

    /**
     * 隐藏文档
     *
     * @param isChange
     */
    public void hideDoc(boolean isChange) {
        // Hides the document regardless of the selected tab and leaves tabIndex unchanged, so a
        // later showDoc can restore it.
        optionDocVisible(true, isChange);
    }

    /**
     * 获取播放器view
     *
     * @return
     */
    public RelativeLayout getPlayerBaseView() {
        return playerBaseView;
    }

    public void setVodController(VodImpl vodController) {
        mVodController = vodController;
    }

    public void onMicColesed() {
        mDisconnect.setVisibility(View.INVISIBLE);
    }

    public void onMicOpened(final int mediaType) {
        // The media type is only stored here; the disconnect button becomes visible, and its tap
        // reaches onDisconnect.
        mInviteMediaType = mediaType;
        mDisconnect.setVisibility(View.VISIBLE);
    }

    public void onRollcall(int rollCallId) {
        // The callback is registered before the posted start, so any roll-call result is forwarded
        // to the option interface.
        signin_view.setSignInCallBack(rollResult -> {
            mPcLiveOptionInter.rooCallBack(rollResult);
        });
        mActivity.runOnUiThread(() -> {
            signin_view.start(rollCallId);
        });
    }

}
