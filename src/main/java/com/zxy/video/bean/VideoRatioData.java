package com.zxy.video.bean;

/**
 * One entry of VideoInitBean.sourceList: a resolution of the same video. def 4 marks the audio
 * track. path may be relative to the host; size is in bytes; id is the attachment id.
 */
public class VideoRatioData {
    private int def;
    private String path;
    private String name;
    private long size;
    private String id;

    public int getDef() {
        return def;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getId() {
        return id;
    }
}
