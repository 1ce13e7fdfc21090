package com.alritec.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shows at once on the main thread; from any other thread it is posted to the main looper.
     */
    public static void show(Context context, String msg, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            mainHandler.post(() -> Toast.makeText(context, msg, duration).show());
        }
    }

    /**
     * Shows at once on the main thread; from any other thread it is posted to the main looper.
     */
    public static void showInMainThread(String msg, Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, msg);
        } else {
            showInMainLooper(msg, context);
        }
    }

    /**
     * Always posted to the main looper, so it works from any thread.
     */
    public static void showInMainLooper(String msg, Context context) {
        mainHandler.post(() -> show(context, msg));
    }
}
