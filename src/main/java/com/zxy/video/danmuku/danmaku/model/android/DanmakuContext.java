package com.zxy.video.danmuku.danmaku.model.android;

import java.util.Map;

/**
 * Settings a DanmakuView is prepared with. Map keys are danmaku types (see Danmaku.TYPE_SCROLL_RL).
 */
public class DanmakuContext {
    /**
     * Style that outlines each letter; its one value is the outline width in px.
     */
    private static final int STYLE_STROKE = 2;

    private float strokeWidth;
    private float scaleTextSize = 1f;
    private Map<Integer, Integer> maximumLines;
    private Map<Integer, Boolean> overlapping;
    private int danmakuMargin;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Only the outline style changes the drawing; any other style draws plain text.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        strokeWidth = style == STYLE_STROKE ? values[0] : 0;
        return this;
    }

    /**
     * Accepted as a no-op: the view never merges equal texts.
     */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    /**
     * Accepted as a no-op: each danmaku's duration, set by SingleDanmuParser, fixes its speed.
     */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /**
     * Most lines each type may use; a type without an entry uses every line that fits.
     */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    /**
     * Types whose danmaku are dropped rather than drawn over one another when every line is busy.
     */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> types) {
        overlapping = types;
        return this;
    }

    /**
     * Gap in px between lines.
     */
    public DanmakuContext setDanmakuMargin(int margin) {
        danmakuMargin = margin;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    /**
     * 0 means no limit.
     */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines == null ? null : maximumLines.get(type);
        return lines == null ? 0 : lines;
    }

    public boolean isPreventOverlapping(int type) {
        return overlapping != null && Boolean.TRUE.equals(overlapping.get(type));
    }

    public int getDanmakuMargin() {
        return danmakuMargin;
    }
}
