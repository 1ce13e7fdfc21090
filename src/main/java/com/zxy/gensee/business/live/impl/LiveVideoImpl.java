package com.zxy.gensee.business.live.impl;

import android.view.View;

/**
 * Wrapper of the SDK's video view.
 */
public interface LiveVideoImpl {

    /**
     * The SDK view itself, which the players take as their video indication.
     */
    View getView();

    void renderDefault();

    void setRenderMode(int mode);

    void setVisibility(int visibility);

    int getVisibility();
}
