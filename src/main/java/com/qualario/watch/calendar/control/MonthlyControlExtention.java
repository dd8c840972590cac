/*
 * Drives a watch control that shows a scrollable list of twelve month grids, with a cursor bitmap
 * marking the selected day. Each month image is drawn from one shared inflated view into a bitmap,
 * converted to bytes and cached by list position the first time the host asks for that item. Short
 * taps on screen regions move the cursor by a day or a week within the shown month. Selecting a
 * list item changes the month, and the list button on the worn side opens the daily control.
 * Position, day and date survive pause and resume in the control's intent, while GlobalInfo shares
 * the selected time and the last active scene with other controls.
 */
package com.qualario.watch.calendar.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualario.watch.calendar.R;
import com.qualario.watch.calendar.data.GlobalInfo;
import com.qualario.watch.calendar.data.ThemeInfo;
import com.qualario.watch.calendar.data.YearMonthInfo;
import com.qualario.watch.calendar.utils.Utils;
import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class MonthlyControlExtention extends ManagedControlExtension {
	
	/**
	 * Intent extra keys used by onPause and onResume to restore the list position, selected day
	 * and selected date.
	 */
	public final static String EXTRA_INITIAL_POSITION = "EXTRA_INITIAL_POSITION";
	public final static String EXTRA_INITIAL_DAY = "EXTRA_INITIAL_DAY";
	public final static String EXTRA_INITIAL_DATE = "EXTRA_INITIAL_DATE";

	/**
	 * Scene name stored in GlobalInfo.currentScene; onStart and onResume compare against it to
	 * tell whether this control was the last one shown.
	 */
	public static String NAME = "Monthly";

	private static String TAG = "MonthlyControlExtention";
	
	private int mCurYear;
	private int mCurMonth;
	private int mCurDay;
	
	/**Currently selected position */
	protected int mSelectedPosition;	
	/**Currently selected Day */
	private int mSelectedDay;
	/**Currently selected Day TimeInMillis*/
	private long mSelectedTimeInMillis;
	
	/**
	 * Bounds of the selectable range: the first day of the month at list position 0 and the last
	 * day of the month at position 11.
	 */
	private long mMinTimeInMillis;
	private long mMaxTimeInMillis;
	
	private static final int MAX_LIST_COUNT = 12;
	/**
	 * One slot per list position, filled lazily by createControlListItem; a null slot means that
	 * month has not been rendered yet.
	 */
	private ArrayList<byte[]> mMonthBitmap;
	
	
	/**
	 * Layer the size of one month image that holds only the cursor; updateCursor clears it and
	 * redraws the cursor on each move.
	 */
	private Bitmap mCursorLayer;
	private Bitmap mCursorBitmap;
	private Bitmap mTransparentBitmap;
	
	private int mMonthX;
	private int mMonthY;
	private int mDayWidth;
	private int mDayHeight;
	private int mMonthWidth;
	private int mMonthHeight;
	
	private int mWidth;
	private int mHeight;
	
	private Context mContext;
	
	private int mFirstDayOfWeek;
	private ViewGroup mMonthView;
	
	/**
	 * Zero means the list button and the widened tap areas are on the left, and any other value
	 * puts them on the right.
	 */
	private int mWhichWrist;
	
	/**
	 * Tap regions in screen pixels, reset and adjusted by checkWrist and tested in onTouch in
	 * left, right, up, down order.
	 */
	private Rect mLeftRect = new Rect();
    private Rect mRightRect = new Rect();
    private Rect mUpRect = new Rect();
    private Rect mDownRect = new Rect();
	
	/** List position of the current month */
	private static final int DEFAULT_POSITION = 3;

	private long mPressedTime;

	private final static Bitmap.Config ARGB_BITMAP_CONFIG = Bitmap.Config.ARGB_4444;
	private final static Bitmap.Config RGB_BITMAP_CONFIG = Bitmap.Config.RGB_565;
	
	
	public MonthlyControlExtention(final Context context, String hostAppPackageName, ControlManagerSmartWatch2 controlManager, Intent intent) {
	    super(context, hostAppPackageName, controlManager, intent);
	    Log.d(TAG, "Created..");

	    mContext = context;
	    
	    // Today's date is captured here once, so the current month, the list range and the today
	    // highlight stay fixed for this instance.
	    mWidth = ControlManagerSmartWatch2.getSupportedControlWidth(mContext);
	    mHeight = ControlManagerSmartWatch2.getSupportedControlHeight(mContext);
	    
	    mMonthX = 5;
	    mMonthY = 44;
	    mDayWidth = 30;
	    mDayHeight = 22;
	    mMonthWidth = mContext.getResources().getDimensionPixelSize(R.dimen.month_width);
	    mMonthHeight = mContext.getResources().getDimensionPixelSize(R.dimen.month_height);

	    Calendar cal = Calendar.getInstance();
	    cal.set(Calendar.HOUR_OF_DAY, 0);	
	    cal.set(Calendar.MINUTE, 0);	
	    cal.set(Calendar.SECOND, 0);	
	    cal.set(Calendar.MILLISECOND, 0);	

	    mCurYear = cal.get(Calendar.YEAR);
	    mCurMonth = cal.get(Calendar.MONTH);
	    mCurDay = cal.get(Calendar.DAY_OF_MONTH);
	    
	    mSelectedTimeInMillis = cal.getTimeInMillis();

	    Log.d(TAG, "Today : " + DateUtils.formatDateTime(mContext, mSelectedTimeInMillis, DateUtils.FORMAT_SHOW_DATE));	    
	    
	    mMonthBitmap = new ArrayList<byte[]>();
	    for(int i=0; i<MAX_LIST_COUNT; i++){
	    	mMonthBitmap.add(null);
	    }
	    
	    // The calendar is moved to day 1 before the range is derived, so the minimum lands on the
	    // first of a month.
	    cal.set(Calendar.DAY_OF_MONTH, 1);
	    
	    Calendar minCal = Calendar.getInstance();
	    minCal.setTimeInMillis(cal.getTimeInMillis());
	    minCal.add(Calendar.MONTH, -1*DEFAULT_POSITION);
	    mMinTimeInMillis = minCal.getTimeInMillis();
	    Log.d(TAG, "Min Date : " + DateUtils.formatDateTime(mContext, mMinTimeInMillis, DateUtils.FORMAT_SHOW_DATE));
	    
	    // Going 12 months past the minimum and back one day gives the last day of the month at
	    // position 11. For example, if the current month is index 5, the minimum is the 1st of
	    // month 2 and the maximum is the last day of month 1 in the next year.
	    minCal.add(Calendar.MONTH, MAX_LIST_COUNT);
	    minCal.add(Calendar.DAY_OF_MONTH, -1);
	    mMaxTimeInMillis = minCal.getTimeInMillis();
	    Log.d(TAG, "Max Date : " + DateUtils.formatDateTime(mContext, mMaxTimeInMillis, DateUtils.FORMAT_SHOW_DATE));
	}

    @Override
    public void onStart() {
    	Log.d(TAG, "onStart");
    	
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	// Global settings are reloaded only when no scene has been recorded yet or this control
    	// was the last one shown; otherwise the state left by another control is kept.
    	if(GlobalInfo.currentScene.equals("") || (GlobalInfo.currentScene.equals(NAME) == true)){
    		String displayIds = pref.getString("display_calendars", "");
    		boolean isPremium = pref.getBoolean("is_premium_mode", false);
    		// -999 is the value used when no holiday calendar has been chosen.
    		long holidayCalendarId = pref.getLong("holiday_calendar", -999);
    		int theme = pref.getInt("theme", 0);    		
    		int hourType = pref.getInt("time_format", 0);
    		int eventMarkType = pref.getInt("event mark",0);
    		Log.i(TAG, "eventMarkType: "+eventMarkType);    		
			GlobalInfo.init(holidayCalendarId, displayIds, mSelectedTimeInMillis, hourType, eventMarkType,isPremium);
    		ThemeInfo.init(mContext, theme);
    	}
    	
    	FrameLayout layout = new FrameLayout(mContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams(mWidth,mHeight));
		
		mCursorLayer = Bitmap.createBitmap(mMonthWidth,mMonthHeight,ARGB_BITMAP_CONFIG);
		mCursorLayer.setDensity(DisplayMetrics.DENSITY_MEDIUM);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		mCursorBitmap = BitmapFactory.decodeResource(mContext.getResources(), ThemeInfo.month_bg_cursor, opts);
		mCursorBitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
    	
    	mTransparentBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_transparent);
    	mTransparentBitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
    	
    	// The month view is inflated into a detached FrameLayout and measured and laid out once
    	// here, so getMonthBitmap can later draw it onto a Canvas without showing it.
    	layout = new FrameLayout(mContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams(mMonthWidth,mMonthHeight));
		
		mMonthView = (ViewGroup)LinearLayout.inflate(mContext, R.layout.layout_month_view, layout);
    	mMonthView.measure(mMonthWidth, mMonthHeight);
    	mMonthView.layout(0, 0, mMonthWidth, mMonthHeight);
    	
    	mFirstDayOfWeek = pref.getInt("first_day_of_week",Calendar.SUNDAY);
    	
    	mWhichWrist = pref.getInt("which_wrist", 0);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        
        // These extras hold what onPause saved, and they fall back to the default position and
        // today when the control starts fresh.
        mSelectedPosition = getIntent().getIntExtra(EXTRA_INITIAL_POSITION, DEFAULT_POSITION);
        mSelectedDay = getIntent().getIntExtra(EXTRA_INITIAL_DAY, mCurDay);
        
        Log.d(TAG, "SelectedPosition " + mSelectedPosition);
        
        long oldSelectedTimeInMillis = getIntent().getLongExtra(EXTRA_INITIAL_DATE, mSelectedTimeInMillis);

        // Another control changed the shared selected date while this one was away. That date is
        // clamped into the list's range and turned into a list position and day.
        if((oldSelectedTimeInMillis != GlobalInfo.selectedTimeInMillis) && (GlobalInfo.currentScene.equals(NAME) == false)){
    		if(GlobalInfo.selectedTimeInMillis < mMinTimeInMillis){
    			GlobalInfo.selectedTimeInMillis = mMinTimeInMillis;
    		}
    		if(GlobalInfo.selectedTimeInMillis > mMaxTimeInMillis){
    			GlobalInfo.selectedTimeInMillis = mMaxTimeInMillis;
    		}
    		mSelectedTimeInMillis = GlobalInfo.selectedTimeInMillis;
    		Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(mSelectedTimeInMillis);
    		int year = cal.get(Calendar.YEAR);
    		int month = cal.get(Calendar.MONTH);
    		if(year < mCurYear){
    			// A year change adds or subtracts 12 months. For example, with current month 10
    			// and a selected date in month 1 of the next year, the position is 1 - 10 + 3 + 12
    			// = 6, three items after today's month.
    			mSelectedPosition = month - mCurMonth + DEFAULT_POSITION - MAX_LIST_COUNT;
    		}else if(year > mCurYear){
    			mSelectedPosition = month - mCurMonth + DEFAULT_POSITION + MAX_LIST_COUNT;
    		}else{
    			mSelectedPosition = month - mCurMonth + DEFAULT_POSITION;
    		}
    		mSelectedDay = cal.get(Calendar.DAY_OF_MONTH);
    	}
    	
    	Log.d(TAG, "Selected Date(onResume) : " + DateUtils.formatDateTime(mContext, mSelectedTimeInMillis, DateUtils.FORMAT_SHOW_DATE));
    	
    	// The layout is shown before the list and cursor calls below, because those calls address
    	// views inside it.
    	if(mFirstDayOfWeek == Calendar.SUNDAY){
    		showLayout(ThemeInfo.layout_main_view_sunday, null);
    	}else{
    		showLayout(ThemeInfo.layout_main_view_monday, null);
    	}
    	checkWrist();
    	sendListCount(R.id.galleryMonth, MAX_LIST_COUNT);
    	sendListPosition(R.id.galleryMonth, mSelectedPosition);
    	
    	updateYearAndMonth();
    	setWeekDayView();
    	// A movement of zero clamps the restored day to the month's length and draws the cursor
    	// without moving it.
    	moveCursor(0);
    	
    	displayHitInfo();
    	// The scene is recorded last, so the checks above still see the previous scene.
    	GlobalInfo.currentScene = NAME;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	Log.d(TAG, "onPause");
    	// Saving into the control's own intent lets the next onResume restore the same month and
    	// day.
    	getIntent().putExtra(EXTRA_INITIAL_POSITION, mSelectedPosition);
    	getIntent().putExtra(EXTRA_INITIAL_DAY, mSelectedDay);
    	Calendar cal = getSelectedDate();
    	getIntent().putExtra(EXTRA_INITIAL_DATE, cal.getTimeInMillis());
    }
    
    @Override
    public void onStop() {
    	super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        Log.d(TAG, "onDestory");
        // These three bitmaps are created in onStart and are released here.
        mCursorLayer.recycle();
        mTransparentBitmap.recycle();
        mCursorBitmap.recycle();
        mCursorLayer = null;
        mTransparentBitmap = null;
        mCursorBitmap = null;
    }
	
	/**
	 * Widens the tap areas toward the side the watch is worn on. It also shows the list button
	 * only on that side. The areas start from their defaults on each resume.
	 */
	private void checkWrist() {
		// The areas are reset to their defaults first, so repeated resumes do not widen them
		// again.
		mLeftRect.set(0, 48, 70, 168);
		mRightRect.set(150, 48, 220, 168);
		mUpRect.set(70, 0, 150, 80);
		mDownRect.set(70, 86, 150, 176);
		if(mWhichWrist==0){
			mLeftRect.right += 5;
			mRightRect.left += 10;
			mUpRect.right += 10;
			mDownRect.right += 10;
			sendImage(R.id.btnListLeft, ThemeInfo.btn_list_left_normal);
		}else{
			mLeftRect.right -= 10;
			mRightRect.left -= 5;
			mUpRect.left -= 10;
			mDownRect.left -= 10;
			sendImage(R.id.btnListRight, ThemeInfo.btn_list_right_normal);
		}
	}
    
    /**
     * The list position is turned into a month offset from the current month, and the result is
     * set to midnight of the selected day.
     */
    private Calendar getSelectedDate(){
    	YearMonthInfo yearMonth = new YearMonthInfo(mCurYear, mCurMonth + (mSelectedPosition - DEFAULT_POSITION));	
		Calendar cal = Calendar.getInstance();
		cal.set(yearMonth.year, yearMonth.month, mSelectedDay);
		cal.set(Calendar.HOUR_OF_DAY, 0);	
		cal.set(Calendar.MINUTE, 0);	
		cal.set(Calendar.SECOND, 0);	
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
    }
    
	private Bitmap getMonthBitmap(int year, int month) {

		int normaldayColor = ThemeInfo.color_normal_day;
		int saturdayColor = ThemeInfo.color_saturday;
		int holidayColor = ThemeInfo.color_holiday;
		int todayColor = ThemeInfo.color_today;
		int txtBgResId = 0;
		
		// The day table has seven columns, and cell (i, j) maps to the view id "day" + (i * 7 +
		// j). Non-positive entries are blank cells.
		int[][] dayArr = Utils.getTable(year, month, mFirstDayOfWeek);
		Utils.DayType[] eventTable = Utils.getEventFlagWithMonth(year, month, GlobalInfo.calendarIds, GlobalInfo.holidayCalendarId, mContext);

		// Any other mark type leaves the resource at 0, which makes setBackgroundResource remove
		// the background.
		switch(GlobalInfo.eventMarkType){
		case 0:
			txtBgResId = ThemeInfo.month_bg_event_mark_circle;
			break;
		case 1:
			txtBgResId = ThemeInfo.month_bg_event_mark_top_right;
			break;
		default:
			break;
		}

		for(int i = 0; i < dayArr.length; i++){
			for(int j = 0; j < dayArr[i].length; j++){
				// The same inflated view is reused for every month, so every cell's text, color,
				// typeface and background is reset below rather than left from the previous
				// render.
				int resId = mContext.getResources().getIdentifier ("day" + (i * 7 + j), "id", "com.qualario.watch.calendar");
				TextView txt = mMonthView.findViewById(resId);
				int day = dayArr[i][j];
				if(day > 0){
					txt.setText("" + day);
					// Today gets the today color in bold and skips the weekend and holiday
					// coloring below.
					if(mCurYear == year && mCurMonth == month && mCurDay == day){	
						txt.setTextColor(todayColor);
						txt.setTypeface(txt.getTypeface(), Typeface.BOLD);
					}else{
						// The typeface is reset to normal because the cell may still be bold from
						// the month that was rendered before.
						txt.setTypeface(Typeface.create(txt.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
						// With Sunday first, column 0 is Sunday and column 6 is Saturday. With
						// Monday first, they are columns 6 and 5.
						if(mFirstDayOfWeek == Calendar.SUNDAY){
							if(j == 0)	txt.setTextColor(holidayColor);
							else if(j == 6) txt.setTextColor(saturdayColor);
							else txt.setTextColor(normaldayColor);
						}else{
							if(j == 6)	txt.setTextColor(holidayColor);
							else if(j == 5) txt.setTextColor(saturdayColor);
							else txt.setTextColor(normaldayColor);
						}
						// A holiday flag from the event table overrides the weekday color, and
						// eventTable is indexed by the day number.
						if(eventTable[day] == Utils.DayType.Holiday || eventTable[day] == Utils.DayType.HolidayAndHasEvent){
							txt.setTextColor(holidayColor);
						}
					}
					if(eventTable[day] == Utils.DayType.HasEvent || eventTable[day] == Utils.DayType.HolidayAndHasEvent){
						txt.setBackgroundResource(txtBgResId);
					}else{
						txt.setBackgroundColor(Color.TRANSPARENT);
					}
				}else{
					txt.setText("");
					txt.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
		Bitmap bm = Bitmap.createBitmap(mMonthWidth,mMonthHeight,ARGB_BITMAP_CONFIG);
		bm.setDensity(DisplayMetrics.DENSITY_MEDIUM);
		Canvas canvas = new Canvas(bm);
		mMonthView.draw(canvas);
		

		return bm;
	}

	private void updateYearAndMonth(){
		Calendar cal = getSelectedDate();
    	sendText(R.id.txtYearAndMonth, Utils.getYearAndMonth(mContext, cal.getTimeInMillis()));
	}
	
	private void setWeekDayView(){
		// The short weekday array is indexed by Calendar constants, from 1 for Sunday to 7 for
		// Saturday.
		String[] weekDays = DateFormatSymbols.getInstance().getShortWeekdays();
		
		if(mFirstDayOfWeek == Calendar.SUNDAY){
			for(int i = 1; i < 8; i++){
				int resId = mContext.getResources().getIdentifier ("week" + (i - 1), "id", "com.qualario.watch.calendar");
				sendText(resId, weekDays[i]);
			}
		}else{
			for(int i = 1; i < 8; i++){

				int resId = mContext.getResources().getIdentifier ("week" + (i - 1), "id", "com.qualario.watch.calendar");
				// With Monday first, index i + 1 wraps from 8 to 1, so week0 shows Monday and
				// week6 shows Sunday.
				int idx = i + 1;
				if(idx == 8) idx = 1;
				sendText(resId, weekDays[idx]);
			}	
		}
	}
	
	private void updateCursor() {
		Calendar cal = getSelectedDate();
		mSelectedTimeInMillis = cal.getTimeInMillis();
		// Storing the date here keeps the intent current even if the control stops without onPause
		// saving it.
		getIntent().putExtra(EXTRA_INITIAL_DATE, mSelectedTimeInMillis);
		cal.set(Calendar.DAY_OF_MONTH, 1);		
		// This is the column of the 1st, counted from Sunday as 0. With Monday first it is shifted
		// back one, and Sunday wraps to 6. For example, if the 1st is a Wednesday with Monday
		// first, pos is 2. Day 10 then gives pos 11, which is column 4 and row 1, so the cursor is
		// drawn at x 120 and y 22.
		int pos = cal.get(Calendar.DAY_OF_WEEK)-1;
		if(mFirstDayOfWeek == Calendar.MONDAY){
			if(--pos < 0) pos = 6;
		}
		pos = pos + mSelectedDay - 1;
		int curX = (pos%7)*mDayWidth;
    	int curY = (pos/7)*mDayHeight;
    	Canvas canvas = new Canvas(mCursorLayer);
	    Paint paint = new Paint();
	    // CLEAR mode erases the layer wherever the transparent bitmap is drawn, which wipes the
	    // old cursor before the new one is painted.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	    canvas.drawBitmap(mTransparentBitmap, 0, 0, paint);
	    canvas.drawBitmap(mCursorBitmap, curX, curY, new Paint());
	    sendImage(R.id.bgCursor, mCursorLayer);
	    
	    Log.d(TAG, "Selected Date(updateCursor) : " + DateUtils.formatDateTime(mContext, mSelectedTimeInMillis, DateUtils.FORMAT_SHOW_DATE));
	}

	private void displayHitInfo(){
	}

	private void moveCursor(int movement) {
		// The day is clamped to the month and never rolls into the next or previous month. For
		// example, day 28 plus 7 in a 30-day month becomes 30.
		mSelectedDay = mSelectedDay + movement;
		YearMonthInfo yearMonth = new YearMonthInfo(mCurYear, mCurMonth + (mSelectedPosition - DEFAULT_POSITION));	
		Calendar cal = Calendar.getInstance();
		// The month length comes from the 1st of the displayed month, so a kept day such as 31
		// cannot roll the calendar forward before the maximum is read.
		cal.set(yearMonth.year, yearMonth.month, 1, 0, 0, 0);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Check whether the day has reached the first day of the month.
		if (mSelectedDay < 1) {
			mSelectedDay = 1;
		}

		// Check whether the day has reached the last day of the month.
		if (mSelectedDay > max) {
			mSelectedDay = max;
		}
		updateCursor();
		getIntent().putExtra(EXTRA_INITIAL_DAY, mSelectedDay);
	}

	private void changeYear(int yearDelth){
		
	}
	
	private void gotoDailyView(){
		// The selected day is handed over through GlobalInfo, and the daily control is then
		// started through the control manager.
		Calendar cal = getSelectedDate();
		GlobalInfo.selectedTimeInMillis = cal.getTimeInMillis();
        Intent intent = new Intent(mContext, DailyControlExtension.class);
        mControlManager.startControl(intent);
	}

	@Override
	public void onTouch(ControlTouchEvent event) {
		if(event.getAction() == Control.Intents.TOUCH_ACTION_PRESS)
		{
			mPressedTime = System.currentTimeMillis();
		} else if (event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE) {
            Log.d(TAG, "onRelese");
            final long currentTime = System.currentTimeMillis();
            // Only a release within 300 ms of the press counts as a tap, and longer presses are
            // ignored.
            if (currentTime - mPressedTime <= 300) { //300 mSec
            	Log.d(TAG, "cursor move");
            	int releaseX = event.getX();
            	int releaseY = event.getY();
            	
            	// The regions overlap at their edges, so the first match wins. For example, with
            	// the left wrist, a tap at (72, 60) lies in both the left and up areas and moves
            	// back one day.
            	if(mLeftRect.contains(releaseX, releaseY)){
            		moveCursor(-1);
            	}else if(mRightRect.contains(releaseX, releaseY)){
            		moveCursor(1);
            	}else if(mUpRect.contains(releaseX, releaseY)){
            		moveCursor(-7);
            	}else if(mDownRect.contains(releaseX, releaseY)){
            		moveCursor(7);
            	}
            	
            }
        }

	}
	
	@Override
	public void onSwipe(int direction) {
		// An up swipe passes -1 and a down swipe passes +1 to changeYear.
		if(direction == Control.Intents.SWIPE_DIRECTION_UP)
		{
			Log.d(TAG, "onSwip up");
			changeYear(-1);
		}else if(direction == Control.Intents.SWIPE_DIRECTION_DOWN)
		{
			Log.d(TAG, "onSwip down");
			changeYear(1);
		}

	}
    
    @Override
    public void onKey(int action, int keyCode, long timeStamp) {
    }

	@Override
	public void onObjectClick(ControlObjectClickEvent event) {
		switch (event.getLayoutReference()) {
	        case R.id.btnListLeft:
	        	// Each list button opens the daily view only on the wrist side where checkWrist
	        	// showed it.
	        	if(mWhichWrist==0) gotoDailyView();
	            break;
	        case R.id.btnListRight:
	        	if(mWhichWrist==1) gotoDailyView();
	            break;
	        default:
	            break;
		}
	}
	
	@Override
	public void onRequestListItem(int layoutReference, int listItemPosition) {
		// A reference or position of -1 is ignored.
		if (layoutReference == -1 || listItemPosition == -1) {
			return;
        }
		
		switch (layoutReference) {
        case R.id.galleryMonth:
			ControlListItem listItem = createControlListItem(listItemPosition);
			if (listItem != null) {
				sendListItem(listItem);
			}
            break;

        default:
            break;
		}
	}
	
	@Override
	public void onListItemSelected(ControlListItem listItem) {
		Log.d(TAG, "onListItemSelected() - position "
				+ listItem.listItemPosition);
		mSelectedPosition = listItem.listItemPosition;
		// moveCursor(0) clamps the kept day to the new month's length and redraws the cursor, so
		// the header is taken from a day inside the new month.
		moveCursor(0);
		updateYearAndMonth();

	}
	
	@Override
	public void onListItemClick(ControlListItem listItem, int clickType,
			int itemLayoutReference) {
	}

	protected ControlListItem createControlListItem(int position) {
		// A month is rendered only on the first request for its position, and later requests reuse
		// the cached bytes.
		if(mMonthBitmap.get(position) == null){
			// The position is mapped to a month the same way getSelectedDate maps
			// mSelectedPosition, so the images line up with the selection logic.
			YearMonthInfo yearMonth = new YearMonthInfo(mCurYear, mCurMonth + (position - DEFAULT_POSITION));	
			mMonthBitmap.set(position, Utils.bitmapTobyteArray(getMonthBitmap(yearMonth.year, yearMonth.month)));
		}
		ControlListItem listItem = new ControlListItem();
		listItem.layoutReference = R.id.galleryMonth;			
		listItem.dataXmlLayout = R.layout.item_month;
		listItem.listItemId  = position;
		listItem.listItemPosition = position;
		Bundle bundle = new Bundle();
		// The month image bytes are sent into the imgMonth view of the item_month layout.
		bundle.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.imgMonth);
		bundle.putByteArray(Control.Intents.EXTRA_DATA, mMonthBitmap.get(position));
		listItem.layoutData = new Bundle[] { bundle };
		return listItem;
    }
	
}
