package com.zxy.video.impl;

/**
 * Work the player hands back to its host: the local first-use record and the m3u8 token request.
 */
public interface VideoBusinessDbCb {
    /**
     * Records that the speed guide has been seen by userid.
     */
    void setFistUse(boolean status, String userid);

    /**
     * Requests the m3u8 token for attachmentId from url.
     */
    void m3u8Token(String attachmentId, String url);
}
