// Stand-in for the QQ connect SDK (com.tencent.tauth), which is not served here. It answers as
// an installed QQ whose user declines: every share calls the given IUiListener.onCancel().
package com.tencent.tauth;

/**
 * Bundle keys and values of Tencent.shareToQzone.
 */
public final class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    /** ArrayList of image URLs. */
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

    private QzoneShare() {
    }
}
