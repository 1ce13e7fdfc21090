package com.yongchun.library.model;

import java.io.Serializable;

/**
 * One picture or video on the device: its path, modification time and duration (ms, 0 for pictures).
 */
public class LocalMedia implements Serializable {

    private String path;
    private long time;
    private long duration;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
