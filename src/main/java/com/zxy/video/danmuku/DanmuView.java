/*
 * Shows a text either as scrolling danmaku or as a marquee, inside a layout inflated from
 * video_danmu_layout. The constructor inflates that layout and initView configures a
 * DanmakuContext and prepares the danmaku view with a SingleDanmuParser. In danmaku modes a
 * self-reposting runnable adds one danmaku built from the stored content on each run. The display
 * methods, stop and release each remove that runnable before changing state, so at most one
 * posting chain is pending. The display methods set content and curtype, which the runnable and
 * pause/resume read later.
 */
package com.zxy.video.danmuku;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.view.MarqueeView;
import com.zxy.video.danmuku.danmaku.model.IDisplayer;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuContext;
import com.zxy.video.danmuku.impl.DanmuCallBack;
import com.zxy.video.danmuku.impl.DanmuClickImpl;
import com.zxy.video.danmuku.impl.SingleDanmuParser;
import com.zxy.video.danmuku.ui.widget.DanmakuView;
import com.zxy.videolib.R;

import java.util.HashMap;

public class DanmuView {

    /**
     * Modes for display; pause and resume act only when the last mode passed to display was DANMU.
     */
    public static final int MAR = 0;
    public static final int DANMU = 1;
    public static final int NONE = 2;
    public static final int ALL = 3;

    private SingleDanmuParser mParser;
    private DanmakuView videoDanmuview;
    private MarqueeView videoMarqueeTv;
    private RelativeLayout marqueeWrapper;
    /**
     * Inflated with no parent; release removes it from mRootView, the group it is placed in.
     */
    private final View inflate;
    private final ViewGroup mRootView;
    private final Context context;
    private String content;
    private int curtype;

    /**
     * Delay in milliseconds before the first danmaku after display enters DANMU or ALL mode.
     */
    private int startDelay = 6000;

    private DanmakuContext danmakuContext;
    private Context mActivityContext;

    public DanmuView(ViewGroup rootview, Context context) {
        this.mActivityContext = context;
        inflate = LayoutInflater.from(context).inflate(R.layout.video_danmu_layout, null);
        mRootView = rootview;
        this.context = context;
        initView(context);
    }

    public View getInflate() {
        return inflate;
    }

    /**
     * Removing the callback keeps the runnable from adding danmaku to the paused, hidden view; the
     * marquee is set GONE here, while the display methods use INVISIBLE.
     */
    public void stop() {
        videoDanmuview.pause();
        videoDanmuview.hide();
        videoDanmuview.removeCallbacks(danmurunnable);
        marqueeWrapper.setVisibility(View.GONE);
    }

    /**
     * The callback is removed before release so no pending run calls addDanmaku on a released
     * view.
     */
    public void release() {
        videoDanmuview.removeCallbacks(danmurunnable);
        videoDanmuview.release();
        mRootView.removeView(inflate);
    }

    public void pause() {
        if (curtype == DANMU) {
            videoDanmuview.pause();
        }
    }

    public void resume() {
        if (curtype == DANMU) {
            videoDanmuview.resume();
        }
    }

    /**
     * Content is read on every run, so a new text from display or displayDanmuOrNot is used from
     * the next cycle on. The next run is posted after the parser's duration for that text: if
     * getTrandurationTime returns 8000, one danmaku is added and the next one 8000 ms later.
     */
    private Runnable danmurunnable = new Runnable() {
        @Override
        public void run() {
            if (videoDanmuview != null) {

                int duration = mParser.getTrandurationTime(content);
                videoDanmuview.addDanmaku(mParser.addOneDanmu(videoDanmuview, content, duration));

                videoDanmuview.postDelayed(danmurunnable, duration);
            }

        }
    };

