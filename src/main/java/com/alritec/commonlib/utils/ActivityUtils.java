package com.alritec.commonlib.utils;

import android.app.Activity;

public class ActivityUtils {

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
