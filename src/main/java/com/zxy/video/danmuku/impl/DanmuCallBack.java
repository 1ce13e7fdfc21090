package com.zxy.video.danmuku.impl;

import com.zxy.video.danmuku.ui.widget.DanmakuView;

/**
 * Starts the danmaku clock as soon as the view is prepared.
 */
public class DanmuCallBack implements DanmakuView.Callback {
    private final DanmakuView danmakuView;

    public DanmuCallBack(DanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    @Override
    public void prepared() {
        danmakuView.start();
    }
}
