package com.alritec.commonlib.utils.hoturl;

/**
 * Receives the URL the web view should load (assets index or a hot-updated copy).
 */
public interface GetUrlCallback {
    void load(String url);
}
