package com.zxy.video.danmuku.danmaku.model;

/**
 * One text scrolling right to left. duration is the time in ms from entering at the right edge
 * to having fully left at the left edge.
 */
public class Danmaku {
    /**
     * Type key of right-to-left danmaku in the maps given to DanmakuContext.
     */
    public static final int TYPE_SCROLL_RL = 1;

    public final String text;
    public final int duration;

    public Danmaku(String text, int duration) {
        this.text = text;
        this.duration = duration;
    }
}
