package com.zxy.gensee.business.live.impl;

import android.view.View;

/**
 * Wrapper of the SDK's document view.
 */
public interface LiveDocImpl {

    /**
     * The SDK view itself, which the players take as their document view.
     */
    View getView();

    void closeDoc();
}
