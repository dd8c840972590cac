/*
 * Plain data holder with public mutable fields and no logic or checks, so any field a reader does
 * not fill keeps its zero or null default.
 */
package com.qualario.watch.calendar.data;

/**
 * One calendar instance as read from CalendarContract.Instances.
 */
public class EventInfo {
	public long calendar_id;
	public long event_id;
	public long beginTime;
	public long endTime;
	public String title;
	public String location;
	public String description;
	/** 1 for an all-day event */
	public int allday;
	public long dtstart;
	public long dtend;
}
