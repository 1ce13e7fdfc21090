/*
 * Converts dp values to pixels and formats millisecond durations as zero-padded hour:minute:second
 * text.
 */
package com.pelvador.uilibs.util;

import android.content.Context;

public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g.
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String converLongTimeToStr(long time) {
        // Input is milliseconds: 3,725,000 gives 1 hour, 2 minutes and 5 seconds, so the result is
        // "01:02:05".
        long hours = time / (1000 * 60 * 60);
        long minutes = (time - hours * (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (time - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
        String hourStr, minuteStr, secondStr;
        if (hours < 10) {
            hourStr = "0" + hours;
        } else {
            hourStr = "" + hours;
        }
        if (minutes < 10) {
            minuteStr = "0" + minutes;
        } else {
            minuteStr = "" + minutes;
        }
        secondStr = seconds < 10 ? "0" + seconds : seconds + "";

        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

}
