package com.cyvolio.recorder.tools;

import android.content.Context;
import android.view.OrientationEventListener;

import com.cyvolio.recorder.controller.MediaRecorderManager;

/**
 * Follows the device rotation and hands it, rounded to 0/90/180/270, to the recorder so the video
 * is tagged upright.
 */
public class OrientationImpl extends OrientationEventListener {

    private final MediaRecorderManager mediaRecorderManager;

    public OrientationImpl(Context context, MediaRecorderManager mediaRecorderManager) {
        super(context);
        this.mediaRecorderManager = mediaRecorderManager;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        mediaRecorderManager.setOrientation((orientation + 45) / 90 * 90 % 360);
    }
}
