package com.zxy.video.views;

import android.app.Activity;

import com.zxy.videolib.R;

/**
 * Media volume shown while the right side is swiped.
 */
public class VolumeDialog extends PercentDialog {

    public VolumeDialog(Activity activity, float percent) {
        super(activity, R.string.video_gesture_volume, percent);
    }

    /**
     * percent is 0..100.
     */
    public void updateVolume(float percent) {
        update(percent);
    }
}
