package com.zxy.video.danmuku.danmaku.model;

/**
 * The track danmaku cross: its size in px and how wide a text is drawn on it.
 */
public interface IDisplayer {

    void setSize(int width, int height);

    int getWidth();

    int getHeight();

    /**
     * Width in px of text in the danmaku style, outline included.
     */
    float measureText(String text);
}
