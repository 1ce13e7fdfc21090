package com.zxy.studentapp.business.media.bean;

/**
 * Upload progress sent to JS as JSON: bytes sent so far and the file size.
 */
public class FileUploadProgress {
    private long current;
    private long max;

    public FileUploadProgress(long current, long max) {
        this.current = current;
        this.max = max;
    }

    /**
     * Whole percent, e.g. 512 of 2048 gives 25.
     */
    protected int getProgress(long current, long max) {
        return (int) (current * 100 / max);
    }
}
