/*
 * Owns a RelativeLayout that it adds to and removes from the VideoView root. It keeps the
 * VideoRatioData list, one TextView per entry and the index of the highlighted entry in step with
 * each other. setVisibility shows nothing until init has built the panel. init reads the bean from
 * root, rewrites relative paths in place, builds the rows and highlights row 0. A row tap calls
 * select to move the highlight, then has root flush progress, switch source through onRatioSet and
 * update the ratio button text.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.videolib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolution panel over the right half of the video, listing the bean's sourceList. Picking
 * another entry plays its path from the current position.
 */
public class RatioView {
    private VideoView root;
    private Context mContext;
    private float scale;

    private RelativeLayout ratioView;
    private List<VideoRatioData> ratioDatas;
    private List<TextView> items = new ArrayList<>();
    private int lastIndex;

    public RatioView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
        scale = mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Rebuilds the panel for the current bean, hidden, with the first entry selected and shown on
     * the ratio button. Relative paths get the CDN host, or the host when there is no CDN host.
     * Without a source list the panel is removed.
     */
    public void init() {
        // Removing the old panel first lets init run again for a new bean without stacking panels.
        // items and lastIndex are reset so select never reads stale rows.
        if (ratioView != null) {
            root.removeView(ratioView);
            ratioView = null;
        }
        items.clear();
        lastIndex = 0;

        VideoInitBean videoInitBean = root.getVideoInitBean();
        ratioDatas = videoInitBean.getSourceList();
        if (ratioDatas == null) {
            return;
        }
        // Paths are changed on the bean's own VideoRatioData objects. The test is a substring
        // match, so a path with http anywhere in it is kept as it is.
        for (VideoRatioData data : ratioDatas) {
            if (!data.getPath().contains("http")) {
                if (!TextUtils.isEmpty(videoInitBean.getCdnHostUrl())) {
                    data.setPath(videoInitBean.getCdnHostUrl() + data.getPath());
                } else {
                    data.setPath(videoInitBean.getHostUrl() + data.getPath());
                }
            }
        }

        ratioView = new RelativeLayout(mContext);
        ratioView.setBackgroundColor(0x99000000);
        // The width starts at 0 and resize sets the real width and left margin straight away. The
        // FrameLayout params must be in place before resize casts them.
        root.addView(ratioView, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
        resize();

        LinearLayout ratioLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratioLayout.setLayoutParams(layoutParams);
        ratioLayout.setId(R.id.ratio_id);
        ratioLayout.setOrientation(LinearLayout.VERTICAL);
        ratioView.addView(ratioLayout);

        for (int i = 0; i < ratioDatas.size(); i++) {
            final int index = i;
            TextView textView = new TextView(mContext);
            textView.setText(ratioDatas.get(i).getName());
            // Each row is 80 x 40 dp with a 10 dp gap below; at density 3 that is 240 x 120 px
            // with a 30 px gap.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams((int) (80 * scale), (int) (40 * scale));
            para.bottomMargin = (int) (10 * scale);
            textView.setLayoutParams(para);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setOnClickListener(v -> onItemClick(index));
            ratioLayout.addView(textView);
            items.add(textView);
        }
        // The guard is needed because select reads items.get(lastIndex); an empty list leaves the
        // ratio button text unchanged.
        if (ratioDatas.size() > 0) {
            select(0);
            root.setRatioText(ratioDatas.get(0).getName());
        }

        // Taps on the dim area around the rows close the panel. Clickable rows consume their own
        // taps, so those taps never reach this listener.
        ratioView.setOnClickListener(v -> ratioView.setVisibility(View.GONE));
        ratioView.setVisibility(View.GONE);
    }

    private void onItemClick(int index) {
        ratioView.setVisibility(View.GONE);
        // Picking the entry that is already selected only closes the panel, so the current source
        // is not reloaded.
        if (index == lastIndex) {
            return;
        }
        select(index);
        VideoRatioData data = ratioDatas.get(index);
        root.progressflush();
        root.onRatioSet(data);
        root.setRatioText(data.getName());
    }

    private void select(int index) {
        // The old highlight is cleared before the new one is set. When index equals lastIndex, as
        // in init's call with both at 0, the row still ends up highlighted because the set comes
        // second.
        TextView last = items.get(lastIndex);
        last.setTextColor(Color.WHITE);
        last.setBackground(null);
        TextView now = items.get(index);
        now.setTextColor(ContextCompat.getColor(mContext, R.color.video_main_color));
        now.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ratio_bg_shape));
        lastIndex = index;
    }

    public void setVisibility(int visibility) {
        if (ratioView != null) {
            ratioView.setVisibility(visibility);
        }
    }

    /**
     * Covers the right half of the screen width; called again after rotation.
     */
    public void resize() {
        if (ratioView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ratioView.getLayoutParams();
        // Uses the screen width, not the root's width. On a 1920 px wide screen the panel is 960
        // px wide with a 960 px left margin.
        layoutParams.width = PhoneUtils.getScreenWidth(mContext) / 2;
        layoutParams.leftMargin = PhoneUtils.getScreenWidth(mContext) / 2;
        ratioView.setLayoutParams(layoutParams);
    }
}
