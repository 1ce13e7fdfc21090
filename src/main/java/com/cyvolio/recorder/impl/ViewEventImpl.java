package com.cyvolio.recorder.impl;

/**
 * Events from the recorder's views.
 */
public interface ViewEventImpl {

    void back();

    void exchangeCameraIndex();

    /**
     * The record button was touched down.
     */
    void onRecorderBtnTouched();

    /**
     * The record button is held: recording starts.
     */
    void onRecorderBtnPressed();

    /**
     * The record button was released.
     */
    void onRecorderBtnUp();

    /**
     * Zooms one step in or out and returns the zoom ratio in hundredths (100 = 1x).
     */
    int zoom(boolean zoomIn);
}
