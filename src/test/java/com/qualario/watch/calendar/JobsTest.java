/*
 * Each test seeds preferences and calendar events, opens the program through WatchHost, and drives
 * it with taps, swipes, clicks and list requests. It then checks what WatchHost recorded: layouts,
 * texts, list counts and positions, and per-cell image text. Expected dates are computed from
 * today with the same Calendar arithmetic as the setup rather than written out. Assertions that
 * would clash when today falls on a tested day are guarded.
 */
package com.qualario.watch.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualario.watch.calendar.data.EventInfo;
import com.qualario.watch.calendar.utils.Utils;
import com.sonyericsson.extras.liveware.aef.control.Control;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/** What the program does, one test each, started the way the host starts the program. */
public class JobsTest extends HostCase {
    final Context context = RuntimeEnvironment.getApplication();

    /** Moves the cursor to that day of the shown month: taps up to the 1st, then down and right. */
    Calendar cursorTo(int dayOfMonth) {
        for (int i = 0; i < 5; i++) {
            host.tap(110, 20);
        }
        // After the taps up, (d - 1) / 7 week taps down and (d - 1) % 7 day taps right follow. For
        // day 18 that is two and three taps, 1 + 14 + 3 = 18.
        for (int i = 0; i < (dayOfMonth - 1) / 7; i++) {
            host.tap(110, 150);
        }
        for (int i = 0; i < (dayOfMonth - 1) % 7; i++) {
            host.tap(200, 100);
        }
        // The returned day is in today's month and does not come from where the cursor ended.
        // Callers on another gallery month must shift it themselves, as the pause test does with
        // add(MONTH, 2).
        return date(today.get(Calendar.YEAR), today.get(Calendar.MONTH), dayOfMonth);
    }

    @Test
    public void startShowsTheMonthOnToday() {
        open();
        assertEquals("layout_main_view_sunday", host.layout());
        assertEquals("drawable btn_list_left_normal", host.image("btnListLeft"));
        // The gallery holds twelve months with today's month at position 3, the offset that other
        // tests undo with position - 3.
        assertTrue(host.lines.contains("list galleryMonth count 12"));
        assertTrue(host.lines.contains("list galleryMonth position 3"));
        assertEquals(Utils.getYearAndMonth(context, today.getTimeInMillis()), host.text("txtYearAndMonth"));
        assertEquals("Sun", host.text("week0"));
        assertEquals("Sat", host.text("week6"));
        // With Sunday-first weeks the cursor starts on today's cell.
        assertEquals(cellOf(today, Calendar.SUNDAY), cursor());
    }

