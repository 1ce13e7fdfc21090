package com.zxy.studentapp.business.share;

/**
 * Told by ShareController whether the page is collected after a collect or cancel request, so
 * the share sheet can switch its collect icon.
 */
public interface UpdateCallback {

    void updataCollectView(boolean isCollected);
}
