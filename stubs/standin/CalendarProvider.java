/*
 * Stand-in for the phone's calendar provider (authority com.android.calendar), which this machine
 * lacks. Events rows live in SQLite, each event one instance with no recurrence: inserts go to
 * events, and instances/when/<begin>/<end> answers the instances that overlap that window with
 * the caller's projection, selection, arguments and sort order.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends ContentProvider {
    private static final String INSTANCES = "(SELECT _id AS event_id, calendar_id, title, eventLocation,"
            + " description, allDay, dtstart, dtend, eventTimezone, dtstart AS begin, dtend AS \"end\" FROM Events)";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                        + " eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER,"
                        + " allDay INTEGER, eventTimezone TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores whatever values come for any URI, with none of the checks the platform provider
        // makes, which rejects an event with no start time or time zone.
        return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert("Events", null, values));
    }

    /** The window is the last two path segments: an instance is in it when begin <= its end and end > its begin. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<String> args = new ArrayList<String>();
        args.add(segments.get(segments.size() - 1));
        args.add(segments.get(segments.size() - 2));
        String where = "begin <= CAST(? AS INTEGER) AND \"end\" > CAST(? AS INTEGER)";
        if (selection != null) {
            where += " AND (" + selection + ")";
            args.addAll(Arrays.asList(selectionArgs));
        }
        return mHelper.getReadableDatabase().query(INSTANCES, projection, where,
                args.toArray(new String[args.size()]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Null here; the platform provider answers a MIME type for its URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Refused here, though the platform provider deletes and updates events.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