    @Test
    public void monthImageColoursDaysAndMarksEvents() {
        Calendar first = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        int weekday = first.get(Calendar.DAY_OF_WEEK);
        // Tuesday of the second week, a holiday; Wednesday of it has an event; Thursday is both.
        Calendar holiday = date(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1 + 7 + (Calendar.TUESDAY - weekday + 7) % 7);
        Calendar busy = (Calendar) holiday.clone();
        busy.add(Calendar.DAY_OF_MONTH, 1);
        Calendar both = (Calendar) busy.clone();
        both.add(Calendar.DAY_OF_MONTH, 1);
        allDay(HOLIDAYS, holiday, "Holiday");
        timed(1, busy, 9, 10, "Meeting");
        // Calendar 2 is not in display_calendars, so this event must leave no mark.
        timed(2, holiday, 9, 10, "Not shown");
        timed(1, both, 9, 10, "Meeting");
        allDay(HOLIDAYS, both, "Holiday");
        open();
        Bitmap[] before = new Bitmap[12];
        for (int position = 0; position < 12; position++) {
            // Position 3 is today's month, skipped so that it is never drawn before the others
            // here.
            if (position != 3) {
                host.item(position);
                before[position] = host.itemBitmap(position, "imgMonth");
            }
        }
        // The first program is stopped and destroyed so that the second open draws today's month
        // first. Any state that drawing leaves behind would then show as a pixel difference in
        // another month.
        host.stop();
        host.destroy();
        open();
        host.item(3);
        String image = host.itemImage(3, "imgMonth");
        // Today's bold figure stays out of the other months: each looks the same drawn after it.
        for (int position = 0; position < 12; position++) {
            if (position != 3) {
                host.item(position);
                assertTrue(before[position].sameAs(host.itemBitmap(position, "imgMonth")));
            }
        }
        // The second row is a whole week: Sunday to Saturday.
        assertEquals(cellOf(today, Calendar.SUNDAY) == 7 ? "today" : "holiday", cell(image, 7));
        assertEquals(cellOf(today, Calendar.SUNDAY) == 13 ? "today" : "saturday", cell(image, 13));
        assertTrue(cell(image, cellOf(today, Calendar.SUNDAY)).contains("today"));
        // Today's colour takes the cell's place in the text, so the holiday checks are skipped
        // when that day is today.
        if (!holiday.equals(today)) {
            assertEquals("holiday", cell(image, cellOf(holiday, Calendar.SUNDAY)));
        }
        // With no mark type set, a day with a shown event is expected to carry the circle mark.
        assertTrue(cell(image, cellOf(busy, Calendar.SUNDAY)).contains("month_bg_event_mark_circle"));
        if (!both.equals(today)) {
            // When a day has both a colour and a mark, the two are joined with +.
            assertEquals("holiday+month_bg_event_mark_circle", cell(image, cellOf(both, Calendar.SUNDAY)));
        }
        // The latest a 31-day month can end is cell 36, with the 1st on a Saturday after six
        // blanks, so cell 41 is always empty.
        assertEquals("-", cell(image, 41));
    }

