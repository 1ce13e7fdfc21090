package com.zxy.studentapp.business.media.impl;

/**
 * Called after each written block with the bytes sent so far and the file size.
 */
public interface UploadProgressImpl {
    void progressCallback(long sent, long total);
}
