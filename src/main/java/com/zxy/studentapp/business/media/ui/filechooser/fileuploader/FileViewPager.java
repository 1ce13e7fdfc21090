/*
 * A ViewPager with a switch for finger swiping; while it is off, drags do nothing but code can
 * still change pages.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; tab clicks still change pages.
 */
public class FileViewPager extends ViewPager {
    /**
     * Starts on, so the pager swipes like a plain ViewPager until setScanScroll(false) is called.
     */
    private boolean scanScroll = true;

    public FileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits when off, so the pager never takes drags away from its children.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
