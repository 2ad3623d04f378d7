package com.beldalix.salezshark.utils;

import android.content.res.Resources;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.app.AppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsing and formatting with explicit patterns. The patterns are applied in English, so
 * month and day names match the server's and Date.toString()'s.
 */
public final class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateUtils() {
    }

    /**
     * Formats the date with the pattern in the device's time zone.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Parses the text with the pattern; null when the text is null or doesn't match.
     */
    public static Date formatDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * Rewrites the text from srcPattern to destPattern, e.g. "25/12/2018" from "dd/MM/yyyy" to
     * "dd-MM-yyyy HH:mm:ss Z"; null when the text is null or doesn't match srcPattern.
     */
    public static String formatDate(String date, String srcPattern, String destPattern) {
        Date parsed = formatDate(date, srcPattern);
        return parsed != null ? formatDate(parsed, destPattern) : null;
    }

    /**
     * A calendar set to the date, or to now when the date is null.
     */
    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * Formats the date with the pattern in UTC.
     */
    public static String changeToUTC(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * How long ago an overdue time was, in its largest whole unit, e.g. "Overdue by 3 days",
     * "Overdue by 1 hour" or "Overdue by 5 minutes".
     */
    public static String getRelativeOverdueTime(long timeInMillis) {
        Resources resources = AppApplication.getInstance().getResources();
        long elapsed = Math.max(0, System.currentTimeMillis() - timeInMillis);
        String span;
        if (elapsed >= DAY) {
            int days = (int) (elapsed / DAY);
            span = resources.getQuantityString(R.plurals.overdue_days, days, days);
        } else if (elapsed >= HOUR) {
            int hours = (int) (elapsed / HOUR);
            span = resources.getQuantityString(R.plurals.overdue_hours, hours, hours);
        } else {
            int minutes = (int) (elapsed / MINUTE);
            span = resources.getQuantityString(R.plurals.overdue_minutes, minutes, minutes);
        }
        return resources.getString(R.string.label_overdue_by, span);
    }
}
