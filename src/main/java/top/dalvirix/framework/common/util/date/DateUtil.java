/*
 * Reads date fields, adds years, counts days in a month, converts between Date and text by
 * pattern, and measures the gap between two dates. Every call builds a fresh Calendar or
 * SimpleDateFormat in the default time zone and locale, so results follow the device settings and
 * nothing is shared between threads.
 */
package top.dalvirix.framework.common.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * Calendar.getInstance uses the default zone, so the same Date can give different fields on
     * devices in other zones.
     */
    private static Calendar getCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 获取年份
     */
    public static int getYear(Date date) {
        return getCalendar(date).get(Calendar.YEAR);
    }

    /**
     * 获取月份，1-12
     */
    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0 for January, hence the +1.
        return getCalendar(date).get(Calendar.MONTH) + 1;
    }

    /**
     * 获取日(一个月中的第几天)
     */
    public static int getDay(Date date) {
        return getCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取小时，0-23
     */
    public static int getHour(Date date) {
        return getCalendar(date).get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取某年某月的天数
     * @param year 年
     * @param month 月，1-12
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so no day or hour carried over from now can push the
        // date into the next month before the maximum is read.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // With day 1 set, getActualMaximum returns the length of that month; February of a leap
        // year gives 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 加减年份，years为负数时往前推
     */
    public static Date addYear(Date date, int years) {
        Calendar calendar = getCalendar(date);
        // When the target year lacks the day, Calendar clamps it: February 29 plus one year
        // becomes February 28.
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * 按格式解析日期字符串，解析失败返回null
     * @param dateStr 日期字符串
     * @param pattern 格式，如yyyy-MM-dd HH:mm:ss
     */
    public static Date getDate(String dateStr, String pattern) {
        try {
            // A new formatter per call is needed because SimpleDateFormat is not thread-safe;
            // parse reads from the start of the text and stops where the pattern ends.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按格式把日期转成字符串
     * @param date 日期
     * @param pattern 格式，如yyyy-MM-dd
     */
    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 按格式把日期转成字符串，同getDate(Date, String)
     */
    public static String getStyleTime(Date date, String pattern) {
        return getDate(date, pattern);
    }

    /**
     * 相差的天数(date1 - date2)，不足一天的部分舍去，date1早于date2时为负数
     */
    public static int getIntervalDays(Date date1, Date date2) {
        // Integer division truncates toward zero: 36 hours apart gives 1, and -36 hours gives -1.
        // A day near a daylight-saving change is not 24 hours long, so the result can differ by
        // one from the calendar-day count.
        return (int) ((date1.getTime() - date2.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * 相差的秒数(date1 - date2)，不足一秒的部分舍去
     */
    public static long getIntervalSeconds(Date date1, Date date2) {
        return (date1.getTime() - date2.getTime()) / 1000;
    }
}
