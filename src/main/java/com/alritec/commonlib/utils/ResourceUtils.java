package com.alritec.commonlib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static String getString(Context context, @StringRes int id) {
        return context.getResources().getString(id);
    }

    /**
     * The dimension in pixels.
     */
    public static float getDimens(Context context, @DimenRes int id) {
        return context.getResources().getDimension(id);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
