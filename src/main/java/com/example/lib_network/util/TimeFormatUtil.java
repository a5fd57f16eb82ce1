package com.example.lib_network.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {

    /** Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String getNormalTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
