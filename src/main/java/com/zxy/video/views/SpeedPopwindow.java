/*
 * Builds a full-window layer of translucent black with one line of guide text near the bottom
 * right, and shows it as soon as the object is constructed, placed in the window of the given
 * view. A tap anywhere on the layer dismisses it, and dismiss() lets the owner close it early.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.videolib.R;

/**
 * First-use guide to the speed button, shown over the whole window from the constructor. Any
 * tap closes it.
 */
public class SpeedPopwindow {
    private final PopupWindow popupWindow;

    public SpeedPopwindow(Context context, View v) {
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundColor(0x99000000);

        TextView guide = new TextView(context);
        guide.setText(R.string.video_speed_guide);
        guide.setTextColor(Color.WHITE);
        guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Above the bottom control bar, where the speed button sits.
        FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        guideParams.rightMargin = DisplayUtils.dip2px(context, 24);
        guideParams.bottomMargin = DisplayUtils.dip2px(context, 56);
        content.addView(guide, guideParams);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The listener sits on the full-size frame, and the text view is not clickable by default,
        // so taps on the text and on the dimmed area both reach it.
        content.setOnClickListener(view -> popupWindow.dismiss());
        // A MATCH_PARENT window placed with CENTER and zero offsets covers the whole window; v
        // only decides which window that is.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
