package com.zxy.studentapp.business.media.impl;

/**
 * One upload connection: upload blocks and returns the response body, interrupt stops it between
 * blocks.
 */
public interface UploadConWrapper {
    String upload(UploadProgressImpl uploadProgressImpl);

    void interrupt();
}
