/*
 * Builds a RelativeLayout on the VideoView root once and then reuses it, with one row per SPEEDS
 * entry; items and lastIndex track the highlighted row. init returns early while the panel exists,
 * so the chosen speed survives repeated init calls and only release resets it. A row tap moves the
 * highlight by text colour alone, then calls root's progressflush and hands root the chosen label.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.videolib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback speed panel over the right half of the video. The labels are also the speed values
 * passed on, so they must stay in the "N.Nx" form.
 */
public class SpeedChoiceView {
    /**
     * Index 0 is the default that init selects, and the array order is the row order from top to
     * bottom.
     */
    private static final String[] SPEEDS = {"1.0x", "1.5x", "2.0x"};

    private VideoView root;
    private Context mContext;
    private float scale;

    private RelativeLayout speedChoiceView;
    private List<TextView> items = new ArrayList<>();
    private int lastIndex;

    public SpeedChoiceView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
        scale = mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds the hidden panel with 1.0x selected; does nothing while a panel exists.
     */
    public void init() {
        // The early return keeps the existing panel and its selected speed; without it a second
        // panel would be stacked on root.
        if (speedChoiceView != null) {
            return;
        }
        // lastIndex is reset here because release clears items but leaves lastIndex, so a rebuilt
        // panel matches the highlight set below.
        lastIndex = 0;
        speedChoiceView = new RelativeLayout(mContext);
        speedChoiceView.setBackgroundColor(0x99000000);
        root.addView(speedChoiceView, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
        resize();

        LinearLayout speedLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        speedLayout.setLayoutParams(layoutParams);
        speedLayout.setId(R.id.speed_id);
        speedLayout.setOrientation(LinearLayout.VERTICAL);
        speedChoiceView.addView(speedLayout);

        for (int i = 0; i < SPEEDS.length; i++) {
            final int index = i;
            TextView textView = new TextView(mContext);
            textView.setText(SPEEDS[i]);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams((int) (80 * scale), (int) (40 * scale));
            para.bottomMargin = (int) (10 * scale);
            textView.setLayoutParams(para);
            textView.setGravity(Gravity.CENTER);
            // The highlight is applied while the rows are built; with lastIndex just set to 0, the
            // 1.0x row gets the main colour.
            textView.setTextColor(i == lastIndex ? ContextCompat.getColor(mContext, R.color.video_main_color) : Color.WHITE);
            textView.setOnClickListener(v -> onItemClick(index));
            speedLayout.addView(textView);
            items.add(textView);
        }

        speedChoiceView.setOnClickListener(v -> speedChoiceView.setVisibility(View.GONE));
        speedChoiceView.setVisibility(View.GONE);
    }

    private void onItemClick(int index) {
        speedChoiceView.setVisibility(View.GONE);
        if (index == lastIndex) {
            return;
        }
        // Only the text colour marks the selection here; no background drawable is set.
        items.get(lastIndex).setTextColor(Color.WHITE);
        items.get(index).setTextColor(ContextCompat.getColor(mContext, R.color.video_main_color));
        lastIndex = index;
        root.progressflush();
        // The label string itself, for example 1.5x, is what root receives.
        root.onSpeedSet(SPEEDS[index]);
    }

    public void setVisibility(int visibility) {
        if (speedChoiceView != null) {
            speedChoiceView.setVisibility(visibility);
        }
    }

    /**
     * Covers the right half of the screen width; called again after rotation.
     */
    public void resize() {
        if (speedChoiceView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) speedChoiceView.getLayoutParams();
        // At 1080 px screen width the panel is 540 px wide and starts 540 px from the left,
        // whatever the root's own width.
        layoutParams.width = PhoneUtils.getScreenWidth(mContext) / 2;
        layoutParams.leftMargin = PhoneUtils.getScreenWidth(mContext) / 2;
        speedChoiceView.setLayoutParams(layoutParams);
    }

    /**
     * Removes the panel; the next init builds it again at 1.0x.
     */
    public void release() {
        if (speedChoiceView != null) {
            // Removing the panel from root and nulling the reference is what lets the next init
            // pass its early-return check.
            root.removeView(speedChoiceView);
            speedChoiceView = null;
        }
        // Clearing items keeps init from adding new rows after stale ones, which would shift every
        // index lookup.
        items.clear();
    }
}
