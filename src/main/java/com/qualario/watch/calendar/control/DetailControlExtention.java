/*
 * Pages through the same shared event list one event at a time in a gallery, showing begin and end
 * times, location and description. The start index comes from the intent's EXTRA_INITIAL_POSITION,
 * which the daily list sets to the tapped row. On resume it sends the layout, item count and
 * position, then draws the header (event title and current clock) and an "n/total" page label.
 * Moving to another gallery page updates the stored index and redraws the header and page label.
 * On pause the index is written back into the intent.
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
 * DetailControl use Gallery layout to show the details of each events
 * 
 */
public class DetailControlExtention extends ManagedControlExtension {
    private static final String        TAG                    = "DetailControlExtention";
    /**
     * Written to GlobalInfo.currentScene on each resume.
     */
    public static String               NAME                   = "Event";
    // Extra that identifies the initial position in the list
    public final static String         EXTRA_INITIAL_POSITION = "EXTRA_INITIAL_POSITION";

    /**
     * Index into mEvents of the page shown. The header, the page label and the saved intent extra
     * all read it.
     */
    protected int                      mSelectedPosition      = 0;

    private ArrayList<EventInfo>       mEvents;

    public DetailControlExtention(final Context context, final String hostAppPackageName,
            final ControlManagerSmartWatch2 controlManager, final Intent intent) {
        super(context, hostAppPackageName, controlManager, intent);
        // Captures the list object GlobalInfo.events holds now; if that field is later set to a
        // new list, this reference keeps the one taken here.
        mEvents = GlobalInfo.events;
    }

    @Override
    public void onResume() {
        Log.d("Calendar", "onResume");
        showLayout(ThemeInfo.layout_detail_view, null);
        sendListCount(R.id.gallery, mEvents.size());
        // Uses the tapped row from the daily view, or 0 if no extra was set.
        mSelectedPosition = getIntent().getIntExtra(EXTRA_INITIAL_POSITION, 0);
        sendListPosition(R.id.gallery, mSelectedPosition);
        // The header reads the title at mSelectedPosition, so it needs an event at that index.
        displayHeader();
        displayPage();

        GlobalInfo.currentScene = NAME;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stored so the next onResume shows the same page.
        getIntent().putExtra(EXTRA_INITIAL_POSITION, mSelectedPosition);
    }

