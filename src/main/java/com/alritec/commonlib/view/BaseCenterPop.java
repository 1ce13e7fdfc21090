package com.alritec.commonlib.view;

import android.app.Activity;
import androidx.annotation.LayoutRes;
import android.view.Gravity;

/**
 * Full-screen popup over the activity's decor view, content centred. It is showing when the
 * constructor returns.
 */
public class BaseCenterPop extends BasePopwindow {

    public BaseCenterPop(Activity activity, @LayoutRes int layout) {
        super(activity, layout, activity.getWindow().getDecorView(), Gravity.CENTER);
    }
}
