package com.belnerel.newproductdytt.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bounds of the current week (Monday to Sunday), month, quarter and year, from 00:00:00 of the
 * first day to 23:59:59 of the last.
 */
public class HistoryUtil {
    /** the day the bounds are taken around; null means today */
    static Date day;

    private static Calendar morning() {
        Calendar c = Calendar.getInstance();
        if (day != null) {
            c.setTime(day);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** one second before the start of the day that lies the given days after c */
    private static Date night(Calendar c, int field, int amount) {
        c.add(field, amount);
        c.add(Calendar.SECOND, -1);
        return c.getTime();
    }

    private static Calendar weekStart() {
        Calendar c = morning();
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c;
    }

    private static Calendar monthStart() {
        Calendar c = morning();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    private static Calendar quarterStart() {
        Calendar c = monthStart();
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        return c;
    }

    private static Calendar yearStart() {
        Calendar c = monthStart();
        c.set(Calendar.MONTH, Calendar.JANUARY);
        return c;
    }

    public static Date getTimesWeekmorning() {
        return weekStart().getTime();
    }

    public static Date getTimesWeeknight() {
        return night(weekStart(), Calendar.DAY_OF_MONTH, 7);
    }

    public static Date getTimesMonthmorning() {
        return monthStart().getTime();
    }

    public static Date getTimesMonthnight() {
        return night(monthStart(), Calendar.MONTH, 1);
    }

    public static Date getCurrentQuarterStartTime() {
        return quarterStart().getTime();
    }

    public static Date getCurrentQuarterEndTime() {
        return night(quarterStart(), Calendar.MONTH, 3);
    }

    public static Date getCurrentYearStartTime() {
        return yearStart().getTime();
    }

    public static Date getCurrentYearEndTime() {
        return night(yearStart(), Calendar.YEAR, 1);
    }

    /** yyyy-MM-dd */
    public static String getTimeDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** yyyy */
    public static String getTimeDateYear(Date date) {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
    }
}
