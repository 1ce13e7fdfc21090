/*
 * Owns one centred text label on a rounded, translucent black background and adds it to the given
 * VideoView as soon as the object is built. setText changes the message while the label is shown.
 * remove() takes the label out of root, and after that setText still updates the detached view but
 * nothing appears.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;

/**
 * Text centred over the video telling what the current gesture does (seek step, speed, cancel).
 * It is added to root at construction.
 */
public class StateChangeView {
    private final VideoView root;
    private final TextView textView;

    public StateChangeView(Context context, VideoView root) {
        this.root = root;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padH = DisplayUtils.dip2px(context, 16);
        int padV = DisplayUtils.dip2px(context, 8);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(DisplayUtils.dip2px(context, 4));
        textView.setBackground(background);
        // WRAP_CONTENT with CENTER gravity keeps the box tight around the text, in the middle of
        // root whatever root's size.
        root.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void remove() {
        root.removeView(textView);
    }
}
