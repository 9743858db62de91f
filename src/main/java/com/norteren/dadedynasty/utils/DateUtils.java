package com.norteren.dadedynasty.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for file names.
 */
public class DateUtils {

    /**
     * A photo file name made from the current time, e.g. "_20240131_142501_123.jpg"; callers put
     * their own prefix in front.
     */
    public static String getPhotoFileName() {
        SimpleDateFormat format = new SimpleDateFormat("'_'yyyyMMdd_HHmmss_SSS'.jpg'", Locale.US);
        return format.format(new Date());
    }
}
