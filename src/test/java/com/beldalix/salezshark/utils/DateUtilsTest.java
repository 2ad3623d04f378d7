/*
 * Checks DateUtils' parsing and formatting, some of it under a changed default locale or time
 * zone. Both defaults are captured when JUnit makes the test instance and restored after each
 * test, so a changed locale or zone never reaches later tests.
 */
package com.beldalix.salezshark.utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The date texts the app exchanges with the server and shows: reformatting between patterns,
 * English names whatever the device language, UTC stamps, and the overdue label.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60 * 1000L;

    private final Locale locale = Locale.getDefault();
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreDevice() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void textIsRewrittenFromOnePatternToAnother() {
        assertEquals("2018-12-25", DateUtils.formatDate("25/12/2018", "dd/MM/yyyy", "yyyy-MM-dd"));
        // Text that does not fit the input pattern gives null rather than an exception.
        assertNull(DateUtils.formatDate("2018-12-25", "dd/MM/yyyy", "yyyy-MM-dd"));
    }

    @Test
    public void monthNamesAreEnglishWhateverTheDeviceLanguage() {
        Locale.setDefault(Locale.GERMAN);
        // Month 11 is December, as Calendar months count from 0.
        Date christmas = new GregorianCalendar(2018, 11, 25).getTime();

        assertEquals("Dec 25, 2018", DateUtils.formatDate(christmas, "MMM dd, yyyy"));
        assertEquals(christmas, DateUtils.formatDate("Dec 25, 2018", "MMM dd, yyyy"));
    }

    @Test
    public void utcStampIgnoresTheDeviceTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));

        assertEquals("1970-01-01 00:00:00", DateUtils.changeToUTC(new Date(0), "yyyy-MM-dd HH:mm:ss"));
        // The same instant formatted in the device zone is 5 h 30 min ahead of UTC.
        assertEquals("1970-01-01 05:30:00", DateUtils.formatDate(new Date(0), "yyyy-MM-dd HH:mm:ss"));
    }

    @Test
    public void overdueIsToldInItsLargestWholeUnit() {
        long now = System.currentTimeMillis();

        // Each offset sits just past a boundary (an hour, a minute, a second over), so time
        // passing before the call cannot drop it below; 3 days 1 hour reads as "3 days", 61
        // minutes as singular "1 hour".
        assertEquals("Overdue by 3 days", DateUtils.getRelativeOverdueTime(now - 3 * 24 * 60 * MINUTE - 60 * MINUTE));
        assertEquals("Overdue by 1 hour", DateUtils.getRelativeOverdueTime(now - 61 * MINUTE));
        assertEquals("Overdue by 5 minutes", DateUtils.getRelativeOverdueTime(now - 5 * MINUTE - 1000));
    }
}
