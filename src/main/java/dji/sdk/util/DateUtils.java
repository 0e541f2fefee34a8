/*
 * Formats today's date as yyyy-MM-dd and parses such strings back strictly. Each call builds its
 * own SimpleDateFormat, so no formatter instance is shared between calls.
 */
package dji.sdk.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the yyyy-MM-dd form that names the day's log file.
 * 
 */
public class DateUtils
{
    private static final String YMD = "yyyy-MM-dd";

    public static String getSystemTimeOnlyYMD()
    {
        return new SimpleDateFormat(YMD, Locale.US).format(new Date());
    }

    /**
     * The date a yyyy-MM-dd string names, or null when the whole string is not such a date.
     */
    public static Date string2Date(String str)
    {
        if (str == null)
        {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.US);
        // Non-lenient parsing rejects out-of-range fields, so month 02 with day 30 gives null
        // instead of rolling over into the next month.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(str, position);
        // parse stops at the first character it cannot use; comparing the index with the length
        // rejects trailing text, such as a time written after the date.
        if (date == null || position.getIndex() != str.length())
        {
            return null;
        }
        return date;
    }
}
