/*
 * Writes events to the device calendar through its content provider and removes them again.
 * pushToCalendar inserts a one-hour event, reads the new event ID from the returned URI, and
 * optionally adds a five-minute alert. Callers keep that ID to pass later to deleteFromCalendar.
 */
package com.free.document.manager.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

public class CalendarReminder {


    private static final String eventUriString = "content://com.android.calendar/events";

    /**
     * This method creates an event in the Android calendar for the specified event.
     */
    public static long pushToCalendar(Activity activity, String title, String description,
                                      String eventAddress, int status, long startTime, boolean setReminder) {

        ContentValues eventValues = new ContentValues();
        // Events always go to calendar ID 1, whichever calendars exist on the device.
        eventValues.put(CalendarContract.Events.CALENDAR_ID, 1);
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, description);
        eventValues.put(CalendarContract.Events.EVENT_LOCATION, eventAddress);
        eventValues.put(CalendarContract.Events.DTSTART, startTime);
        // The end time is the start plus 3600 * 1000 ms, so every event lasts exactly one hour.
        eventValues.put(CalendarContract.Events.DTEND, startTime + (3600 * 1000));

        eventValues.put(CalendarContract.Events.STATUS, status);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
//        Set Reminder true for event
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);

        // The provider returns the new row's URI, and its last path segment is the event ID: a URI
        // ending in events/57 yields 57. HAS_ALARM was already set to 1 above, even when
        // setReminder is false.
        Uri eventUri = activity.getApplicationContext().getContentResolver().insert(Uri.parse(eventUriString), eventValues);
        long eventID = Long.parseLong(eventUri.getLastPathSegment());

        if (setReminder) {
            String reminderUriString = "content://com.android.calendar/reminders";

            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
            // The reminder fires as an alert 5 minutes before the event starts.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 5);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            activity.getApplicationContext().getContentResolver().insert(Uri.parse(reminderUriString), reminderValues);
        }
        return eventID;
    }


    /**
     * This method deletes an exiting event in the android calendar for the specified event.
     */
    public static void deleteFromCalendar(Activity activity, long eventID) {

        // Builds the events/<eventID> URI and deletes that row; the logged count is 0 if no such
        // event exists.
        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventUriString), eventID);
        int rows = activity.getApplicationContext().getContentResolver().delete(deleteUri, null, null);
        Log.i("deleteFromCalendar", "Deleted " + rows + " calendar entry.");
    }
}
