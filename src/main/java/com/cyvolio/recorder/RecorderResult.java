package com.cyvolio.recorder;

import java.io.Serializable;

/**
 * A finished recording, returned to the caller in the "arg_result" extra: the file, its length in
 * seconds and the video size.
 */
public class RecorderResult implements Serializable {

    private final String filepath;
    private final int duration;
    private final int width;
    private final int height;

    public RecorderResult(String filepath, int duration, int width, int height) {
        this.filepath = filepath;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String getFilepath() {
        return filepath;
    }
}
