package com.velvinor.tabview.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats timestamps for display.
 */
public class DateFormatter {
    private static String fullPattern = "yyyy/MM/dd HH:mm:ss";

    public static String formatFull(long time) {
        // A new formatter is made on each call, since SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat sdfFull = new SimpleDateFormat(fullPattern);
        return sdfFull.format(new Date(time));
    }

    public static String formatTime(long time) {
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        return sdfTime.format(new Date(time));
    }

    public static String formatRelative(long time) {
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");
        Date nowDate = new Date(System.currentTimeMillis());
        Date varDate = new Date(time);
        // Dates are compared as yyyyMMdd numbers. Example: now on the 5th and time on the 4th of the
        // same month gives 1, which is labelled yesterday. Now on the 1st and time on the 30th of the
        // month before gives a larger gap, which falls to the full format.
        int intervalDay = Integer.parseInt(sdfDay.format(nowDate)) - Integer.parseInt(sdfDay.format(varDate));
        String dateString;
        switch (intervalDay) {
            case 0:
                dateString = "今天" + " " + formatTime(time);
                break;
            case 1:
                dateString = "昨天" + " " + formatTime(time);
                break;
            case 2:
                dateString = "前天" + " " + formatTime(time);
                break;
            default:
                dateString = formatFull(time);
                break;
        }
        return dateString;
    }

}
