package com.daltara.spsresident.utils;

import com.daltara.spsresident.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting and parsing in the default time zone.
 * <p>
 * Times from the server come in seconds for some fields and in milliseconds for others, and
 * callers pass both (some multiply by 1000 first). Every formatting method therefore reads a
 * value below 100,000,000,000 as seconds: as milliseconds that would be before March 1973, as
 * seconds it is before the year 5000.
 */
public class DateUtils {
    private static final long SECONDS_LIMIT = 100000000000L;

    private static long toMillis(long time) {
        return Math.abs(time) < SECONDS_LIMIT ? time * 1000L : time;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /**
     * e.g. "2018-01-08 14:05"
     */
    public static String formatData(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * e.g. "2018-01-08 14:05:09"; the date and the time are split at the space by some callers.
     */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * e.g. "2018-01-08"; the form dateToLong reads back once a time is appended.
     */
    public static String formatYearMonthDay(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * e.g. "01-08 14:05"
     */
    public static String formatShortData(long time) {
        return format("MM-dd HH:mm", time);
    }

    /**
     * The weekday as the app's own day names (R.string.sunday to R.string.saturday), so the
     * result can be compared with those strings.
     */
    public static String formatWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return StringUtils.getString(R.string.sunday);
            case Calendar.MONDAY:
                return StringUtils.getString(R.string.monday);
            case Calendar.TUESDAY:
                return StringUtils.getString(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return StringUtils.getString(R.string.wednesday);
            case Calendar.THURSDAY:
                return StringUtils.getString(R.string.thursday);
            case Calendar.FRIDAY:
                return StringUtils.getString(R.string.friday);
            default:
                return StringUtils.getString(R.string.saturday);
        }
    }

    /**
     * e.g. "14:05:09"
     */
    public static String formatHourMinuteSecond(long time) {
        return format("HH:mm:ss", time);
    }

    /**
     * Date part of the token sent to the settlement web pages, e.g. "20180108".
     */
    public static String formatSettleData(long time) {
        return format("yyyyMMdd", time);
    }

    /**
     * Date of an earlier day, e.g. "2018-01-08".
     */
    public static String longDateToStrDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * Time of day for today's entries, e.g. "14:05".
     */
    public static String longDateToStrTime(long time) {
        return format("HH:mm", time);
    }

    /**
     * e.g. "2018年01月08日"
     */
    public static String toYearMonthDay(long time) {
        return format("yyyy年MM月dd日", time);
    }

    /**
     * e.g. "2018年01月08日 14:05"
     */
    public static String formatDataToChinaSimple(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Formats a timestamp given as text with the given pattern; "" when the text is empty or not
     * a number.
     */
    public static String timeStamp2Date(String timestamp, String format) {
        if (timestamp == null || timestamp.isEmpty() || "null".equals(timestamp)) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            return format(format, Long.parseLong(timestamp.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text (a bare "yyyy-MM-dd" is read as its
     * midnight); 0 when the text cannot be read.
     */
    public static long dateToLong(String date) {
        if (date == null) {
            return 0;
        }
        String pattern = date.trim().length() <= 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Day of the month of a "yyyy-MM-dd" date, e.g. 8 for "2018-01-08"; 0 when it cannot be read.
     */
    public static int getDateInt(String date) {
        long time = dateToLong(date);
        if (time == 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Milliseconds of today's 00:00:00.
     */
    public static long getZeroHourToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Now moved by the given number of months (negative goes back), in milliseconds.
     */
    public static long getAddMonthTimeMillis(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    /**
     * Days of the month of the current week, Sunday to Saturday, e.g. ["07", "08", ... "13"].
     */
    public static List<String> getDate() {
        List<String> dates = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("dd", Locale.getDefault());
        for (Long time : getDateLong()) {
            dates.add(format.format(new Date(time)));
        }
        return dates;
    }

    /**
     * Milliseconds of 00:00 of each day of the current week, Sunday to Saturday.
     */
    public static List<Long> getDateLong() {
        List<Long> dates = new ArrayList<Long>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getZeroHourToday());
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 7; i++) {
            dates.add(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
