package com.alritec.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class DisplayUtils {

    /**
     * 点击区域每边扩大的距离(dp)
     */
    private static final int EXPAND_TOUCH_DP = 10;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 扩大view的点击区域，由父布局代理触摸事件
     */
    public static void expandTouchArea(Activity activity, View view) {
        final View parent = (View) view.getParent();
        final int expand = dip2px(activity, EXPAND_TOUCH_DP);
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.inset(-expand, -expand);
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }

    /**
     * 把图片资源的非透明部分统一替换成指定颜色
     */
    public static Bitmap transImgColor(Context context, @DrawableRes int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        drawable.draw(canvas);
        return bitmap;
    }
}
