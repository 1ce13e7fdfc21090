/*
 * Wraps a Gensee GSDocViewGx built for the given context, returns that SDK view as it is and
 * passes closeDoc on to it.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.content.Context;
import android.view.View;

import com.gensee.view.GSDocViewGx;
import com.zxy.gensee.business.live.impl.LiveDocImpl;

/**
 * Gensee document view behind LiveDocImpl.
 */
public class LiveDocView implements LiveDocImpl {
    /**
     * Created once in the constructor and never replaced, so getView returns the same instance
     * every time.
     */
    private GSDocViewGx docView;

    public LiveDocView(Context context) {
        docView = new GSDocViewGx(context);
    }

    @Override
    public View getView() {
        return docView;
    }

    @Override
    public void closeDoc() {
        docView.closeDoc();
    }
}
