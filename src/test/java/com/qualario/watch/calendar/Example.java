/*
 * Reads a script line by line and turns each line into a preference write, a calendar insert or a
 * WatchHost call, echoing each command after "> " to standard output. Preferences collect in one
 * editor and are committed only by start, so set lines after the last start never reach the
 * program. The script path comes from the script system property, and a missing property or file
 * fails before any line runs.
 */
package com.qualario.watch.calendar;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import com.sonyericsson.extras.liveware.aef.control.Control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import standin.WatchHost;

/**
 * Plays the host's part from the script file named by -Dscript (see README.md): settings, calendar
 * events and the wearer's actions, printing what the watch is sent. Not run by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        // Only standard error is replaced, and it stays replaced for the rest of the run. out
        // still holds the real standard output that the transcript is written to.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        WatchHost host = new WatchHost(CalendarExtensionService.class, out);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] words = line.trim().split("\\s+");
            // Blank lines and lines whose first word starts with # are skipped before any command
            // is parsed.
            if (line.trim().isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            out.println("> " + line.trim());
            switch (words[0]) {
                case "set":
                    // The key is everything between "set " and the last space, and the value is
                    // the last word. "set time_format 1" gives key time_format and value 1, and a
                    // key with inner spaces stays whole.
                    String key = line.trim().substring(4, line.trim().lastIndexOf(' '));
                    String value = words[words.length - 1];
                    // Each key is stored with a fixed type: display_calendars as the
                    // comma-separated text that GlobalInfo.init splits, holiday_calendar as a
                    // long, is_premium_mode refused, and every other key as an int.
                    if (key.equals("display_calendars")) {
                        prefs.putString(key, value);
                    } else if (key.equals("holiday_calendar")) {
                        prefs.putLong(key, Long.parseLong(value));
                    } else if (key.equals("is_premium_mode")) {
                        // The script aborts here rather than turning the premium setting on
                        // through set.
                        throw new IllegalArgumentException("is_premium_mode is written only by a purchase");
                    } else {
                        prefs.putInt(key, Integer.parseInt(value));
                    }
                    break;
                case "event":
                    // Everything after the fourth word is the text, split on | with trailing empty
                    // parts kept. "Lunch|Cafe" gives title Lunch and location Cafe with no
                    // description, and a line with fewer than five words throws.
                    String[] text = line.trim().split("\\s+", 5)[4].split("\\|", -1);
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(words[1]));
                    values.put(CalendarContract.Events.DTSTART, time(words[2]));
                    values.put(CalendarContract.Events.DTEND, time(words[3]));
                    // A bound without T is a date only, so the event is all day. Only the start
                    // word decides, even if the end word has a time.
                    values.put(CalendarContract.Events.ALL_DAY, words[2].contains("T") ? 0 : 1);
                    values.put(CalendarContract.Events.TITLE, text[0].trim());
                    values.put(CalendarContract.Events.EVENT_LOCATION, text.length > 1 ? text[1].trim() : "");
                    values.put(CalendarContract.Events.DESCRIPTION, text.length > 2 ? text[2].trim() : "");
                    RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                    break;
                case "start":
                    // Nothing queued by set lines reaches the preferences before this commit.
                    prefs.commit();
                    host.start();
                    host.resume();
                    break;
                case "tap":
                    host.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    break;
                case "swipe":
                    // The direction word is upper-cased and looked up as a static field, so "left"
                    // becomes SWIPE_DIRECTION_LEFT. An unknown word throws NoSuchFieldException.
                    host.swipe(Control.Intents.class.getField("SWIPE_DIRECTION_" + words[1].toUpperCase()).getInt(null));
                    break;
                case "click":
                    host.click(words[1]);
                    break;
                case "select":
                    host.select(Integer.parseInt(words[1]));
                    break;
                case "item":
                    host.item(Integer.parseInt(words[1]));
                    break;
                case "open":
                    host.clickItem(Integer.parseInt(words[1]));
                    break;
                case "back":
                    host.back();
                    break;
                case "pause":
                    host.pause();
                    break;
                case "resume":
                    host.resume();
                    break;
                default:
                    // Any other first word stops the whole script with an exception.
                    throw new IllegalArgumentException("Unknown line: " + line);
            }
        }
    }

    /**
     * DATE or DATETHH:MM, DATE being yyyy-MM-dd, today, today+N or today-N. A date alone is an
     * all-day bound, at UTC midnight as the calendar stores them; with a time it is local.
     */
    private static long time(String word) throws Exception {
        String[] parts = word.split("T");
        Calendar day = Calendar.getInstance();
        if (parts[0].startsWith("today")) {
            // For "today+2" the suffix "+2" loses its plus and parses as 2, while "today-1" parses
            // as -1 as it stands. Calendar.add then carries across months and years.
            day.add(Calendar.DAY_OF_MONTH, parts[0].length() > 5 ? Integer.parseInt(parts[0].substring(5).replace("+", "")) : 0);
        } else {
            // SimpleDateFormat is lenient unless told otherwise, so day 30 of February rolls into
            // March instead of failing.
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(parts[0]));
        }
        // A date alone is built in UTC and a timed bound in the default zone. Both take year,
        // month and day from day, which is in the default zone.
        Calendar time = Calendar.getInstance(parts.length > 1 ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
        // clear drops the current time of day that getInstance filled in, so a date-only bound is
        // exact midnight.
        time.clear();
        time.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (parts.length > 1) {
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[1].split(":")[0]));
            time.set(Calendar.MINUTE, Integer.parseInt(parts[1].split(":")[1]));
        }
        return time.getTimeInMillis();
    }
}
