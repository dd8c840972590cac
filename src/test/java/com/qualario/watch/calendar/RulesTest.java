package com.qualario.watch.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualario.watch.calendar.data.EventInfo;
import com.qualario.watch.calendar.data.GlobalInfo;
import com.qualario.watch.calendar.data.YearMonthInfo;
import com.qualario.watch.calendar.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/** The rules that the jobs rest on. */
public class RulesTest extends HostCase {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Ids of the calendars whose events count: calendar 1 and the holiday calendar, so events of
     * calendar 2 mark nothing.
     */
    final String[] shown = {"1", "" + HOLIDAYS};

    @Test
    public void tableStartsOnSundayOrMondayAndMarksCellsOutsideTheMonth() {
        // April 2026 begins on a Wednesday and has 30 days; February 2026 begins on a Sunday.
        int[][] sunday = Utils.getTable(2026, Calendar.APRIL, Calendar.SUNDAY);
        // 1 April 2026 is a Wednesday, column 3 counted from Sunday, so three -1 cells pad the
        // first row.
        assertArrayEquals(new int[] {-1, -1, -1, 1, 2, 3, 4}, sunday[0]);
        assertArrayEquals(new int[] {26, 27, 28, 29, 30, -1, -1}, sunday[4]);
        // A sixth row exists even though April fits in five, and every cell of it is -1.
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1}, sunday[5]);
        // With Monday first, Wednesday moves to column 2.
        assertArrayEquals(new int[] {-1, -1, 1, 2, 3, 4, 5}, Utils.getTable(2026, Calendar.APRIL, Calendar.MONDAY)[0]);
        // 1 February is a Sunday, so with Monday first it falls in the last column and the six
        // cells before it are padding.
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, 1}, Utils.getTable(2026, Calendar.FEBRUARY, Calendar.MONDAY)[0]);
    }

    @Test
    public void simpleTimeFormatShowsTwelveOrTwentyFourHours() {
        Calendar time = date(2026, Calendar.APRIL, 6);
        GlobalInfo.timeFormat = 1;
        // timeFormat 1 selects the 12-hour clock, where an hour of 0 or 12 reads 12.
        assertEquals("12:00", Utils.getSimpleTimeFormat(time));
        time.set(Calendar.HOUR_OF_DAY, 12);
        time.set(Calendar.MINUTE, 5);
        assertEquals("12:05", Utils.getSimpleTimeFormat(time));
        GlobalInfo.timeFormat = 0;
        time.set(Calendar.HOUR_OF_DAY, 15);
        assertEquals("15:05", Utils.getSimpleTimeFormat(time));
        time.set(Calendar.HOUR_OF_DAY, 0);
        assertEquals("00:05", Utils.getSimpleTimeFormat(time));
    }

    @Test
    public void monthFlagsEventsHolidaysAndHolidaysWithEvents() {
        timed(1, date(2026, Calendar.APRIL, 6), 9, 10, "Event");
        allDay(HOLIDAYS, date(2026, Calendar.APRIL, 10), "Holiday");
        allDay(HOLIDAYS, date(2026, Calendar.APRIL, 14), "Holiday");
        allDay(1, date(2026, Calendar.APRIL, 14), "Trip");
        allDay(1, date(2026, Calendar.APRIL, 14), "Second trip");
        timed(2, date(2026, Calendar.APRIL, 22), 9, 10, "Not shown");
        // The result is indexed by day of month, so days[6] is 6 April; a day with no event or
        // holiday stays null.
        Utils.DayType[] days = Utils.getEventFlagWithMonth(2026, Calendar.APRIL, shown, HOLIDAYS, context);
        assertEquals(Utils.DayType.HasEvent, days[6]);
        assertEquals(Utils.DayType.Holiday, days[10]);
        assertEquals(Utils.DayType.HolidayAndHasEvent, days[14]);
        assertNull(days[20]);
        // 22 April has only an event of calendar 2, which is not in shown.
        assertNull(days[22]);
        // All-day events of the months before and after, a time zone away from UTC, mark no day.
        allDay(1, date(2026, Calendar.MARCH, 31), "Before");
        allDay(1, date(2026, Calendar.MAY, 1), "After");
        days = Utils.getEventFlagWithMonth(2026, Calendar.APRIL, shown, HOLIDAYS, context);
        // Index 31 lies past April's 30 days, so neither it nor day 1 may be marked by the 31
        // March or 1 May events.
        assertNull(days[31]);
        assertNull(days[1]);
        // New York is behind UTC, so taking an all-day event's day in the wrong zone would move it
        // by one; the checks below must come out as before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        days = Utils.getEventFlagWithMonth(2026, Calendar.APRIL, shown, HOLIDAYS, context);
        assertNull(days[31]);
        assertNull(days[1]);
        assertEquals(Utils.DayType.HolidayAndHasEvent, days[14]);
    }

    @Test
    public void dayListPutsAllDayFirstAndADayLongInstanceOnlyOnItsStartDay() {
        Calendar day = date(2026, Calendar.APRIL, 6);
        // Late is stored before Early so that the order checked below cannot come from insertion
        // order.
        timed(1, day, 15, 16, "Late");
        timed(1, day, 9, 10, "Early");
        allDay(1, day, "Trip");
        // Hours 10 to 34 run from 10:00 on the 5th to 10:00 on the 6th, overlapping the 6th.
        timed(1, date(2026, Calendar.APRIL, 5), 10, 34, "Overnight");
        ArrayList<EventInfo> events = Utils.getEventList(2026, Calendar.APRIL, 6, shown, HOLIDAYS, context);
        // Overnight overlaps the 6th but is left out of its list; it is listed on its start day
        // instead.
        assertEquals(3, events.size());
        assertEquals("Trip", events.get(0).title);
        assertEquals("Early", events.get(1).title);
        assertEquals("Late", events.get(2).title);
        assertEquals("Overnight", Utils.getEventList(2026, Calendar.APRIL, 5, shown, HOLIDAYS, context).get(0).title);
    }

    @Test
    public void yearMonthCarriesTheMonthIntoTheYear() {
        YearMonthInfo next = new YearMonthInfo(2026, 12);
        assertEquals(2027, next.year);
        assertEquals(0, next.month);
        YearMonthInfo before = new YearMonthInfo(2026, -13);
        // Month -13 is thirteen months before January 2026, which is December 2024: year 2024,
        // month 11.
        assertEquals(2024, before.year);
        assertEquals(11, before.month);
    }

    @Test
    public void monthScreenTakesThePositionOfTheDayLeftInTheDayList() {
        open();
        Calendar next = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 1);
        Calendar previous = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) - 1, 1);
        Calendar[] days = {day(-400), previous, next, day(400)};
        // Position p shows the month p - 3 from today's, so the previous month is 2 and the next
        // is 4; 400 days away lies past both ends and gives the first and last positions, 0 and
        // 11.
        int[] positions = {0, 2, 4, 11};
        for (int i = 0; i < days.length; i++) {
            host.click("btnListLeft");
            GlobalInfo.selectedTimeInMillis = days[i].getTimeInMillis();
            // Cleared so that the position asserted below was printed on going back, not earlier.
            host.lines.clear();
            host.back();
            assertTrue(host.lines.contains("list galleryMonth position " + positions[i]));
            Calendar shownMonth = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + positions[i] - 3, 1);
            assertEquals(Utils.getYearAndMonth(context, shownMonth.getTimeInMillis()), host.text("txtYearAndMonth"));
        }
    }

    @Test
    public void whiteThemeMondayFirstRightWristAndTopRightMarks() {
        prefs.putInt("theme", 1).putInt("event mark", 1).putInt("first_day_of_week", Calendar.MONDAY)
                .putInt("which_wrist", 1).putInt("time_format", 1).putBoolean("is_premium_mode", true);
        allDay(1, today, "Trip");
        open();
        assertEquals("layout_main_view_monday_white", host.layout());
        assertEquals("drawable btn_list_right_white_normal", host.image("btnListRight"));
        // On the right wrist only btnListRight carries an image; btnListLeft shows none.
        assertEquals("none", host.image("btnListLeft"));
        assertEquals("Mon", host.text("week0"));
        assertEquals("Sun", host.text("week6"));
        assertEquals(cellOf(today, Calendar.MONDAY), cursor());
        // Gallery position 3 is the current month, as the test above shows.
        host.item(3);
        // Today's cell of the month picture holds both the top-right event mark and the today
        // mark, in their white colours.
        assertEquals("month_bg_event_mark_t_r_white+today_white", cell(host.itemImage(3, "imgMonth"), cellOf(today, Calendar.MONDAY)));
        host.click("btnListLeft");
        assertEquals("layout_main_view_monday_white", host.layout());
        host.click("btnListRight");
        assertEquals("layout_daily_view_white", host.layout());
        host.item(0);
        host.clickItem(0);
        assertEquals("layout_detail_view_white", host.layout());
        host.item(0);
        // The all-day event starts at midnight, shown on the 12-hour clock as 12:00 AM; its end
        // also falls in AM, so the PM field stays blank.
        assertEquals("12:00", host.itemText(0, "txtBegin"));
        assertEquals("AM", host.itemText(0, "txtBeginAm"));
        assertEquals("AM", host.itemText(0, "txtEndAm"));
        assertEquals("", host.itemText(0, "txtEndPm"));
        assertTrue(host.lines.contains("item gallery 0 item_detail_white"));
    }
}
