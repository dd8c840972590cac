/*
 * Shows the events of one day as a scrollable list on the watch and moves a day back or forward on
 * a horizontal swipe. The day comes from GlobalInfo.selectedTimeInMillis, and every change is
 * written back there. loadEvent fills GlobalInfo.events, and mEvents points to that same list. On
 * a list-item request, the host gets a row built by createControlListItem from mEvents at that
 * index. A short tap starts DetailControlExtention with the tapped index, and that control reads
 * the same shared list. On pause, the scroll position is stored in the intent's
 * EXTRA_INITIAL_POSITION, and onResume reads it back.
 */
package com.qualario.watch.calendar.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qualario.watch.calendar.R;
import com.qualario.watch.calendar.data.EventInfo;
import com.qualario.watch.calendar.data.GlobalInfo;
import com.qualario.watch.calendar.data.ThemeInfo;
import com.qualario.watch.calendar.utils.Utils;
import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * DailyControlExtension use List layout for show Daily view of events of one day
 * 
 */
public class DailyControlExtension extends ManagedControlExtension {
    private static final String         TAG                          = "DailyControlExtension";
    /**
     * Written to GlobalInfo.currentScene each time this control resumes.
     */
    public static String                NAME                         = "DAILY";
    /**
     * The day being shown. It starts from the shared selected time and is copied back to
     * GlobalInfo.selectedTimeInMillis on every day change.
     */
    private long                        mSelectedTimeInMillis;
    // Extra that identifies the initial position in the list
    public final static String          EXTRA_INITIAL_POSITION       = "EXTRA_INITIAL_POSITION";
    // Last known position
    protected int                       mLastKnowPosition            = 0;
  
    /**
     * Set only in premium mode. mMonth is zero-based as returned by Calendar.MONTH, so January is
     * 0.
     */
    private int                      mYear;
    private int                      mMonth;
    private int                      mDay;

    /**
     * The same list object as GlobalInfo.events after each loadEvent; row positions index into it.
     */
    private ArrayList<EventInfo>        mEvents;

    public DailyControlExtension(final Context context, final String hostAppPackageName,
            final ControlManagerSmartWatch2 controlManager, final Intent intent) {
        super(context, hostAppPackageName, controlManager, intent);

        Log.d("Calendar", "ListControl constructor");
        mSelectedTimeInMillis = GlobalInfo.selectedTimeInMillis;

        // Loaded here so that onResume already has a list to count and to draw rows from.
        loadEvent();
    }

