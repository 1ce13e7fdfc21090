package com.cyvolio.recorder.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Recorder options parsed from the caller's recordVideoOption JSON.
 */
public class ConfigBean implements Serializable {

    /**
     * Whether the switch-camera button is shown.
     */
    private boolean flipCamera;
    /**
     * Tip shown over the preview; nothing is shown when empty.
     */
    private String message;
    @SerializedName(value = "frontCamera", alternate = {"isFrontCamera"})
    private boolean frontCamera;
    /**
     * Chooses the "too short" tip: false gives the one naming the minimum length.
     */
    private boolean abortRecord;

    public boolean getFlipCamera() {
        return flipCamera;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean getAbortRecord() {
        return abortRecord;
    }
}
