/*
 * Date arithmetic and day truncation built on Calendar. Local methods use the default time zone
 * and getCurrentDayUTC uses UTC. clearTime zeroes the time of day in whichever zone its calendar
 * has, and the formatter turns a duration into hours, minutes and seconds.
 */
package com.cylelix.framework.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. Calendars and dates passed in are never changed; a new one is returned.
 */
public class DateUtils {

    private static final long WEEK_IN_MILLISECONDS = TimeUnit.DAYS.toMillis(7);

    public static Date now() {
        return new Date();
    }

    public static Calendar addDays(Calendar calendar, int days) {
        // The clone keeps the caller's calendar unchanged.
        Calendar result = (Calendar) calendar.clone();
        // Adding to the day of year rolls over year ends, and a negative count goes back.
        result.add(Calendar.DAY_OF_YEAR, days);
        return result;
    }

    public static Date addDays(Date date, int days) {
        // The default time zone decides where the days begin.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return addDays(calendar, days).getTime();
    }

    public static Date addMinutes(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    /**
     * Start of the given date's UTC day, in seconds since the epoch.
     */
    public static long getCurrentDayUTC(Date date) {
        // With UTC the day boundary does not depend on the device's zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        clearTime(calendar);
        // A time 90000 seconds after the epoch gives 86400.
        return TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
    }

    /**
     * The same day at midnight, local time.
     */
    public static Date getOnlyDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);
        return calendar.getTime();
    }

    public static Calendar todayCleanedDate() {
        Calendar calendar = Calendar.getInstance();
        clearTime(calendar);
        return calendar;
    }

    public static boolean isToday(Date date) {
        // Both dates are truncated to local midnight before comparing; null gives false.
        return date != null && getOnlyDate(date).equals(getOnlyDate(now()));
    }

    /**
     * Saturday and Sunday, read in the calendar's own time zone.
     */
    public static boolean isWeekend(Calendar calendar, Locale locale) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    public static boolean isMoreThanAWeekOld(long timeInMilliseconds) {
        // Strictly more than seven days; exactly one week old, or a time in the future, gives
        // false.
        return now().getTime() - timeInMilliseconds > WEEK_IN_MILLISECONDS;
    }

    public static String getCurrentTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * "hh:mm:ss"; 3723000 gives "01:02:03".
     */
    public static String convertTimeInMillisecondsToHoursMinutesSeconds(Long timeInMilliseconds) {
        // null is treated as zero, giving "00:00:00".
        long time = timeInMilliseconds == null ? 0 : timeInMilliseconds;
        // Hours are not taken modulo 24: 90000000 ms gives "25:00:00". Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) % 60,
                TimeUnit.MILLISECONDS.toSeconds(time) % 60);
    }

    private static void clearTime(Calendar calendar) {
        // HOUR_OF_DAY rather than HOUR, so the result is midnight whatever the AM/PM field held.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
