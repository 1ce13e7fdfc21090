/*
 * Logs a message at error level in chunks of at most 3999 characters, recursing while more than
 * one chunk remains. For example, 9000 characters log as 3999, 3999 and 1002. msg must not be
 * null.
 */
package com.alritec.commonlib.utils;

import android.util.Log;

public class LongLogUtil {

    private static int showLength = 3999;
    private static boolean debug = true;

    public static void error(String tag, String msg){
        if (msg.length() > showLength) {
            Log.e(tag, msg.substring(0, showLength));
            if (msg.length() - showLength > showLength){
                LongLogUtil.error(tag, msg.substring(showLength, msg.length()));
            }else {
                Log.e(tag, msg.substring(showLength, msg.length()));
            }
        } else {
            Log.e(tag, msg);
        }
    }

}
