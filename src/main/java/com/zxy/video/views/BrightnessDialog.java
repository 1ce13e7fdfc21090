package com.zxy.video.views;

import android.app.Activity;

import com.zxy.videolib.R;

/**
 * Window brightness shown while the left side is swiped.
 */
public class BrightnessDialog extends PercentDialog {

    public BrightnessDialog(Activity activity, int percent) {
        super(activity, R.string.video_gesture_brightness, percent);
    }

    /**
     * percent is 0..100.
     */
    public void updateBrightness(int percent) {
        update(percent);
    }
}
