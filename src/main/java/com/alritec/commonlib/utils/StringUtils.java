package com.alritec.commonlib.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Patterns;

public class StringUtils {

    /**
     * 不带#的色值转int，例如"43d2ad" -> 0xff43d2ad，"8043d2ad" -> 0x8043d2ad
     */
    public static int colorNumTrans(String color) {
        return Color.parseColor("#" + color);
    }

    /**
     * 课程id/章节id + 文件名，与FileEncryptUtils保持一致
     */
    public static String getUrlName(String url) {
        return FileEncryptUtils.getUrlName(url);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }
}
