package com.alritec.commonlib.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 把传感器角度归为0/90/180/270，仅在归类后的方向变化时回调
 */
public class ScreenOrientationListener extends OrientationEventListener {

    private OnOrientationChangedListener mListener;
    private int mLastOrientation = -1;

    public ScreenOrientationListener(Context context) {
        super(context);
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // 平放时无法判断方向
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int coarse;
        if (orientation > 315 || orientation <= 45) {
            coarse = 0;
        } else if (orientation <= 135) {
            coarse = 90;
        } else if (orientation <= 225) {
            coarse = 180;
        } else {
            coarse = 270;
        }
        if (coarse != mLastOrientation) {
            mLastOrientation = coarse;
            mListener.onOrientationChanged(coarse);
        }
    }

    public interface OnOrientationChangedListener {
        void onOrientationChanged(int orientation);
    }
}
