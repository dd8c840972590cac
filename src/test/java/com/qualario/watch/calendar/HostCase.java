/*
 * Shared setup for tests that drive the program through WatchHost. Each test starts with a fixed
 * default zone, a reset currentScene, and pending preferences that show calendar 1 with HOLIDAYS
 * as the holiday calendar. Helpers insert events into the calendar provider, turn days into
 * month-grid cells, and read the per-cell text that WatchHost prints for an image. Tests add more
 * settings to prefs and then call open, which commits them and starts and resumes the program.
 */
package com.qualario.watch.calendar;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import com.qualario.watch.calendar.data.GlobalInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import standin.WatchHost;

/** Starts the program as the host does: the extension service with the host and calendar stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    static final int HOLIDAYS = 9;
    WatchHost host;
    SharedPreferences.Editor prefs;
    Calendar today;

    @Before
    public void setUp() {
        // A fixed zone makes local midnights and day arithmetic the same on every machine; one
        // test sets another zone after this.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        // currentScene is static, so without this reset a screen name from the previous test would
        // carry over.
        GlobalInfo.currentScene = "";
        // The editor is left uncommitted so that a test can add settings before open commits them
        // all at once.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("display_calendars", "1").putLong("holiday_calendar", HOLIDAYS);
        host = new WatchHost(CalendarExtensionService.class, null);
        today = day(0);
    }

    void open() {
        prefs.commit();
        host.start();
        host.resume();
    }

    /** Local midnight, n days from today. */
    static Calendar day(int n) {
        Calendar day = Calendar.getInstance();
        // Day-of-month overflow carries: n = -3 on the 2nd lands on the last day but one of the
        // previous month. The millisecond is cleared separately because this set leaves it as it
        // was.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) + n, 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    static Calendar date(int year, int month, int dayOfMonth) {
        Calendar day = day(0);
        // Only year, month and day change, so the time stays midnight. Out-of-range values carry,
        // so day 31 of a 30-day month becomes the 1st of the next, which the 31-day-month search
        // in JobsTest relies on.
        day.set(year, month, dayOfMonth);
        return day;
    }

    /** A timed event from hour to hour of that day. */
    static long timed(long calendar, Calendar day, int fromHour, int toHour, String title) {
        // Hours are added as fixed milliseconds from local midnight, so on a day with a clock
        // change the event's wall-clock hours can be off by one.
        return event(calendar, day.getTimeInMillis() + fromHour * 3600000L, day.getTimeInMillis() + toHour * 3600000L, 0, title);
    }

    /** An all-day event of that day, stored at UTC midnights as the calendar stores them. */
    static long allDay(long calendar, Calendar day, String title) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        // Year, month and day come from the local day and are set at UTC midnight, so the all-day
        // bounds do not depend on the default zone.
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return event(calendar, utc.getTimeInMillis(), utc.getTimeInMillis() + 86400000L, 1, title);
    }

    static long event(long calendar, long begin, long end, int allDay, String title) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.ALL_DAY, allDay);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, title + " place");
        values.put(CalendarContract.Events.DESCRIPTION, title + " notes");
        // The insert URI ends with the new row id, which is returned so that tests can pass event
        // ids on.
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CalendarContract.Events.CONTENT_URI, values).getLastPathSegment());
    }

    /** The grid cell of that day in its month. */
    static int cellOf(Calendar day, int firstDayOfWeek) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts the blank cells before the 1st and then adds the day. With the 1st on a Tuesday
        // (3) and Sunday (1) first, (3 - 1 + 7) % 7 = 2 blanks, so the 9th is cell 2 + 9 - 1 = 10.
        return (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** The colour names that the host printed for one cell of an image. */
    static String cell(String image, int index) {
        return image.split("\n")[1 + index / 7].trim().split(" ")[2 + index % 7];
    }

    /** The cell of the month screen's cursor. */
    int cursor() {
        String image = host.image("bgCursor");
        // All 42 cells, six weeks of seven, are scanned. The first cell not printed as "-" is the
        // cursor, and -1 means none was drawn.
        for (int i = 0; i < 42; i++) {
            if (!cell(image, i).equals("-")) {
                return i;
            }
        }
        return -1;
    }
}
