/*
 * Shows a full-screen popup with a loading layout over an activity and removes it later; both
 * steps run on the UI thread, so the object can be created and dismissed from any thread.
 */
package com.zxy.studentapp.business.media.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zxy.studentapp.R;

public class TransLoading {
    Activity activity;
    /**
     * A one-element array lets the lambda assign the popup while the field stays final; the slot
     * stays null until the posted creation runs.
     */
    final PopupWindow[] popupWindow = new PopupWindow[1];
    public TransLoading(Activity activity) {
        this.activity = activity;
        activity.runOnUiThread(()->{
            popupWindow[0] = new PopupWindow(LayoutInflater.from(activity).inflate(R.layout.trans_loading_layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow[0].setOutsideTouchable(true);
            popupWindow[0].setTouchable(true);
            popupWindow[0].showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        });
    }

    public void dimiss() {
        new Handler(Looper.getMainLooper()).post(()->{
            // Always queued on the UI thread, behind a creation posted before it, so the dismiss
            // runs after the popup exists.
            popupWindow[0].dismiss();
        });
    }
}
