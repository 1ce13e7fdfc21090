/*
 * Wraps a full-screen PopupWindow around an inflated layout and shows it during construction, so
 * subclasses already have contentView inflated and on screen when their own constructor body runs.
 */
package com.alritec.commonlib.view;

import android.content.Context;
import androidx.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopwindow {

    protected final Context context;
    protected final View contentView;
    protected final PopupWindow popupWindow;

    public BasePopwindow(Context context, @LayoutRes int layout, View parent, int gravity){
        this.context = context;
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the window's MATCH_PARENT size governs instead.
        contentView = LayoutInflater.from(context).inflate(layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

}
