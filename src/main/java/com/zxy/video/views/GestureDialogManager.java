/*
 * Creates the brightness and volume dialogs lazily and keeps at most one of each. On dismiss it
 * discards them, so the next show builds a fresh one.
 */
package com.zxy.video.views;

import android.app.Activity;
import android.view.View;

public class GestureDialogManager {
    /**
     * 亮度对话框
     */
    private BrightnessDialog mBrightnessDialog = null;
    /**
     * 音量对话框
     */
    private VolumeDialog mVolumeDialog = null;
    private Activity mActivity;


    public GestureDialogManager(Activity activity) {
        mActivity = activity;
    }

    public void showBrightnessDialog(View v, int brightness) {
        if (mBrightnessDialog == null) {
            mBrightnessDialog = new BrightnessDialog(mActivity, brightness);
        }
        // Calls made while the dialog is showing are ignored; use updateBrightnessDialog to change
        // the value then.
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show(v);
            mBrightnessDialog.updateBrightness(brightness);
        }
    }

    public int updateBrightnessDialog(int brightness) {
        // Needs a dialog created by showBrightnessDialog, since the field is null before that and
        // after dismiss.
        mBrightnessDialog.updateBrightness(brightness);

        return brightness;
    }

    public void dismissBrightnessDialog() {
        if (mBrightnessDialog != null && mBrightnessDialog.isShowing()) {
            mBrightnessDialog.dismiss();
        }
        mBrightnessDialog = null;
    }


    /**
     * Also replaces the activity that showVolumeDialog uses later; an existing volume dialog is
     * kept.
     */
    public void initDialog(Activity context, float max) {
        mActivity = context;
        if (mVolumeDialog == null) {
            mVolumeDialog = new VolumeDialog(context, max);
        }
    }

    public void showVolumeDialog(View v, float volume) {
        if (mVolumeDialog == null) {
            mVolumeDialog = new VolumeDialog(mActivity, volume);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show(v);
            mVolumeDialog.updateVolume(volume);
        }
    }

    public float updateVolumeDialog(int volume) {
        // Same precondition as updateBrightnessDialog; returns the value as a float.
        mVolumeDialog.updateVolume((float) volume);

        return (float) volume;
    }

    public void dismissVolumeDialog() {
        if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
            mVolumeDialog.dismiss();
        }
        mVolumeDialog = null;
    }
}
