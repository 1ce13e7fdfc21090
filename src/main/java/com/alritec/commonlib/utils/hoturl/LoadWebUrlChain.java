package com.alritec.commonlib.utils.hoturl;

/**
 * One link of the chain that picks the start page URL.
 */
public interface LoadWebUrlChain {
    String loadUrl();
}
