package com.alritec.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String WITHOUT_SECOND_PATTERN = "yyyy-MM-dd HH:mm";
    private static final String HOUR_MINUTE_PATTERN = "HH:mm";

    /**
     * 毫秒时间戳 -> "yyyy-MM-dd HH:mm"
     */
    public static String transTimeToStrWithoutSecond(long time) {
        return new SimpleDateFormat(WITHOUT_SECOND_PATTERN, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm"
     */
    public static String transTimeToStrWithoutSecond(String time) {
        return transTimeToStrWithoutSecond(transTime2Long(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" -> 毫秒时间戳，无法解析时返回0
     */
    public static long transTime2Long(String time) {
        try {
            return new SimpleDateFormat(FULL_PATTERN, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒时间戳 -> "HH:mm"
     */
    public static String transTimeOnlyHourAndMinute(long time) {
        return new SimpleDateFormat(HOUR_MINUTE_PATTERN, Locale.getDefault()).format(new Date(time));
    }
}