    /**
     * Each danmaku branch removes pending callbacks before posting, so repeated calls restart the
     * chain instead of adding a second one. NONE sets the whole inflated layout GONE, and only ALL
     * sets it VISIBLE again.
     */
    public void display(String content, int type) {
        this.content = content;
        curtype = type;
        if (type == MAR) {//播放跑马灯
            marqueeWrapper.setVisibility(View.VISIBLE);
            videoDanmuview.hide();
            videoMarqueeTv.setContent(content);
            videoDanmuview.removeCallbacks(danmurunnable);
        } else if (type == DANMU) {//播放弹幕
            marqueeWrapper.setVisibility(View.INVISIBLE);
            videoDanmuview.resume();
            videoDanmuview.show();
            videoDanmuview.removeCallbacks(danmurunnable);
            // The first danmaku appears after startDelay, 6000 ms. displayDanmuOrNot waits 2000 ms
            // instead.
            videoDanmuview.postDelayed(danmurunnable, startDelay);
        } else if (type == NONE) {//都不播放
            inflate.setVisibility(View.GONE);
            videoDanmuview.hide();
            marqueeWrapper.setVisibility(View.INVISIBLE);
        } else if (type == ALL) {
            inflate.setVisibility(View.VISIBLE);
            marqueeWrapper.setVisibility(View.VISIBLE);
            videoDanmuview.resume();
            videoDanmuview.show();
            videoDanmuview.removeCallbacks(danmurunnable);
            videoDanmuview.postDelayed(danmurunnable, startDelay);
        }
    }

    /**
     * A null or empty content hides the marquee even when show is true.
     */
    public void displayMarOrNot(String content, boolean show) {
        if (!show || TextUtils.isEmpty(content)) {
            marqueeWrapper.setVisibility(View.INVISIBLE);
        } else {
            videoMarqueeTv.setContent(content);
            marqueeWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing clears danmaku already on screen and restarts the posting chain after 2000 ms.
     * Hiding passes the content to the marquee but leaves the marquee's visibility unchanged.
     */
    public void displayDanmuOrNot(String content, boolean show) {
        this.content = content;
        if (show) {
            videoDanmuview.removeCallbacks(danmurunnable);
            videoDanmuview.clearDanmakusOnScreen();
            videoDanmuview.resume();
            videoDanmuview.show();
            videoDanmuview.postDelayed(danmurunnable, 2000);
        } else {
            videoDanmuview.hide();
            videoMarqueeTv.setContent(content);
            videoDanmuview.removeCallbacks(danmurunnable);
        }
    }

    private void initView(Context context) {

        videoDanmuview = inflate.findViewById(R.id.video_danmuview);
        videoMarqueeTv = inflate.findViewById(R.id.video_marquee_tv);
        marqueeWrapper = inflate.findViewById(R.id.marquee_wrapper);

        // 弹幕类型 1 最多 5 行；类型 1 和 5 禁止重叠
        HashMap<Integer, Integer> maxmap = new HashMap<Integer, Integer>();
        maxmap.put(1, 5);
        HashMap<Integer, Boolean> overmap = new HashMap<Integer, Boolean>();
        overmap.put(1, true);
        overmap.put(5, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext
                .setDanmakuStyle(2, 3)//设置弹幕样式
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(0.2f)
                .setScaleTextSize(0.6f)
                .setMaximumLines(maxmap)//设置弹幕最大行数
                .preventOverlapping(overmap)//设置弹幕禁止重叠的类型
                .setDanmakuMargin(40);
        // The parser is passed to prepare and is kept in mParser, which the runnable uses to build
        // each danmaku and its duration.
        mParser = new SingleDanmuParser(context, "", 0);//弹幕解析器
        videoDanmuview.setCallback(new DanmuCallBack(videoDanmuview));//弹幕事件监听回调
        videoDanmuview.setOnDanmakuClickListener(new DanmuClickImpl(videoDanmuview));//弹幕的点击监听回调
        videoDanmuview.prepare(mParser, danmakuContext);//弹幕绑定参数
        videoDanmuview.enableDanmakuDrawingCache(true);//允许绘制图片缓存
    }

    /**
     * Resizes the parser's displayer to the current screen width and height, e.g. after a rotation
     * where the two swap.
     */
    public void onConfigurationChanged() {
        IDisplayer displayer = mParser.getDisplayer();
        displayer.setSize(PhoneUtils.getScreenWidth(mActivityContext), PhoneUtils.getScreenHeight(mActivityContext));
        mParser.setDisplayer(displayer);
    }
}