    private void displayHeader() {
        String title = mEvents.get(mSelectedPosition).title;
        sendText(R.id.txtTitle, title);

        // The clock shows the current time with an AM/PM label only when timeFormat is 1, the same
        // as in the daily header.
        Calendar c = Calendar.getInstance();
        String strAMPM = "";
        int ampm = c.get(Calendar.AM_PM);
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

    private void displayPage() {
        // Converts the zero-based index to one-based, so index 0 of 4 events reads "1/4".
        String pageInfo = "" + (mSelectedPosition + 1) + "/" + (mEvents.size());
        sendText(R.id.txtPage, pageInfo);
    }

    @Override
    public void onRequestListItem(final int layoutReference, final int listItemPosition) {
        Log.d("Calendar", "onRequestListItem() - position " + listItemPosition);

        // A -1 reference or position is not a page request and is ignored.
        if (layoutReference == -1 || listItemPosition == -1) {
            return;
        }

        if (layoutReference == R.id.gallery) {
            // Gallery
            ControlListItem listItem = createControlListItem(listItemPosition);
            if (listItem != null) {
                sendListItem(listItem);
            }
        }
    }

    @Override
    public void onListItemSelected(ControlListItem listItem) {
        super.onListItemSelected(listItem);
        // Every page change refreshes the title and the page counter to match the page now shown.
        mSelectedPosition = listItem.listItemPosition;
        displayHeader();
        displayPage();
    }

    @Override
    public void onListItemClick(final ControlListItem listItem, final int clickType,
            final int itemLayoutReference) {
        // Log the clicked item.
        String message = "Item clicked. Position "
                + listItem.listItemPosition
                + ", itemLayoutReference "
                + itemLayoutReference
                + ". Type was: "
                + (clickType == Control.Intents.CLICK_TYPE_SHORT ? "SHORT"
                        : "LONG");
        // Clicks are only logged; they change nothing on screen.
        Log.d("Calendar", message);
    }

    /**
     * Builds one gallery page by index. One Calendar is used first for the begin time and then for
     * the end time. All eight views are always filled.
     */
    protected ControlListItem createControlListItem(int position) {
        ControlListItem listItem = new ControlListItem();
        listItem.layoutReference = R.id.gallery;
        listItem.dataXmlLayout = ThemeInfo.item_detail;
        listItem.listItemId = position;
        listItem.listItemPosition = position;

        EventInfo e = mEvents.get(position);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(e.beginTime);
        Bundle bBegin = new Bundle();
        bBegin.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtBegin);
        bBegin.putString(Control.Intents.EXTRA_TEXT, Utils.getSimpleTimeFormat(c));

        Bundle bBeginAm = new Bundle();
        bBeginAm.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtBeginAm);
        Bundle bBeginPm = new Bundle();
        bBeginPm.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtBeginPm);

        // With timeFormat 0 the AM/PM views are blank. Otherwise Calendar.AM_PM picks which of the
        // two views gets its label.
        if (GlobalInfo.timeFormat == 0) {
            bBeginAm.putString(Control.Intents.EXTRA_TEXT, "");
            bBeginPm.putString(Control.Intents.EXTRA_TEXT, "");
        }
        else {
            switch (c.get(Calendar.AM_PM)) {
                case Calendar.AM:
                    bBeginAm.putString(Control.Intents.EXTRA_TEXT, "AM");
                    bBeginPm.putString(Control.Intents.EXTRA_TEXT, "");
                    break;
                default:
                    bBeginAm.putString(Control.Intents.EXTRA_TEXT, "");
                    bBeginPm.putString(Control.Intents.EXTRA_TEXT, "PM");
                    break;
            }
        }

        // Reusing the Calendar is harmless because the begin texts were already stored as strings
        // in their bundles.
        c.setTimeInMillis(e.endTime);
        Bundle bEnd = new Bundle();
        bEnd.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtEnd);
        bEnd.putString(Control.Intents.EXTRA_TEXT, Utils.getSimpleTimeFormat(c));

        Bundle bEndAm = new Bundle();
        bEndAm.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtEndAm);
        Bundle bEndPm = new Bundle();
        bEndPm.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtEndPm);

        if (GlobalInfo.timeFormat == 0) {
            bEndAm.putString(Control.Intents.EXTRA_TEXT, "");
            bEndPm.putString(Control.Intents.EXTRA_TEXT, "");
        }
        else {
            // The end time gets its own AM/PM choice, so an event from 11:00 to 13:00 shows AM at
            // the begin and PM at the end.
            switch (c.get(Calendar.AM_PM)) {
                case Calendar.AM:
                    bEndAm.putString(Control.Intents.EXTRA_TEXT, "AM");
                    bEndPm.putString(Control.Intents.EXTRA_TEXT, "");
                    break;

                default:
                    bEndAm.putString(Control.Intents.EXTRA_TEXT, "");
                    bEndPm.putString(Control.Intents.EXTRA_TEXT, "PM");
                    break;
            }
        }

        // For all-day events the computed begin and end texts are replaced with a fixed whole-day
        // span. In 24-hour mode that is 00:00 to 24:00; otherwise it is 12:00 AM to 12:00 AM.
        if (e.allday == 1) {
            if (GlobalInfo.timeFormat == 0) {
                bBegin.putString(Control.Intents.EXTRA_TEXT, "00:00");
                bBeginAm.putString(Control.Intents.EXTRA_TEXT, "");
                bBeginPm.putString(Control.Intents.EXTRA_TEXT, "");
                bEnd.putString(Control.Intents.EXTRA_TEXT, "24:00");
                bEndAm.putString(Control.Intents.EXTRA_TEXT, "");
                bEndPm.putString(Control.Intents.EXTRA_TEXT, "");
            }
            else {
                bBegin.putString(Control.Intents.EXTRA_TEXT, "12:00");
                bBeginAm.putString(Control.Intents.EXTRA_TEXT, "AM");
                bBeginPm.putString(Control.Intents.EXTRA_TEXT, "");
                bEnd.putString(Control.Intents.EXTRA_TEXT, "12:00");
                bEndAm.putString(Control.Intents.EXTRA_TEXT, "AM");
                bEndPm.putString(Control.Intents.EXTRA_TEXT, "");
            }
        }

        Bundle bLocation = new Bundle();
        bLocation.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtLocation);
        bLocation.putString(Control.Intents.EXTRA_TEXT, e.location);

        Bundle bDescription = new Bundle();
        bDescription.putInt(Control.Intents.EXTRA_LAYOUT_REFERENCE, R.id.txtDescription);
        bDescription.putString(Control.Intents.EXTRA_TEXT, e.description);

        // All-day events still send all eight bundles; only the text in the six time bundles was
        // replaced.
        listItem.layoutData = new Bundle[8];
        listItem.layoutData[0] = bBegin;
        listItem.layoutData[1] = bBeginAm;
        listItem.layoutData[2] = bBeginPm;
        listItem.layoutData[3] = bEnd;
        listItem.layoutData[4] = bEndAm;
        listItem.layoutData[5] = bEndPm;
        listItem.layoutData[6] = bLocation;
        listItem.layoutData[7] = bDescription;
        return listItem;
    }
}
