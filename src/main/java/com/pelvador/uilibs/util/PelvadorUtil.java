package com.pelvador.uilibs.util;

import com.pelvador.uilibs.PushParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PelvadorUtil {

    /**
     * Domain of the address derived from the user id for the broadcast registration.
     */
    private static final String EMAIL_DOMAIN = "@example.com";

    /**
     * Join id of the current user in the webinar; the Q&A "only mine" filter compares against it.
     * Set by the watch screen on entering a webinar.
     */
    public static String joinId = "";

    /**
     * The broadcast registration needs an e-mail; it is built from the user id (the push key),
     * e.g. "1001" gives "1001@example.com".
     */
    public static String getEmail(PushParam param) {
        return param.key + EMAIL_DOMAIN;
    }

    /**
     * Inserts item before the first element e for which compare(e, item) is true, or appends it
     * when there is none.
     */
    public static <T> void insertListWithTimeTemp(List<T> list, T item, TimeCompare<T> compare) {
        for (int i = 0; i < list.size(); i++) {
            if (compare.compare(list.get(i), item)) {
                list.add(i, item);
                return;
            }
        }
        list.add(item);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to ms since the epoch; 0 when the text cannot be parsed.
     */
    public static long transTimeStr2long(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Seconds as "HH:MM:SS" without wrapping at 24 hours, e.g. 3723 gives "01:02:03".
     */
    public static String countTime2Str(int time) {
        int hours = time / 3600;
        int minutes = time % 3600 / 60;
        int seconds = time % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public interface TimeCompare<T> {
        boolean compare(T existing, T item);
    }
}
