package com.zxy.studentapp.business.media.bean;

/**
 * Options JS passes for taking a photo, parsed from JSON.
 */
public class TakePhotoOptionBean {
    private boolean frontCamera;

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
