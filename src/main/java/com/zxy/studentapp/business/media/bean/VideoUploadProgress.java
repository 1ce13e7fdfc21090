/*
 * Computes the video percentage once in the constructor from current and max through the inherited
 * getProgress, so later superclass changes do not update it.
 */
package com.zxy.studentapp.business.media.bean;

public class VideoUploadProgress extends FileUploadProgress {
    private int videoProgress;

    public VideoUploadProgress(long current, long max) {
        super(current, max);
        videoProgress = getProgress(current,max);
    }

    public int getVideoProgress() {
        return videoProgress;
    }
}
