/*
 * A DanmakuView click listener with no state: the constructor drops its view argument and
 * onDanmakuClick has an empty body.
 */
package com.zxy.video.danmuku.impl;

import com.zxy.video.danmuku.danmaku.model.Danmaku;
import com.zxy.video.danmuku.ui.widget.DanmakuView;

/**
 * Taps on the watermark danmaku do nothing.
 */
public class DanmuClickImpl implements DanmakuView.OnDanmakuClickListener {

    public DanmuClickImpl(DanmakuView danmakuView) {
    }

    @Override
    public void onDanmakuClick(Danmaku danmaku) {
    }
}
