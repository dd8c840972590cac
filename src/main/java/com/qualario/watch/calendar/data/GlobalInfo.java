/*
 * Every field is static, so all screens read and write one copy that lasts as long as the process.
 * init overwrites everything except currentScene and events.
 */
package com.qualario.watch.calendar.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * State shared by the screens: the settings read on the month screen's start, the selected day
 * and the events of the day list.
 */
public class GlobalInfo {
	/** NAME of the screen last resumed, "" before the first */
	public static String currentScene = "";
	public static long selectedTimeInMillis;
	/** Ids of the shown calendars, the holiday calendar among them */
	public static String[] calendarIds;
	public static long holidayCalendarId;
	/** 0 24-hour, 1 12-hour */
	public static int timeFormat;
	/** 0 circle, 1 top right */
	public static int eventMarkType;
	public static boolean isPremiumMode;
	public static ArrayList<EventInfo> events;
	
	/**
	 * displayIds are calendar ids joined by commas. The holiday calendar is queried with them, so
	 * its holidays show even when it is not among the shown calendars.
	 */
	public static void init(long holidayCalendarId, String displayIds, long selectedTimeInMillis, int timeFormat, int eventMarkType, boolean isPremiumMode){
		// Ids are compared as text. With holiday 9, "1,9" stays as it is, while "1, 9" gains a
		// third id "9" because " 9" does not match. "1" becomes {"1", "9"}.
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList(displayIds.split(",")));
		if(!ids.contains("" + holidayCalendarId)){
			ids.add("" + holidayCalendarId);
		}
		// The holiday id is only appended, so it comes last unless the list already held it.
		GlobalInfo.calendarIds = ids.toArray(new String[ids.size()]);
		GlobalInfo.holidayCalendarId = holidayCalendarId;
		GlobalInfo.selectedTimeInMillis = selectedTimeInMillis;
		GlobalInfo.timeFormat = timeFormat;
		GlobalInfo.eventMarkType = eventMarkType;
		GlobalInfo.isPremiumMode = isPremiumMode;
	}
}
