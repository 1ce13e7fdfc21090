/*
 * FrameLayout that claims all touch input by intercepting every event, so its child views never
 * receive touches.
 */
package com.pelvador.uilibs.watch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * H5 Doc接管所有事件
 */
public class H5DocFrameLayout extends FrameLayout {
    public H5DocFrameLayout(Context context) {
        super(context);
    }

    public H5DocFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5DocFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true even for ACTION_DOWN sends each gesture to this layout's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
