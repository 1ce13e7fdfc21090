/*
 * Resizes an activity's content view to the visible window area on every global layout, and
 * reports which case applied through a three-way callback. The constructor registers the listener
 * on the first child of the content frame, so the layout must be set before construction.
 * possiblyResizeChildOfContent then compares the visible and root heights and sets the child's
 * height.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 软键盘弹出监听回调
 */
public class BaseResizeScreenListener {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize logic.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private SizeChangeCallback sizeChangeCallback;
    private Activity activity;
    private boolean fullFlag;

    public BaseResizeScreenListener(Activity activity, boolean fullFlag, SizeChangeCallback sizeChangeCallback) {
        this.fullFlag = fullFlag;
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        this.sizeChangeCallback = sizeChangeCallback;
    }

    public void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();//当前屏幕可见的高度
        int rootViewHeight = mChildOfContent.getRootView().getHeight();//根布局的高度
        // Work is skipped when the visible height is unchanged, so the layout pass triggered by
        // requestLayout does not resize again.
        if (usableHeightNow != usableHeightPrevious) {
            int heightDifference = rootViewHeight - usableHeightNow;//屏幕高度减去可见的高度
            // Example: a root of 2000 and a visible height of 1200 give a difference of 800, which
            // is over 500, so it is treated as the keyboard being shown and the height becomes
            // 1200.
            if (heightDifference > (rootViewHeight / 4)) {//如果大于屏幕的1/4，可能键盘弹起，也可能隐藏了导航栏或者状态栏
                frameLayoutParams.height = usableHeightNow;//则判定为键盘弹起，重新设置布局的高度
                sizeChangeCallback.keyboradCallback(frameLayoutParams.height);
            } else {//键盘收起
                int status = PhoneUtils.getStatusBarHeight(activity);
                int naviagte = PhoneUtils.getNavigationBarHeight(activity);
                //判断设备导航栏是否隐藏
                boolean hasNavigationBar = PhoneUtils.checkDeviceHasNavigationBar(activity);
                //隐藏了就要去掉navigateHeight
                if (hasNavigationBar && (status + naviagte) == heightDifference) {
                    // With a status bar of 60, a navigation bar of 120 and a difference of exactly
                    // 180, the height is 2000 - 120 - 60 = 1820, or 1880 when fullFlag keeps the
                    // status bar area.
                    frameLayoutParams.height = rootViewHeight - naviagte - (!fullFlag ? status : 0);
                    sizeChangeCallback.normalCallback(frameLayoutParams.height);//直接重置高度

                } else {
                    frameLayoutParams.height = rootViewHeight - (!fullFlag ? status : 0);//根布局高度减去状态栏的高度
                    sizeChangeCallback.navigateCallback(frameLayoutParams.height);
                }
            }
            mChildOfContent.requestLayout();//请求重新布局
            usableHeightPrevious = usableHeightNow;
        }
    }

    //获取用户界面的可见高度
    private int computeUsableHeight() {
        Rect r = new Rect();
        //获取当前界面可视部分
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //返回当前界面的可见高度，即屏幕高度去除状态栏高度和底部虚拟按键高度
        return r.bottom - r.top;
    }

    public interface SizeChangeCallback {

        void keyboradCallback(int newSize);

        void normalCallback(int newSize);

        void navigateCallback(int newSize);
    }
}
