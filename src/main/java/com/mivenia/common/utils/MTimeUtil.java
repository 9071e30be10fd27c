/*
 * Wraps one Date and one SimpleDateFormat that every formatting call shares. The pattern is
 * swapped in before each format, which is why those methods are synchronized.
 */
package com.mivenia.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MTimeUtil {
    private SimpleDateFormat format;
    private Date date;

    public MTimeUtil() {
        date = new Date();
        format = new SimpleDateFormat();
    }

    public MTimeUtil(String timeStr, String formatStr) {
        format = new SimpleDateFormat(formatStr);
        // On a parse failure the error is printed and date stays null, so toString(formatStr) then
        // returns null.
        try {
            date = format.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public Date getDate() {
        return date;
    }

    public MTimeUtil(Date d) {
        date = d;
        format = new SimpleDateFormat();
    }

    /**
     * <p>
     * 把日期按照指定格式转化为字符串。
     *
     * @param time      传入的相对时间0 (January 1, 1970, 00:00:00 GMT)。
     * @param formatStr 日期格式
     */

    public synchronized String toString(long time, String formatStr) {
        // This overwrites the stored date, so a later toyyMMdd, or the object getDate returned,
        // reflects this time too.
        date.setTime(time);
        format.applyPattern(formatStr);
        return format.format(date);
    }

    public synchronized String toString(String formatStr) {
        if (date != null) {
            format.applyPattern(formatStr);
            return format.format(date);
        }
        return null;
    }

    @Override
    public String toString() {
        // The plain form gives a four-digit year, month and day joined by hyphens.
        return toyyMMdd();
    }

    public synchronized String toyyMMdd() {
        return toString("yyyy-MM-dd");
    }
}
