/*
 * Buffering tip whose text and button label come from the cache when present and otherwise from
 * string resources. Its button only dismisses the popup.
 */
package com.zxy.video.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.videolib.R;

public class BufferPopWindow extends BaseVideoTipPopwindow {
    private ZXYVideoPlayer zxyVideoPlayer;
    private Context mContext;

    public BufferPopWindow(ZXYVideoPlayer zxyVideoPlayer, Context context, View container) {
        super(context, container);
        this.zxyVideoPlayer = zxyVideoPlayer;
        this.mContext = context;
    }

    @Override
    protected String getTipContent() {
        // Uses the base class context because this runs during the super constructor, before
        // mContext is assigned.
        String tipStr = LightCache.getInstance(context).get("zxy.202423");
        if (TextUtils.isEmpty(tipStr)) {
            tipStr = context.getResources().getString(R.string.video_buffer_tip);
        }
        return tipStr;
    }

    @Override
    protected String getBtnTv() {
        String tipStr = LightCache.getInstance(context).get("zxy.113326");
        if (TextUtils.isEmpty(tipStr)) {
            tipStr = context.getResources().getString(R.string.video_buffer_btn_tv);
        }
        return tipStr;
    }

    @Override
    public void btnNext() {
    }
}
