// Stand-in for the Gensee live/VOD SDK (native, not served here): the SDK's log, written to logcat.
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
