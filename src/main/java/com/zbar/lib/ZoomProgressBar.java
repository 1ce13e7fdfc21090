/*
 * Horizontal zoom slider made of a thin grey track across the full width, with a square thumb
 * placed by its left margin. Code sets the thumb through inputProgress with a value from 0 to 100.
 * The user drags the thumb, and each move reports a progress value to the listener. Both
 * directions go through reProgeress, which clamps an x position to the bar and scales it to the
 * thumb's travel so the thumb never overhangs the right end.
 */
package com.zbar.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.studentapp.R;

public class ZoomProgressBar extends RelativeLayout {

    private TextView thumbView;
    private RelativeLayout thumbWrapper;
    private TextView progressView;

    private ZoomProgressListener zoomProgressListener;

    public ZoomProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public ZoomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        progressView = new TextView(context);
        // The track is 3 dp tall and centered, so the vertically centered thumb sits across it.
        RelativeLayout.LayoutParams trackParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 3.0F));
        trackParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressView.setBackgroundColor(context.getResources().getColor(R.color.grey));
        this.addView(progressView, trackParams);

        thumbView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.capture_thumb_width), (int) context.getResources().getDimension(R.dimen.capture_thumb_width));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbView.setBackground(context.getResources().getDrawable(R.drawable.capture_zoom_btn_gb));
        this.addView(thumbView, params);
        // Being clickable makes the inherited onTouchEvent accept the down event, so the later
        // move events that drive dragging reach this view.
        this.setClickable(true);
    }

    public void setProgressListener(ZoomProgressListener zoomProgressListener) {
        this.zoomProgressListener = zoomProgressListener;
    }

    public void inputProgress(float progress) {
        // Maps 0..100 onto the bar's width, which reProgeress scales to the travel width. Width
        // 500 and thumb 50 at progress 50 give x 250 and margin 225. Before layout both widths
        // are 0.
        reProgeress(progress / 100 * this.getMeasuredWidth());
    }

    private void outputProgress(float eventX) {
        reProgeress(eventX);
        // Inverse mapping: x 250 gives 50 with the sizes above. It is unclamped, so dragging past
        // an edge reports values outside 0..100.
        float progress = eventX / this.getMeasuredWidth() * 100;
        if (zoomProgressListener != null) {
            zoomProgressListener.onProgress(progress);
        }
    }

    /**
     * Takes an x in the bar's coordinates and sets the thumb's left margin to that x scaled by the
     * travel width over the bar width.
     */
    private void reProgeress(float eventX) {
        if (eventX < 0) {
            eventX = 0;
        }
        if (eventX > this.getMeasuredWidth()) {
            eventX = this.getMeasuredWidth();
        }
        RelativeLayout.LayoutParams thumbParams = (LayoutParams) thumbView.getLayoutParams();
        // At the right end, with bar 500 and thumb 50, x 500 gives margin 450 and the thumb sits
        // flush with the edge. Before layout the ratio is 0/0, which the int cast turns into a
        // margin of 0.
        thumbParams.leftMargin = (int) ((float) (this.getMeasuredWidth() - thumbView.getMeasuredWidth()) / this.getMeasuredWidth() * eventX);
        thumbView.setLayoutParams(thumbParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves report progress, so a tap without dragging leaves the thumb and the
                // listener unchanged.
                outputProgress(x);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives the drag position as a percentage of the bar width.
     */
    interface ZoomProgressListener {
        void onProgress(float progress);
    }

}
