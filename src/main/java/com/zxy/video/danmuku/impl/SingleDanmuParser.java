package com.zxy.video.danmuku.impl;

import android.content.Context;

import com.zxy.video.danmuku.danmaku.model.Danmaku;
import com.zxy.video.danmuku.danmaku.model.IDisplayer;
import com.zxy.video.danmuku.ui.widget.DanmakuView;

/**
 * Makes the one repeated danmaku DanmuView shows and times its crossing. All danmaku move at the
 * same speed, so a later one never catches up with an earlier one on the same line.
 */
public class SingleDanmuParser {
    /**
     * Scroll speed in dp per second.
     */
    private static final float SPEED_DP = 80;
    /**
     * Scroll speed in px per ms.
     */
    private final float speed;
    private IDisplayer displayer;

    /**
     * There is no danmaku source to read: DanmuView passes "" and 0, and both are unused.
     */
    public SingleDanmuParser(Context context, String source, int type) {
        speed = SPEED_DP * context.getResources().getDisplayMetrics().density / 1000;
    }

    /**
     * Time in ms for text to travel the displayer's width plus its own width. For a 1080 px
     * track, a 240 px text and density 3 that is 1320 / 0.24 = 5500 ms.
     */
    public int getTrandurationTime(String text) {
        return (int) ((displayer.getWidth() + displayer.measureText(text)) / speed);
    }

    /**
     * The view stamps the start time when the danmaku is added, so it is not read here.
     */
    public Danmaku addOneDanmu(DanmakuView view, String text, int duration) {
        return new Danmaku(text, duration);
    }

    /**
     * Set by DanmakuView.prepare.
     */
    public IDisplayer getDisplayer() {
        return displayer;
    }

    public void setDisplayer(IDisplayer displayer) {
        this.displayer = displayer;
    }
}
