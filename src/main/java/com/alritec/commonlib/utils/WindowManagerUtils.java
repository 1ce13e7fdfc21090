package com.alritec.commonlib.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class WindowManagerUtils {

    /**
     * 是否开启防截屏(由JS enablePrevent设置)，全屏/非全屏切换时保持FLAG_SECURE
     */
    public static boolean isSecure = false;

    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        keepSecure(window);
    }

    public static void smallScreen(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        keepSecure(window);
    }

    /**
     * 软键盘弹出方式："pan" 平移页面，"nothing" 不调整，其它值 调整页面大小
     */
    public static void inputResize(Activity activity, String state) {
        final int mode;
        if ("pan".equals(state)) {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        } else if ("nothing".equals(state)) {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        // Called from the plugin thread, so the window is changed on the UI thread.
        activity.runOnUiThread(() -> activity.getWindow().setSoftInputMode(mode));
    }

    private static void keepSecure(Window window) {
        if (isSecure) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
