/*
 * Keeps the first child of an activity's content frame sized to the window's visible area, so the
 * layout shrinks when the soft keyboard opens and grows back when it closes. init must run first:
 * it finds that child, caches its FrameLayout params and registers a layout listener, and the
 * other methods depend on those fields. On each layout pass possiblyResizeChildOfContent compares
 * the visible height with the last one seen, sets the child's height (plus the status bar height
 * when fullFlag is set) and records portrait heights for normalHeight to restore.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * <p>
 * Description:重新布局内容视图以调整键盘弹出布局
 * </p>
 */
public class ResizeContentViewListener {
    private static final String TAG = "ResizeContentViewListen";
    private Activity activity;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets the height.
     */
    private int usableHeightPrevious;
    // if it's true, the status bar height is added to the content height when the layout is resized
    private boolean fullFlag = true;
    private FrameLayout.LayoutParams frameLayoutParams;
    private boolean isSoftKeyboardShow = false;
    private int normalheight;
    private static ResizeContentViewListener keyBoardListener;

    public ResizeContentViewListener(Activity activity) {
        this.activity = activity;
    }

    public static ResizeContentViewListener getInstance(Activity activity) {
        // The instance is kept for its activity, and other activities get it too until that
        // activity is destroyed; then the caller's activity gets a new one.
        if (keyBoardListener == null || keyBoardListener.activity.isDestroyed()) {
            keyBoardListener = new ResizeContentViewListener(activity);
        }
        return keyBoardListener;
    }

    public ResizeContentViewListener init() {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            possiblyResizeChildOfContent();
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        return this;
    }

    public void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height hidden means the keyboard is open; e.g. root
            // 2000, visible 1200 gives 800 > 500 (shown), while visible 1900 gives 100 (hidden).
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                isSoftKeyboardShow = true;
            } else {
                isSoftKeyboardShow = false;
            }
            int statusBarHeight = PhoneUtils.getStatusBarHeight(activity);
            frameLayoutParams.height = usableHeightNow + (fullFlag ? statusBarHeight : 0);
            recordNormalHeight();
            // Stored before requestLayout so the layout pass this resize triggers sees an equal
            // height and does not resize again.
            usableHeightPrevious = usableHeightNow;
            mChildOfContent.requestLayout();
        }
    }

    public void hideSoftKeyboard(Context context) {
        //如果软键盘是显示状态，重新计算高度
        if (isSoftKeyboardShow) {
            // Only reapplies the height with the current fullFlag, after the 500 ms delay of
            // statusHeightAdjust.
            statusHeightAdjust(fullFlag);
        }
    }

    public void recordNormalHeight() {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape heights are never recorded, so normalHeight always restores the last portrait
        // height.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            normalheight = frameLayoutParams.height;
        }
    }

    /**
     * 方法说明：恢复竖屏时记录的高度
     */
    public void normalHeight() {
        if (frameLayoutParams != null) {
            frameLayoutParams.height = normalheight;
        }
        mChildOfContent.requestLayout();
    }

    /**
     * 方法说明：头部状态栏高度处理
     *
     * @param fullFlag true 高度加上状态栏高度，false 不加
     */
    public void statusHeightAdjust(boolean fullFlag) {
        this.fullFlag = fullFlag;
        final int statusBarHeight = PhoneUtils.getStatusBarHeight(activity);
        // The visible frame is read when the runnable runs, 500 ms later, while the status bar
        // height is taken at call time.
        mChildOfContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                int heightNow = computeUsableHeight();
                frameLayoutParams.height = heightNow + (fullFlag ? statusBarHeight : 0);
                mChildOfContent.requestLayout();
                recordNormalHeight();
            }
        }, 500);

    }

    /**
     * 方法说明：使用NavigationBar时的适配
     */
    public void firstResizeForNavigation() {
        View decorView = activity.findViewById(android.R.id.content);
        // This is 0 until the content frame has been measured, which would set the child's height
        // to 0.
        final int measuredHeight = decorView.getMeasuredHeight();
        if (frameLayoutParams.height != measuredHeight) {
            frameLayoutParams.height = measuredHeight;
            mChildOfContent.requestLayout();
        }
    }

    //compute the height of the visible display frame
    private int computeUsableHeight() {
        Rect r = new Rect();
        // r will be populated with the coordinates of the area that is still visible.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Example: top 60, bottom 1200 gives 1140; fullFlag adds the status bar height back to
        // this span.
        return (r.bottom - r.top);
    }

}
