package com.renrira.ssms.util;

import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /* a UTC calendar with every field cleared (1 Jan 1970, 00:00) */
    public static Calendar getClearedUTC() {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.clear();
        return calendar;
    }

    /* today's local date as midnight UTC, the form date pickers use */
    public static long todayInUtcMilliseconds() {
        Calendar now = Calendar.getInstance();
        Calendar utc = getClearedUTC();
        utc.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * Formats a range of UTC dates: both ends with the short pattern when the range lies in
     * the current year, the end with the long one when it lies in another year, and both
     * with the long one when the range spans years.
     */
    public static Pair<String, String> getDateRangeString(long start, long end, String shortPattern, String longPattern) {
        Calendar startCalendar = getClearedUTC();
        startCalendar.setTimeInMillis(start);
        Calendar endCalendar = getClearedUTC();
        endCalendar.setTimeInMillis(end);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        String startPattern = longPattern, endPattern = longPattern;
        if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
            startPattern = shortPattern;
            if (startCalendar.get(Calendar.YEAR) == thisYear) {
                endPattern = shortPattern;
            }
        }
        return Pair.create(format(start, startPattern, UTC), format(end, endPattern, UTC));
    }

    /**
     * "Today", "Yesterday" or "Tomorrow" for near days, the day and month otherwise
     * (with the year when asked and it is not this year), then the time when asked.
     */
    public static String socialDateFormat(Date date, boolean showTime, boolean showYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar today = Calendar.getInstance();

        String day;
        if (isSameDay(calendar, today)) {
            day = "Today";
        } else if (isDayAfter(today, calendar)) {
            day = "Tomorrow";
        } else if (isDayAfter(calendar, today)) {
            day = "Yesterday";
        } else if (showYear && calendar.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            day = format(date.getTime(), "d MMM, yyyy", TimeZone.getDefault());
        } else {
            day = format(date.getTime(), "d MMM", TimeZone.getDefault());
        }

        if (showTime) {
            return day + ", " + format(date.getTime(), "hh:mm a", TimeZone.getDefault());
        }
        return day;
    }

    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isDayAfter(Calendar first, Calendar second) {
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.DAY_OF_YEAR, 1);
        return isSameDay(next, second);
    }

    private static String format(long millis, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(millis));
    }
}