    @Test
    public void selectingAMonthUpdatesTheHeaderAndKeepsTheCursorInIt() {
        open();
        int position = 0;
        // Finds the first gallery position whose month has 31 days while the next month has fewer,
        // using date's carry: day 31 survives only in a 31-day month.
        while (date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + position - 3, 31).get(Calendar.DAY_OF_MONTH) != 31
                || date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + position - 2, 31).get(Calendar.DAY_OF_MONTH) == 31) {
            position++;
        }
        host.select(position);
        cursorTo(31);
        // With the cursor on the 31st, selecting the shorter next month must bring the cursor to
        // that month's last day. Position + 1 is month offset position - 2 from today.
        host.select(position + 1);
        Calendar last = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + position - 2, 1);
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(Utils.getYearAndMonth(context, last.getTimeInMillis()), host.text("txtYearAndMonth"));
        assertEquals(cellOf(last, Calendar.SUNDAY), cursor());
    }

    @Test
    public void tapsMoveTheCursorOneDayOrOneWeek() {
        open();
        Calendar day = cursorTo(9);
        assertEquals(cellOf(day, Calendar.SUNDAY), cursor());
        // A tap at the left moves the cursor one day back and a tap at the top one week back, so
        // it goes to cell -1 and then to -8 in total. Day 9 keeps both moves inside the month.
        host.tap(10, 100);
        assertEquals(cellOf(day, Calendar.SUNDAY) - 1, cursor());
        host.tap(110, 20);
        assertEquals(cellOf(day, Calendar.SUNDAY) - 8, cursor());
    }

    @Test
    public void listButtonOpensTheDayWithThePremiumMessage() {
        timed(1, date(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 18), 9, 10, "Meeting");
        open();
        Calendar day = cursorTo(18);
        // Without is_premium_mode the day screen shows a count of 0 and the premium message, even
        // though an event exists on that day.
        host.click("btnListLeft");
        assertEquals("layout_daily_view", host.layout());
        assertEquals(Utils.getDate(context, day.getTimeInMillis()) + "(0)", host.text("txtDate"));
        assertEquals(context.getString(R.string.msg_no_premium_mode), host.text("txtNoEvents"));
    }

    @Test
    public void dayListShowsAllDayThenTimedEvents() {
        // time_format 1 is the 12-hour setting, so 13:00 shows as 01:00 with PM and a blank AM
        // field.
        prefs.putBoolean("is_premium_mode", true).putInt("time_format", 1);
        timed(1, today, 13, 14, "Lunch");
        allDay(1, today, "Trip");
        open();
        host.click("btnListLeft");
        assertEquals(Utils.getDate(context, today.getTimeInMillis()) + "(2)", host.text("txtDate"));
        // Rows are requested with item before their text can be read.
        host.item(0);
        host.item(1);
        // The all-day event comes first even though it was inserted second.
        assertEquals(context.getString(R.string.label_allday), host.itemText(0, "txtAllday"));
        assertEquals("Trip", host.itemText(0, "txtTitle"));
        assertEquals("01:00", host.itemText(1, "txtTime"));
        assertEquals("PM", host.itemText(1, "txtPm"));
        assertEquals("", host.itemText(1, "txtAm"));
        assertEquals("Lunch place", host.itemText(1, "txtLocation"));
        assertEquals("Lunch", host.itemText(1, "txtTitle"));
    }

    @Test
    public void swipesChangeTheDay() {
        prefs.putBoolean("is_premium_mode", true);
        timed(1, day(1), 9, 10, "Tomorrow");
        open();
        host.click("btnListLeft");
        // Left goes one day forward and right one day back. Two swipes right from tomorrow land on
        // yesterday, which has no events.
        host.swipe(Control.Intents.SWIPE_DIRECTION_LEFT);
        assertEquals(Utils.getDate(context, day(1).getTimeInMillis()) + "(1)", host.text("txtDate"));
        host.swipe(Control.Intents.SWIPE_DIRECTION_RIGHT);
        host.swipe(Control.Intents.SWIPE_DIRECTION_RIGHT);
        assertEquals(Utils.getDate(context, day(-1).getTimeInMillis()) + "(0)", host.text("txtDate"));
        assertEquals(context.getString(R.string.label_no_events), host.text("txtNoEvents"));
    }

    @Test
    public void swipesMoveOneCalendarDayAcrossDaylightSaving() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        today = day(0);
        open();
        // Each 12-month gallery holds a 23-hour and a 25-hour day: swipe onto the first from the
        // day after it, and off the second to the day after it.
        for (int position = 0; position < 12; position++) {
            for (int dayOfMonth = 1; dayOfMonth < 28; dayOfMonth++) {
                Calendar day = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + position - 3, dayOfMonth);
                Calendar next = date(day.get(Calendar.YEAR), day.get(Calendar.MONTH), dayOfMonth + 1);
                // Hours between consecutive local midnights; only days that are not 24 hours long
                // are exercised.
                long hours = (next.getTimeInMillis() - day.getTimeInMillis()) / 3600000;
                if (hours != 24) {
                    host.select(position);
                    // For the 23-hour day the cursor starts on the day after and swipes right onto
                    // it. For the 25-hour day it starts on that day and swipes left off it. These
                    // are the two cases where stepping by 24 hours would miss the calendar day.
                    cursorTo(hours == 23 ? dayOfMonth + 1 : dayOfMonth);
                    host.click("btnListLeft");
                    host.swipe(hours == 23 ? Control.Intents.SWIPE_DIRECTION_RIGHT : Control.Intents.SWIPE_DIRECTION_LEFT);
                    assertEquals(Utils.getDate(context, (hours == 23 ? day : next).getTimeInMillis()) + "(0)", host.text("txtDate"));
                    // Back returns to the month screen for the next case.
                    host.back();
                }
            }
        }
    }

    @Test
    public void clickOpensTheEventAndSwipingPagesThroughThem() {
        prefs.putBoolean("is_premium_mode", true);
        timed(1, today, 9, 11, "First");
        timed(1, today, 15, 17, "Second");
        allDay(1, today, "Trip");
        open();
        host.click("btnListLeft");
        // Item 1 is First because the all-day Trip sorts to item 0, hence page 2/3.
        host.clickItem(1);
        assertEquals("layout_detail_view", host.layout());
        assertEquals("First", host.text("txtTitle"));
        assertEquals("2/3", host.text("txtPage"));
        host.item(1);
        assertEquals("09:00", host.itemText(1, "txtBegin"));
        assertEquals("11:00", host.itemText(1, "txtEnd"));
        assertEquals("First place", host.itemText(1, "txtLocation"));
        assertEquals("First notes", host.itemText(1, "txtDescription"));
        host.item(0);
        // The all-day event shows 00:00 to 24:00.
        assertEquals("00:00", host.itemText(0, "txtBegin"));
        assertEquals("24:00", host.itemText(0, "txtEnd"));
        // Selecting list position 2 pages to the third event.
        host.select(2);
        assertEquals("Second", host.text("txtTitle"));
        assertEquals("3/3", host.text("txtPage"));
    }

    @Test
    public void backClosesScreensAndTheMonthFollowsTheDay() {
        prefs.putBoolean("is_premium_mode", true);
        Calendar first = date(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        timed(1, first, 9, 11, "First");
        open();
        cursorTo(1);
        host.click("btnListLeft");
        host.clickItem(0);
        host.back();
        assertEquals("layout_daily_view", host.layout());
        // Swiping right moves the day from the 1st to the last day of the previous month before
        // back returns to the month screen.
        host.swipe(Control.Intents.SWIPE_DIRECTION_RIGHT);
        host.back();
        first.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("layout_main_view_sunday", host.layout());
        // The month screen follows that day: gallery position 2, one before today's month at 3,
        // with the cursor on that day's cell.
        assertTrue(host.lines.contains("list galleryMonth position 2"));
        assertEquals(Utils.getYearAndMonth(context, first.getTimeInMillis()), host.text("txtYearAndMonth"));
        assertEquals(cellOf(first, Calendar.SUNDAY), cursor());
        // Back on the month screen has no screen below it, so the back key goes to the month
        // screen and the month layout stays shown.
        host.back();
        assertEquals("layout_main_view_sunday", host.layout());
    }

    @Test
    public void screensComeBackWhereTheyWereAfterPause() {
        prefs.putBoolean("is_premium_mode", true);
        timed(1, today, 9, 11, "First");
        timed(1, today, 12, 13, "Second");
        open();
        // Position 5 is two months after today's, hence the day.add(MONTH, 2) below, since
        // cursorTo dates its result in today's month.
        host.select(5);
        Calendar day = cursorTo(10);
        // Repeated pause and resume must move neither the month nor the cursor. Lines are cleared
        // each time so that the position check sees only the last resume.
        for (int i = 0; i < 6; i++) {
            host.pause();
            host.lines.clear();
            host.resume();
        }
        assertTrue(host.lines.contains("list galleryMonth position 5"));
        // One day to the right of the 10th shows that the cursor survived the pauses.
        host.tap(200, 100);
        day.add(Calendar.MONTH, 2);
        assertEquals(cellOf(day, Calendar.SUNDAY) + 1, cursor());
        host.select(3);
        host.click("btnListLeft");
        // The day list's selected row must also survive a pause.
        host.select(1);
        host.pause();
        host.lines.clear();
        host.resume();
        assertTrue(host.lines.contains("list listView position 1"));
    }

    @Test
    public void eventListHasTheEventsInstancesOfTheComingMonth() {
        long soon = timed(1, day(3), 9, 10, "Soon");
        long late = timed(1, day(40), 9, 10, "Late");
        long past = timed(1, day(-3), 9, 10, "Past");
        timed(1, day(4), 9, 10, "Other");
        // Of the three ids passed, only the event three days ahead comes back. The ones 40 days
        // ahead and 3 days back are outside the range, and the event whose id is not passed is
        // left out.
        ArrayList<EventInfo> events = Utils.getEventList(new String[] {"" + soon, "" + late, "" + past}, context);
        assertEquals(1, events.size());
        assertEquals("Soon", events.get(0).title);
        // beginTime is the instance start, local midnight three days ahead plus nine hours.
        assertEquals(day(3).getTimeInMillis() + 9 * 3600000L, events.get(0).beginTime);
    }
}
