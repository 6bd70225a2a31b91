/*
 * Works with the device calendar provider through a content resolver: it attaches alert reminders
 * to existing events, deletes events by ID, and computes shifted due dates with titles. The full
 * constructor stores the title, description, date parts and a flag, and getBeforeDate reads the
 * stored title, so that constructor is needed before calling it. The context-only constructor is
 * enough for deletion, which queries through the stored context.
 */
package com.free.document.manager.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddEventCalendar {

    Context context;
    long _eventId;

    String _title;
    String desc;
    int _year, _month, _day;
    int _minute = 0;
    int _hour = 10;
    boolean type;

    public AddEventCalendar(Context context) {
        this.context = context;
    }

    public AddEventCalendar(Context context, String title, String desc, int day, int month, int year, boolean type) {
        this.context = context;
        this._title = title;
        this.desc = desc;
        this._year = year;
        this._month = month;
        this._day = day;
        this.type = type;
    }

    /**
     * Inserts one alert reminder days before the event (its MINUTES column is days * 24 * 60), then
     * reads the event's reminders back and prints the first row's minutes. Any exception is
     * printed and swallowed, so callers get no failure signal.
     */
    public void setReminder(ContentResolver cr, long eventID, int days) {

        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, days * 24 * 60);
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
            Cursor cursor = CalendarContract.Reminders.query(cr, eventID, new String[]{
                    CalendarContract.Reminders.MINUTES});
            if (cursor.moveToFirst()) {
                int minutes = cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.MINUTES));
                System.out.println("calendar" + minutes);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void DeleteEvent(String id) {
        // The id string holds several event IDs joined by hyphens, so "12-40" deletes events 12
        // and 40. A non-numeric part throws NumberFormatException and stops the loop after any
        // earlier deletions.
        String[] ids = id.split("-");
        for (int i = 0; i < ids.length; i++) {
            int eventId = Integer.parseInt(ids[i]);
            Log.e("DELETE_ID", "" + eventId);
            delete(eventId);
        }
    }


    public void delete(int eventID) {
        Uri l_eventUri = Uri.parse("content://com.android.calendar/events");

        Cursor l_managedCursor = context.getContentResolver().query(l_eventUri,
                null, null, null, null);
        // The delete runs only when the events query returns at least one row; otherwise nothing
        // is removed.
        if (l_managedCursor.moveToNext()) {

            Uri l_deleteUri = ContentUris.withAppendedId(l_eventUri, eventID);
            int l_rowsDeleted = context.getContentResolver().delete(l_deleteUri, null, null);

            Log.e("Delete", "Deleted " + l_rowsDeleted + " calendar entry.");
        }
        l_managedCursor.close();
    }


    /**
     * Parses a dd-MM-yyyy date and shifts it by day days, where a negative value moves it earlier.
     * It returns the new date in the same format with the stored title plus the absolute offset,
     * so day -7 gives a date one week earlier titled with "(Due in 7 days)". Unparseable input
     * returns null.
     */
    public CustomModel getBeforeDate(String date, int day) {
        Calendar c = Calendar.getInstance();
        final SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        try {
            c.setTime(f.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        c.add(Calendar.DATE, day);

        CustomModel custom = new CustomModel();
        custom.setDate(f.format(c.getTime()));
        custom.setTitle(_title + " (Due in " + Math.abs(day) + " days)");
        return custom;
    }

    class CustomModel {
        String date;
        String title;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
