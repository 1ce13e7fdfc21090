package com.alritec.commonlib.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Debounced click listener: a click within INTERVAL ms of the last accepted click goes to
 * onFastClick, any other click to onSingleClick.
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        } else {
            onFastClick(v);
        }
    }

    protected abstract void onSingleClick(View v);

    protected abstract void onFastClick(View v);
}
