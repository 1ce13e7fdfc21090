/*
 * Builds a translucent, rounded popup in code once per instance and afterwards only changes its
 * numbers. The constructor lays out the title, the horizontal bar and the percent label, then
 * fills them through update. Subclasses such as BrightnessDialog call update as a gesture moves,
 * and show places the same PopupWindow in window coordinates. The bar's max is 100, so update
 * rounds the float to a whole step. The bar keeps its progress within 0..100, while the label
 * prints the rounded value as it is.
 */
package com.zxy.video.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;

/**
 * Small panel centred over a view showing a title, a bar and a 0..100 percentage. It takes no
 * touches, so the gesture that opened it carries on underneath.
 */
abstract class PercentDialog {
    private final PopupWindow popupWindow;
    private final ProgressBar bar;
    private final TextView percentText;

    PercentDialog(Activity activity, int titleRes, float percent) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DisplayUtils.dip2px(activity, 12);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // The ARGB fill is black at about 60% alpha, so the video stays visible behind the panel.
        background.setColor(0x99000000);
        background.setCornerRadius(DisplayUtils.dip2px(activity, 6));
        content.setBackground(background);

        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setText(titleRes);
        content.addView(title);

        // The three-argument constructor with progressBarStyleHorizontal gives a determinate bar;
        // the default style is a spinner that ignores setProgress.
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = DisplayUtils.dip2px(activity, 8);
        content.addView(bar, barParams);

        percentText = new TextView(activity);
        percentText.setTextColor(Color.WHITE);
        content.addView(percentText);

        // The width is fixed at 140 dp and the height wraps; show relies on this fixed width to
        // centre the panel horizontally.
        popupWindow = new PopupWindow(content, DisplayUtils.dip2px(activity, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(false);
        // Gives the bar and the label their starting value before the first show.
        update(percent);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Shows the panel centred over v, which must be attached to a window.
     */
    public void show(View v) {
        View content = popupWindow.getContentView();
        // The content is measured by hand because it has no measured height before the popup is
        // shown. The width is forced to the popup's width so text wraps as it will on screen, and
        // the height is left free.
        content.measure(View.MeasureSpec.makeMeasureSpec(popupWindow.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // With TOP|START the offsets count from the window's top-left, the same origin as
        // getLocationInWindow. Example: v at (0, 100) sized 1080x600 with a 420 px wide, 300 px
        // tall panel gives x = 330, y = 250.
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START,
                location[0] + (v.getWidth() - popupWindow.getWidth()) / 2,
                location[1] + (v.getHeight() - content.getMeasuredHeight()) / 2);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    void update(float percent) {
        // Rounds half up, so 49.5 shows as 50%.
        int value = Math.round(percent);
        bar.setProgress(value);
        percentText.setText(value + "%");
    }
}
