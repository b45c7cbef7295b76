/*
 * Checks DateTimeConverter's time-of-day label, its formatted dates and its handling of bad input.
 * The boundary test moves the default time zone so that the local clock reads a chosen hour. The
 * zone and locale are JVM-wide, so restore puts both back after each test.
 */
package lk.bhasha.hirunews.app_v2.utils;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.Locale;
import java.util.TimeZone;

import lk.bhasha.hirunews.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateTimeConverterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before any test changes the zone or the locale.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    // Hours 0-11 morning, 12-15 afternoon, 16-20 evening, 21-23 night (zone set so it is hour:30 now).
    @Test
    public void dayTimeStatusBoundaries() {
        // Each boundary is tried from both sides, for example 11 as morning and 12 as afternoon.
        int[] hours = {0, 11, 12, 15, 16, 20, 21, 23};
        int[] names = {R.string.time_morning, R.string.time_morning, R.string.time_afternoon, R.string.time_afternoon,
                R.string.time_evening, R.string.time_evening, R.string.time_night, R.string.time_night};
        for (int i = 0; i < hours.length; i++) {
            // Minutes past UTC midnight are epochSecond / 60 % 1440, and the offset is the target
            // minute (hour × 60 + 30) minus that. floorMod keeps it within 0..1439, so the sign is
            // always +. For example, at 10:00 UTC (600) with target hour 0: 30 − 600 = −570,
            // giving 870, or GMT+14:30, which reads as local 00:30. The extra half hour keeps the
            // clock away from the hour's edges.
            long offset = Math.floorMod(hours[i] * 60 + 30 - Instant.now().getEpochSecond() / 60 % 1440, 1440);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
            assertEquals("hour " + hours[i], app.getString(names[i]), DateTimeConverter.getDayTimeStatus(app));
        }
    }

    // A "yyyy-MM-dd HH:mm:ss" time shows as weekday date and HH:mm; getLocalDate names follow the app language.
    @Test
    public void convertsAndLocalizesDates() {
        // Gives two parts: the shown date, then the time as HH:mm.
        CharSequence[] shown = DateTimeConverter.convertDateAndTimeForShow("2024-06-20 07:05:30");
        assertEquals("Thursday 20 June 2024", shown[0].toString());
        assertEquals("07:05", shown[1].toString());
        assertEquals("Friday, 7 June 2024", DateTimeConverter.getLocalDate("2024-06-07", app));
        // Switches the app language to "si"; getLocalDate then gives Sinhala day and month names.
        LocalHelper_V2.setSetLocal(app, "si");
        assertEquals("සිකුරාදා, 7 ජූනි 2024", DateTimeConverter.getLocalDate("2024-06-07", app));
    }

    // A date in another form shows blank rather than failing.
    @Test
    public void otherDateFormsShowBlank() {
        // Both parts come back empty, not null, since toString is called on each.
        CharSequence[] shown = DateTimeConverter.convertDateAndTimeForShow("");
        assertEquals("", shown[0].toString() + shown[1]);
        // A date with slashes does not match "yyyy-MM-dd", so the result is blank.
        assertEquals("", DateTimeConverter.getLocalDate("20/06/2024", app));
    }
}
