/*
 * Formats times for display: a millisecond timestamp as a date and minute, and a second count as a
 * Chinese duration.
 */
package com.melranex.imkakajishi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒时间戳显示为"yyyy-MM-dd HH:mm"
     */
    public static String getShowTime(long millis) {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared. The device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 秒数显示为时长，例如90为"1分30秒"，3700为"1小时1分40秒"；负数按0算
     */
    public static String getTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        // For 3700: hours = 1, 3700 % 3600 = 100, then 100 / 60 = 1 minute, and 3700 % 60 = 40
        // seconds.
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d小时%d分%d秒", hours, minutes, secs);
        }
        // Zero lower parts still print, e.g. 3600 gives 1小时0分0秒.
        if (minutes > 0) {
            return String.format(Locale.CHINA, "%d分%d秒", minutes, secs);
        }
        return String.format(Locale.CHINA, "%d秒", secs);
    }
}
