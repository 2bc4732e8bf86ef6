package com.dalnotec.qr.scanning.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtilSI {

    /**
     * Formats the date with a SimpleDateFormat pattern, e.g. "yyyy/MM/dd HH:mm".
     */
    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
