package com.alritec.commonlib.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child (a list). Pulling the child down while it is at its top and letting go
 * past the header height starts a refresh: a spinner shows above the child and the listener fires.
 * setRefreshing(false) puts the child back.
 */
public class PullToRefreshView extends FrameLayout {
    private static final int HEADER_DP = 56;
    private final ProgressBar progressBar;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (HEADER_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        progressBar = new ProgressBar(context);
        int size = headerHeight * 2 / 3;
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.topMargin = (headerHeight - size) / 2;
        progressBar.setVisibility(GONE);
        addView(progressBar, params);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Shows or hides the spinner and moves the child below it or back to the top.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        View target = getTarget();
        if (target != null) {
            target.animate().translationY(refreshing ? headerHeight : 0).setDuration(200).start();
        }
    }

    /**
     * Starts a refresh from code: spinner on, then the listener.
     */
    public void refreshView() {
        setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressBar) {
                return child;
            }
        }
        return null;
    }

    /**
     * A downward drag past the touch slop, while the child cannot scroll further up, is a pull.
     */
    private boolean startPull(MotionEvent ev) {
        View target = getTarget();
        if (!dragging && !refreshing && target != null && !target.canScrollVertically(-1)
                && ev.getY() - downY > touchSlop) {
            dragging = true;
            progressBar.setVisibility(VISIBLE);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev)) {
                    // The child follows the finger at half speed, at most two header heights.
                    float offset = Math.max(0, (ev.getY() - downY - touchSlop) / 2);
                    target.setTranslationY(Math.min(offset, headerHeight * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (target.getTranslationY() >= headerHeight) {
                        refreshView();
                    } else {
                        setRefreshing(false);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
