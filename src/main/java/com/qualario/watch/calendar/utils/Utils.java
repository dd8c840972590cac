/*
 * Formats dates and times for a calendar display, lays out a month grid, reads events from the
 * Android calendar provider's Instances table, and encodes bitmaps as PNG bytes. Each provider
 * query ORs one "calendar_id = ?" (or "event_id = ?") term per id and passes the same id array as
 * the selection arguments, so the placeholders and arguments always match in count. Timed and
 * all-day instances are fetched in separate passes, and all-day instances are read by their UTC
 * date. getTable holds day numbers in its cells and getEventFlagWithMonth is indexed by day
 * number, so a grid cell's value can index the flag array directly. The hour style in
 * getSimpleTimeFormat comes from the shared GlobalInfo.timeFormat setting.
 */
package com.qualario.watch.calendar.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.Log;

import com.qualario.watch.calendar.data.EventInfo;
import com.qualario.watch.calendar.data.GlobalInfo;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
	private final static String TAG = "SWUtils";
	
	public static String getYearAndMonth(Context context,long millis){
		// FORMAT_NO_MONTH_DAY leaves out the day of the month, so only the month and year are
		// shown, in the device locale and default time zone.
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_NO_MONTH_DAY);
	}
	
	public static String getDate(Context context,long millis){
		return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE);
	}
	
	public static String getTime(long millis){
		// "hh" gives a zero-padded 12-hour clock and the AM/PM marker is always in US English; for
		// example 15:05 becomes "03:05 PM" in the default time zone.
		DateFormat showTime = new SimpleDateFormat("hh:mm a",Locale.US);
		return showTime.format(millis);
	}

	
	/*
	 *	 一位數字轉二位數成為字串
	 */
	public static String numberToDoubleDigit(int i){
		// For example, 7 gives "07" and 23 gives "23"; values of 100 or more are not cut, so 100
		// gives "100".
		return i<10?"0"+i:""+i;
	}
	
	/*
	 *	 取得hh:mm字串
	 */
	public static String getSimpleTimeFormat(Calendar calendar){
		// Calendar.HOUR runs from 0 to 11, so noon and midnight both read 0 and only AM_PM tells
		// them apart. With timeFormat 1, 00:30 becomes "12:30" and 15:05 becomes "03:05". Any
		// timeFormat other than 0 or 1 leaves the raw 0 to 11 hour. No AM/PM marker is added in
		// any case.
		int ampm=calendar.get(Calendar.AM_PM);
		int h = calendar.get(Calendar.HOUR);
		if(GlobalInfo.timeFormat==1 && h==0) h=12;        // 12 Hours
		int m = calendar.get(Calendar.MINUTE);
		Log.i(TAG,"AM/PM: "+calendar.get(Calendar.AM_PM)+"h: "+h);
		// With timeFormat 0, 15:05 has HOUR 3 and PM, giving "15:05"; noon has HOUR 0 and PM,
		// giving "12"; midnight stays "00".
		if(GlobalInfo.timeFormat==0 && ampm==Calendar.PM) h+=12;        // 24 Hours
			
		StringBuilder sb = new StringBuilder();
		sb.append(Utils.numberToDoubleDigit(h));
		sb.append(":");
		sb.append(Utils.numberToDoubleDigit(m));
		return sb.toString();
	}
	
	/**
	 * month is zero-based as in Calendar. startday Calendar.MONDAY lays the week out from Monday;
	 * any other value starts on Sunday.
	 */
	public static int[][] getTable(int year, int month,int startday) {
        // The time-of-day fields keep the current time, which does not matter here because only
        // the weekday of the 1st and the month length are read.
        Calendar cal = Calendar.getInstance();
        cal.set(year,month,1);
        int count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        //取得本月1號為星期幾
		int j = cal.get(Calendar.DAY_OF_WEEK) - 1;
		//如果從星期一排列的話
		if(startday==Calendar.MONDAY){
			// j is the number of blank cells before the 1st. DAY_OF_WEEK - 1 gives 0 for Sunday up
			// to 6 for Saturday. A Monday start moves each back by one, and Sunday wraps from -1
			// to 6.
			j--;
			if(j<0){
				j=6;
			}
		}
        // Six rows of seven cells hold the widest case: 6 leading blanks plus 31 days is 37 of the
        // 42 cells.
        int[][] table = new int[6][7];
        // While j is above 0, each cell gets -1 and j counts down. After that, days 1..count fill
        // the cells and every cell left over gets -1. Example: if the 1st is a Wednesday with a
        // Monday start, j is 2, so row 0 reads -1, -1, 1, 2, …
        for (int i=0, k = 1; i <6 ; i++)
                for (int f = 0; f < 7; f++)
                        if (j <= 0 && k <= count)
                                table[i][f] = k++;
                        else {
                                table[i][f] = -1;
                                j--;
                        }

        return table;
    }
	
	/**
	 * No method in this class assigns Normal. A day with nothing is left null in the flag array.
	 */
	public static enum DayType{
		Normal,
		Holiday,
		HasEvent,
		HolidayAndHasEvent
	}
	
	// 取出本月各天的事件狀態
	public static DayType[] getEventFlagWithMonth(int year,int month,String[] calendars,long holidayCalendarId,Context context){
		// Only column 0 (calendar id) and column 2 (instance begin) are read below.
		String[] EVENT_PROJECTION = new String[] {
		    	CalendarContract.Events.CALENDAR_ID,
		    	CalendarContract.Instances.EVENT_ID,
		    	CalendarContract.Instances.BEGIN,
		    	CalendarContract.Events.ALL_DAY,
		    	CalendarContract.Events.EVENT_TIMEZONE
		    };
		
		
		Calendar beginTime = Calendar.getInstance(); 
		beginTime.set(year, month, 1, 0, 0, 0);
		beginTime.set(Calendar.MILLISECOND, 0);
		
		int totalDay = beginTime.getActualMaximum(Calendar.DAY_OF_MONTH);

		long startMillis = beginTime.getTimeInMillis();
		Calendar endTime = Calendar.getInstance();
	    endTime.set(year, month, totalDay, 0, 0,0);
	    endTime.set(Calendar.MILLISECOND, 0);
		// The end bound is one millisecond before the day after the last day. For a 30-day month
		// it is the last millisecond of the 30th, when that day has 24 hours.
		long endMillis = endTime.getTimeInMillis()+DateUtils.DAY_IN_MILLIS-1;
	    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    // The Instances URI takes the begin and end millis as path segments and returns every
	    // instance that overlaps that window. Each occurrence of a recurring event comes back as
	    // its own row.
	    ContentUris.appendId(eventsUriBuilder, startMillis);
	    ContentUris.appendId(eventsUriBuilder, endMillis);
	    Uri eventsUri = eventsUriBuilder.build();
	    
	    // For two calendar ids this builds "(((calendar_id = ? ) OR (calendar_id = ? )) AND
	    // (allDay!=1))".
	    String selection = "((";
	    for(int i=0;i<calendars.length;i++){
	    	selection+="("+CalendarContract.Events.CALENDAR_ID + " = ? )";
	    	if(i<calendars.length-1){
	    		selection+=" OR ";
	    	}
	    }
	    selection+=") AND ("+CalendarContract.Events.ALL_DAY+"!=1))";
	  
	    // Submit the query
	    ContentResolver cr = context.getContentResolver();
	    Cursor cursor = cr.query(eventsUri, EVENT_PROJECTION, selection, calendars, CalendarContract.Instances.BEGIN + " ASC");
	   
	    // 一般行事曆事件
	    Calendar cal = Calendar.getInstance();
	    // 32 slots let day numbers 1 to 31 index the array directly, and index 0 is never written.
	    // Days with no instance stay null.
	    DayType[] eventTable = new DayType[32];
	    if(cursor.moveToFirst()){
	    	do{
	    		long begin = cursor.getLong(2);
	    		
	    		// An event that began in the month before marks the 1st.
	    		cal.setTimeInMillis(Math.max(begin, startMillis));
	    		// Only the day an instance starts is marked, so a timed event running from the 3rd
	    		// to the 5th marks only the 3rd. This timed pass runs before the all-day pass so
	    		// that holidays can combine with its HasEvent marks.
	    		eventTable[cal.get(Calendar.DAY_OF_MONTH)] = DayType.HasEvent;
	    	}while (cursor.moveToNext());
	    }
	    cursor.close();
	    
	    // 跨天的行事曆事件 (節日，旅遊等)
	    selection = "((";
	    for(int i=0;i<calendars.length;i++){
	    	selection+="("+CalendarContract.Events.CALENDAR_ID + " = ? )";
	    	if(i<calendars.length-1){
	    		selection+=" OR ";
	    	}
	    }
	    selection+=") AND ("+CalendarContract.Events.ALL_DAY+"=1))";
	    
	    // UTC time for all day events
	    // The month's days are set again, so that they are read in UTC.
	    TimeZone timeZone = TimeZone.getTimeZone("UTC");
	    // The calendars are switched to UTC before the fields are set again, so startMillis
	    // becomes midnight UTC on the 1st.
	    beginTime.setTimeZone(timeZone);
	    endTime.setTimeZone(timeZone);
	    beginTime.set(year, month, 1, 0, 0, 0);
	    endTime.set(year, month, totalDay, 0, 0, 0);
	    
	    startMillis = beginTime.getTimeInMillis();
	    endMillis = endTime.getTimeInMillis()+DateUtils.DAY_IN_MILLIS-1;
	    Uri.Builder eventsUriBuilder2 = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    ContentUris.appendId(eventsUriBuilder2, startMillis);
	    ContentUris.appendId(eventsUriBuilder2, endMillis);
	    eventsUri = eventsUriBuilder2.build();
	    cursor = cr.query(eventsUri, EVENT_PROJECTION, selection, calendars, CalendarContract.Instances.BEGIN + " ASC");
	  
	    // 列出整月所有跨天的事件(節日，旅遊等)，並判斷國定假日
	    cal.setTimeZone(timeZone);
	    if(cursor.moveToFirst()){
	    	do{
	    		// Column 0 is the calendar id, so an event counts as a holiday when it belongs to
	    		// the holiday calendar, not by its own id.
	    		long id = cursor.getLong(0);
	    		long begin = cursor.getLong(2);
	    		
	    		cal.setTimeInMillis(begin);
	    		// An all-day event that began in the month before marks no day, as the day list shows
	    		// it on its first day only.
	    		if(begin < startMillis)  continue;
	    		
	    		// A holiday marks the day Holiday, or HolidayAndHasEvent on a day that has an event;
	    		// a day already marked HolidayAndHasEvent keeps that state.
	    		if(id==holidayCalendarId && eventTable[cal.get(Calendar.DAY_OF_MONTH)]!=DayType.HolidayAndHasEvent){
	    			// Example: if day 10 is HasEvent from the timed pass, a holiday makes it
	    			// HolidayAndHasEvent; if day 11 is still null, a holiday makes it Holiday.
	    			eventTable[cal.get(Calendar.DAY_OF_MONTH)] = eventTable[cal.get(Calendar.DAY_OF_MONTH)] == DayType.HasEvent ? DayType.HolidayAndHasEvent : DayType.Holiday;
	    		}
	    		// A non-holiday all-day event on a day already marked Holiday or HolidayAndHasEvent
	    		// makes it HolidayAndHasEvent; otherwise the day becomes HasEvent.
	    		if(id!=holidayCalendarId){
	    			if(eventTable[cal.get(Calendar.DAY_OF_MONTH)] == DayType.Holiday || eventTable[cal.get(Calendar.DAY_OF_MONTH)] == DayType.HolidayAndHasEvent){
		    			eventTable[cal.get(Calendar.DAY_OF_MONTH)] = DayType.HolidayAndHasEvent;
		    		}else{
		    			eventTable[cal.get(Calendar.DAY_OF_MONTH)] = DayType.HasEvent;
		    		}
	    		}

	    	}while (cursor.moveToNext());
	    }    
	    cursor.close();
		return eventTable;
	}
	
    //取得行事曆內容
	public static ArrayList<EventInfo> getEventList(int year,int month,int day,String[] calendars,long holidayCalendarId,Context context){
		// All-day events come first in the result, then timed events in ascending begin order.
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();
	    String[] EVENT_PROJECTION = new String[] {        
	        CalendarContract.Events.CALENDAR_ID,       // 0
	        CalendarContract.Instances.EVENT_ID,          // 1
	        CalendarContract.Instances.BEGIN,            // 2
	        CalendarContract.Instances.END,            // 3
	        CalendarContract.Events.TITLE,              //4
	        CalendarContract.Events.EVENT_LOCATION,     //5
	        CalendarContract.Events.DESCRIPTION,        //6
	        CalendarContract.Events.ALL_DAY,            //7
	        CalendarContract.Events.DTSTART,            //8
	        CalendarContract.Events.DTEND,            //9
	        CalendarContract.Events.EVENT_TIMEZONE	
	      };
	    
		// 一天內的一般事件
		Calendar beginTime = Calendar.getInstance(); 
		beginTime.set(year, month, day, 0, 0,0);
		beginTime.set(Calendar.MILLISECOND, 0);
		long startMillis = beginTime.getTimeInMillis();
		
		Calendar endTime = Calendar.getInstance();
	    endTime.set(year, month, day, 23, 59);
	    endTime.set(Calendar.MILLISECOND, 0);
	    // The end falls in the last minute of the day. The seconds field is not set here, so it
	    // keeps the value from getInstance.
	    long endMillis = endTime.getTimeInMillis()+999;
	    
	    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    ContentUris.appendId(eventsUriBuilder, startMillis);
	    ContentUris.appendId(eventsUriBuilder, endMillis);
	    Uri eventsUri = eventsUriBuilder.build();

	    String selection = "((";
	    for(int i=0;i<calendars.length;i++){
	    	selection+="("+CalendarContract.Events.CALENDAR_ID + " = ? )";
	    	if(i<calendars.length-1){
	    		selection+=" OR ";
	    	}
	    }
	    selection+=") AND ("+CalendarContract.Events.ALL_DAY+"!=1))";
	    // Submit the query
	    ContentResolver cr = context.getContentResolver();
	    Cursor cursor = cr.query(eventsUri, EVENT_PROJECTION, selection, calendars, CalendarContract.Instances.BEGIN + " ASC");

	    if(cursor.moveToFirst()){
	    	do{
	    		EventInfo eventInfo = new EventInfo();
	    		eventInfo.calendar_id = cursor.getLong(0);
	    		eventInfo.event_id = cursor.getLong(1);
	    		eventInfo.beginTime = cursor.getLong(2);
	    		eventInfo.endTime = cursor.getLong(3);
	    		eventInfo.title = cursor.getString(4);
	    		eventInfo.location = cursor.getString(5);
	    		eventInfo.description = cursor.getString(6);
	    		eventInfo.allday = cursor.getInt(7);
	    		eventInfo.dtstart = cursor.getLong(8);
	    		eventInfo.dtend = cursor.getLong(9);
  			
	    		// A timed instance lasting exactly 24 hours, such as 09:00 to 09:00 the next day,
	    		// is kept only on the local day it begins. An instance of any other length is kept
	    		// on every day it overlaps.
	    		if(eventInfo.endTime-eventInfo.beginTime == DateUtils.DAY_IN_MILLIS){
	    			Calendar cal = Calendar.getInstance();
		    		cal.setTimeInMillis(eventInfo.beginTime); 
		    		if(day != cal.get(Calendar.DAY_OF_MONTH))  continue;     		
	    		}
	    		events.add(eventInfo); 	    		
	    	}while (cursor.moveToNext());
	    }
	    
	    cursor.close();
	    
	    // 一天內的跨天事件
	    selection = "((";
	    for(int i=0;i<calendars.length;i++){
	    	selection+="("+CalendarContract.Events.CALENDAR_ID + " = ? )";
	    	if(i<calendars.length-1){
	    		selection+=" OR ";
	    	}
	    }
	    selection+=") AND ("+CalendarContract.Events.ALL_DAY+"=1)"+")";
	    
	    // UTC time for all day events
	    TimeZone timeZone = TimeZone.getTimeZone("UTC");
	    // Both calendars have already computed their time, so switching the zone keeps the same
	    // instants. startMillis stays at local midnight and is not moved to UTC midnight.
	    beginTime.setTimeZone(timeZone);
	    endTime.setTimeZone(timeZone);
	    
	    startMillis = beginTime.getTimeInMillis();
	    // The all-day window runs from local midnight to one day after the end used above, so it
	    // can return instances from the next UTC date; the day check below filters those out.
	    endMillis = endTime.getTimeInMillis()+DateUtils.DAY_IN_MILLIS-1;
	    Uri.Builder eventsUriBuilder2 = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    ContentUris.appendId(eventsUriBuilder2, startMillis);
	    ContentUris.appendId(eventsUriBuilder2, endMillis);
	    eventsUri = eventsUriBuilder2.build();
	    cursor = cr.query(eventsUri, EVENT_PROJECTION, selection, calendars, CalendarContract.Instances.BEGIN + " ASC");
	   
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeZone(timeZone);
	    if(cursor.moveToFirst()){
	    	do{
	    		EventInfo eventInfo = new EventInfo();
	    		eventInfo.calendar_id = cursor.getLong(0);
	    		eventInfo.event_id = cursor.getLong(1);
	    		eventInfo.beginTime = cursor.getLong(2);
	    		eventInfo.endTime = cursor.getLong(3);
	    		eventInfo.title = cursor.getString(4);
	    		eventInfo.location = cursor.getString(5);
	    		eventInfo.description = cursor.getString(6);
	    		eventInfo.allday = cursor.getInt(7);
	    		eventInfo.dtstart = cursor.getLong(8);
	    		eventInfo.dtend = cursor.getLong(9);
	    		
	    		cal.setTimeInMillis(eventInfo.beginTime); 
	    		// The date is compared in UTC, so an all-day event that began on an earlier day is
	    		// left out. It appears only on its first day, as in the month flags.
	    		if(day == cal.get(Calendar.DAY_OF_MONTH)){
	    			// Each match is inserted at the front, so all-day events end up ahead of the
	    			// timed ones but in reverse cursor order.
	    			events.add(0, eventInfo);
	    		}
	    		
	    	}while (cursor.moveToNext());
	    }    
	   
	    cursor.close();
		return events;
	}
	
    //取得行事曆內容
	public static ArrayList<EventInfo> getEventList(final String[] eventIds,Context context){
		ArrayList<EventInfo> events = new ArrayList<EventInfo>();
	    String[] EVENT_PROJECTION = new String[] {        
	        CalendarContract.Events.CALENDAR_ID,       // 0
	        CalendarContract.Instances.EVENT_ID,          // 1
	        CalendarContract.Instances.BEGIN,            // 2
	        CalendarContract.Instances.END,            // 3
	        CalendarContract.Events.TITLE,              //4
	        CalendarContract.Events.EVENT_LOCATION,     //5
	        CalendarContract.Events.DESCRIPTION,        //6
	        CalendarContract.Events.ALL_DAY,            //7
	        CalendarContract.Events.DTSTART,            //8
	        CalendarContract.Events.DTEND            //9
	      };
	    
	    // For two ids this builds "((event_id = ? ) OR (event_id = ? ))", and eventIds also serves
	    // as the arguments.
	    String selection = "(";
	    for(int i=0;i<eventIds.length;i++){
	    	selection+="("+CalendarContract.Instances.EVENT_ID + " = ? )";
	    	if(i<eventIds.length-1){
	    		selection+=" OR ";
	    	}
	    }
	    selection+=")";
	    
	    Calendar beginTime = Calendar.getInstance();  
	    
		long startMillis = beginTime.getTimeInMillis();
		Calendar endTime = Calendar.getInstance();

	    // The window runs from this moment to the same time one calendar month later. An instance
	    // that is already under way but not yet over still overlaps it.
	    endTime.add(Calendar.MONTH, 1);
	    long endMillis = endTime.getTimeInMillis();
	    
	    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
	    ContentUris.appendId(eventsUriBuilder, startMillis);
	    ContentUris.appendId(eventsUriBuilder, endMillis);
	    Uri eventsUri = eventsUriBuilder.build();

	    // Submit the query
	    ContentResolver cr = context.getContentResolver();
	    // A recurring event yields one EventInfo per instance in the window, so the same event_id
	    // can appear more than once.
	    Cursor cursor = cr.query(eventsUri, EVENT_PROJECTION, selection, eventIds, CalendarContract.Instances.BEGIN + " ASC");
	   
	    if(cursor.moveToFirst()){
	    	do{
	    		EventInfo eventInfo = new EventInfo();
	    		eventInfo.calendar_id = cursor.getLong(0);
	    		eventInfo.event_id = cursor.getLong(1);
	    		eventInfo.beginTime = cursor.getLong(2);
	    		eventInfo.endTime = cursor.getLong(3);
	    		eventInfo.title = cursor.getString(4);
	    		eventInfo.location = cursor.getString(5);
	    		eventInfo.description = cursor.getString(6);
	    		eventInfo.allday = cursor.getInt(7);
	    		eventInfo.dtstart = cursor.getLong(8);
	    		eventInfo.dtend = cursor.getLong(9);
	    		events.add(eventInfo); 	
	    		Log.d(TAG,eventInfo.toString());
	    	}while (cursor.moveToNext());
	    }
	    

	    cursor.close();
		return events;
	}
	
	public static byte[] bitmapTobyteArray(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);//(0-100)压缩文件  
		
		byte[] array = baos.toByteArray();
		// The bitmap is recycled after encoding, so the caller must not draw or read bm after this
		// call.
		bm.recycle();
		return array;
	}
}