    private void loadEvent(){
        if(GlobalInfo.isPremiumMode){
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mSelectedTimeInMillis);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Replaces the shared list with the events of mYear/mMonth/mDay from the calendars in
            // GlobalInfo.calendarIds and the holiday calendar.
            GlobalInfo.events = Utils.getEventList(mYear, mMonth, mDay, GlobalInfo.calendarIds, GlobalInfo.holidayCalendarId, mContext);
        }else{
            // Without premium mode the list is kept non-null and empty, so every count is 0 and
            // displayNoEvents shows the premium message; clearing in place also empties it for any
            // holder of the same object.
            if (GlobalInfo.events == null)
                GlobalInfo.events = new ArrayList<EventInfo>();
            else
                GlobalInfo.events.clear();
        }
        mEvents = GlobalInfo.events;

    }
    
    /**
     * The steps run in this order: change the day, publish it globally, reload, then redraw.
     * showLayout comes before the count, texts and position because those target views of that
     * layout.
     */
    private void gotoPrevDay() {
        mSelectedTimeInMillis = addDays(mSelectedTimeInMillis, -1);
        GlobalInfo.selectedTimeInMillis = mSelectedTimeInMillis;
        loadEvent();
        showLayout(ThemeInfo.layout_daily_view, null);
        // GlobalInfo.events is the same object as mEvents here, so this count matches the rows
        // createControlListItem can build.
        sendListCount(R.id.listView, GlobalInfo.events.size());
        displayHeader();
        if (mEvents.size() == 0) {
            displayNoEvents();
        }
        
        // A new day starts scrolled to the top rather than at the previous day's row.
        mLastKnowPosition = 0;
        sendListPosition(R.id.listView, mLastKnowPosition);

    }

    /**
     * Same sequence as gotoPrevDay, one calendar day later.
     */
    private void gotoNextDay() {
        mSelectedTimeInMillis = addDays(mSelectedTimeInMillis, 1);
        GlobalInfo.selectedTimeInMillis = mSelectedTimeInMillis;
        loadEvent();
        showLayout(ThemeInfo.layout_daily_view, null);
        sendListCount(R.id.listView, GlobalInfo.events.size());
        displayHeader();
        if (mEvents.size() == 0) {
            displayNoEvents();
        }
        
        mLastKnowPosition = 0;
        sendListPosition(R.id.listView, mLastKnowPosition);
    }

    /**
     * Steps by calendar days, not by 86,400,000 ms: a day with a daylight-saving change has 23 or
     * 25 hours, and a fixed step would then keep or skip a day.
     */
    private static long addDays(long timeInMillis, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        // Calendar.add carries into month and year, so +1 on 31 December gives 1 January of the
        // next year, and -1 on 1 March gives the last day of February.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    @Override
    public void onResume() {
        Log.d("Calendar", "onResume");
        // Redraws the whole screen on every resume: layout, row count, header and, for an empty
        // day, the no-events text.
        showLayout(ThemeInfo.layout_daily_view, null);
        sendListCount(R.id.listView, GlobalInfo.events.size());
        displayHeader();
        if (mEvents.size() == 0) {
            displayNoEvents();
        }
        
        // Defaults to 0 on first start. On later resumes it is the row that onPause stored.
        mLastKnowPosition = getIntent().getIntExtra(EXTRA_INITIAL_POSITION, 0);
        sendListPosition(R.id.listView, mLastKnowPosition);
        
        GlobalInfo.currentScene = NAME;
    }

    @Override
    public void onPause(){
        // Saves the last selected row into the same intent that onResume reads.
        super.onPause();
        getIntent().putExtra(EXTRA_INITIAL_POSITION, mLastKnowPosition);        
    }


    private void displayHeader() {
        // The date text gets the event count appended, so a day with 3 events ends in "(3)".
        String dateText = Utils.getDate(mContext, mSelectedTimeInMillis);
        dateText += "(" + mEvents.size() + ")";
        sendText(R.id.txtDate, dateText);
        
        // The header clock shows the current time, not a time on the selected day.
        Calendar c = Calendar.getInstance();
        String strAMPM = "";
        int ampm = c.get(Calendar.AM_PM);
        // Only timeFormat 1 adds an AM/PM label; any other value leaves it empty.
        if (GlobalInfo.timeFormat == 1) {
            if (ampm == Calendar.AM) {
                strAMPM = "AM";
            }
            else {
                strAMPM = "PM";
            }
        }
        String timeText = Utils.getSimpleTimeFormat(c);
        sendText(R.id.txtAMPM, strAMPM);
        sendText(R.id.txtTime, timeText);
    }

    private void displayNoEvents() {
        // In premium mode, an empty list means the day has no events. Otherwise the list is always
        // empty, so the text asks for premium mode instead.
        if(GlobalInfo.isPremiumMode){
            String noEvent = mContext.getString(R.string.label_no_events);
            sendText(R.id.txtNoEvents, noEvent);
        }else{
            String noEvent = mContext.getString(R.string.msg_no_premium_mode);
            sendText(R.id.txtNoEvents, noEvent);
        }
    }

    
    @Override
    public void onSwipe(int direction) {
        Log.d(TAG, "Swip direction "+direction);
        // A left swipe goes to the next day and a right swipe to the previous one; any other
        // direction is ignored.
        if (direction == Control.Intents.SWIPE_DIRECTION_LEFT)
            gotoNextDay();
        else if (direction == Control.Intents.SWIPE_DIRECTION_RIGHT)
            gotoPrevDay();
    }
    
    @Override
    public void onRequestListItem(final int layoutReference, final int listItemPosition) {
        Log.d("Calendar", "onRequestListItem() - position " + listItemPosition);
        // A reference or position of -1 is not a row request, so nothing is sent.
        if (layoutReference == -1 || listItemPosition == -1) {
            return;
        }
        if (layoutReference == R.id.listView) {
            ControlListItem listItem = createControlListItem(listItemPosition);
            if (listItem != null) {
                sendListItem(listItem);
            }
        }
    }

    @Override
    public void onListItemSelected(ControlListItem listItem) {
        super.onListItemSelected(listItem);
        // Kept so onPause can store it and onResume can scroll back to it.
        mLastKnowPosition = listItem.listItemPosition;
    }

    @Override
    public void onListItemClick(final ControlListItem listItem, final int clickType,
            final int itemLayoutReference) {
        // Only short clicks react. The index passed on is valid in the detail view because both
        // controls read GlobalInfo.events.
        if (clickType == Control.Intents.CLICK_TYPE_SHORT) {
            Intent intent = new Intent(mContext, DetailControlExtention.class);
            intent.putExtra(DetailControlExtention.EXTRA_INITIAL_POSITION,
                    listItem.listItemPosition);
            mControlManager.startControl(intent);
        }
    }

    /**
     * Builds row data by index; position must lie within mEvents. A timed event fills five views
     * and an all-day event fills two. listItemId simply equals the position.
     */
    protected ControlListItem createControlListItem(int position) {
        ControlListItem listItem = new ControlListItem();
        listItem.layoutReference = R.id.listView;
        listItem.dataXmlLayout = ThemeInfo.item_list;
        listItem.listItemPosition = position;
        listItem.listItemId = position;

        EventInfo e = mEvents.get(position);
        // Only allday == 1 counts as all-day; any other value is shown as a timed event.
        if (e.allday != 1) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(e.beginTime);
            Bundle bTime = new Bundle();
            bTime.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtTime);
            bTime.putString(Control.Intents.EXTRA_TEXT, Utils.getSimpleTimeFormat(c));

            Bundle bAm = new Bundle();
            bAm.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtAm);
            Bundle bPm = new Bundle();
            bPm.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtPm);

            // With timeFormat 0 both labels are blank. Otherwise an event at 14:30 reads PM from
            // Calendar.AM_PM, so "PM" goes into txtPm and txtAm stays empty.
            if (GlobalInfo.timeFormat == 0) {
                bAm.putString(Control.Intents.EXTRA_TEXT, "");
                bPm.putString(Control.Intents.EXTRA_TEXT, "");
            }
            else {
                switch (c.get(Calendar.AM_PM)) {
                    case Calendar.AM:
                        bAm.putString(Control.Intents.EXTRA_TEXT, "AM");
                        bPm.putString(Control.Intents.EXTRA_TEXT, "");
                        break;
                    default:
                        bAm.putString(Control.Intents.EXTRA_TEXT, "");
                        bPm.putString(Control.Intents.EXTRA_TEXT, "PM");
                        break;
                }
            }

            Bundle bLocation = new Bundle();
            bLocation.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtLocation);
            bLocation.putString(Control.Intents.EXTRA_TEXT, e.location);

            Bundle bTitle = new Bundle();
            bTitle.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtTitle);
            bTitle.putString(Control.Intents.EXTRA_TEXT, e.title);

            listItem.layoutData = new Bundle[5];
            listItem.layoutData[0] = bTime;
            listItem.layoutData[1] = bAm;
            listItem.layoutData[2] = bPm;
            listItem.layoutData[3] = bLocation;
            listItem.layoutData[4] = bTitle;
        }
        else {

            // An all-day row sends no time or location; only the all-day label and the title are
            // filled.
            Bundle bAllday = new Bundle();
            bAllday.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtAllday);
            bAllday.putString(Control.Intents.EXTRA_TEXT, mContext.getString(R.string.label_allday));

            Bundle bTitle = new Bundle();
            bTitle.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtTitle);
            bTitle.putString(Control.Intents.EXTRA_TEXT, e.title);

            listItem.layoutData = new Bundle[2];
            listItem.layoutData[0] = bAllday;
            listItem.layoutData[1] = bTitle;
        }
        return listItem;
    }
}
