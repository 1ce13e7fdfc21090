package com.zxy.studentapp.business.media.impl;

import java.util.ArrayList;

/**
 * Uploads local files and reports the results to JS.
 */
public interface UploadBusinessImpl {
    void upload(ArrayList<String> paths, UploadProgressImpl uploadProgressImpl);
}
