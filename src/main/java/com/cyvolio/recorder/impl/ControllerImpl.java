package com.cyvolio.recorder.impl;

import android.util.DisplayMetrics;

import kotlin.Pair;

/**
 * What the recorder controller needs from its host screen.
 */
public interface ControllerImpl {

    void back();

    DisplayMetrics getDisplayMetrix();

    /**
     * @param duration length in tenths of a second
     * @param size     video width and height
     */
    void previewVideo(int duration, Pair<Integer, Integer> size);
}
