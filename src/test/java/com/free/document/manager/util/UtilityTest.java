/*
 * Robolectric tests for helpers under util: zipping and unzipping folders, adding and removing
 * calendar events through a content provider, shifting due dates, hashing, bitmap sampling and
 * error tracking. write() creates files, and names() reads a zip's entry names back in sorted
 * order, so assertions do not depend on the order entries were written. In each calendar test,
 * CalendarProvider is registered under the calendar authority so the helpers' inserts, queries and
 * deletes reach an in-memory database, which count() reads back.
 */
package com.free.document.manager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.free.document.manager.SettingTest;
import com.free.document.manager.test.BitmapHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File write(File file, String text) throws Exception {
        // Parent folders are created first, so nested paths such as sub/b.txt can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<String> names(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            Collections.list(zipFile.entries()).forEach(e -> names.add(e.getName()));
        }
        // Sorted because the entry order follows the walk of the folder.
        Collections.sort(names);
        return names;
    }

    @Test
    public void zipWritesEntriesRelativeToParentAndUnzipRestoresThem() throws Exception {
        File src = new File(app.getFilesDir(), "src");
        write(new File(src, "a.txt"), "alpha");
        write(new File(src, "sub/b.txt"), "beta");
        File out = new File(app.getFilesDir(), "zips");

        // The last argument true prefixes each entry with the source folder's name, giving
        // src/a.txt; false gives paths relative to the folder.
        assertTrue(ZipHelper.zip(src.getPath(), out.getPath(), "kept.zip", true));
        assertEquals(List.of("src/a.txt", "src/sub/b.txt"), names(new File(out, "kept.zip")));
        // This output path ends with a slash, and the zip must still land in the same folder.
        assertTrue(ZipHelper.zip(src.getPath(), out.getPath() + "/", "flat.zip", false));
        assertEquals(List.of("a.txt", "sub/b.txt"), names(new File(out, "flat.zip")));

        File restored = new File(app.getFilesDir(), "restored");
        assertTrue(ZipHelper.unzip(new File(out, "kept.zip").getPath(), restored.getPath()));
        assertEquals("beta", new String(Files.readAllBytes(new File(restored, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheFolder() throws Exception {
        File zip = new File(app.getFilesDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Unzipped into target, this name resolves to target/root/../../escaped.txt, which is
            // the files folder itself, outside target.
            out.putNextEntry(new ZipEntry("root/../../escaped.txt"));
            out.write(1);
            out.closeEntry();
        }
        File target = new File(app.getFilesDir(), "target");
        assertFalse(ZipHelper.unzip(zip.getPath(), target.getPath()));
        // Unzip fails and writes nothing above the target folder.
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
    }

    @Test
    public void zipFileLeavesAReadableArchive() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File pdf = write(new File(activity.getFilesDir(), "report.pdf"), "%PDF-1.4");
        File doc = write(new File(activity.getFilesDir(), "notes.doc"), "notes");
        // The two files are zipped into test.zip under the external alternate path.
        ZipHelper.zipFile(activity, new ArrayList<>(List.of(pdf.getPath(), doc.getPath())));
        File zip = new File(Constant.getExternalAlternatePath(activity), "test.zip");
        assertEquals(2, names(zip).size());
        // Sorted names put notes.doc before report.pdf; endsWith allows any folder prefix on the
        // entries.
        assertTrue(names(zip).get(0).endsWith("notes.doc"));
        assertTrue(names(zip).get(1).endsWith("report.pdf"));
    }

    /**
     * The device's calendar provider, kept in an in-memory database.
     */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Created in onCreate; SQLiteDatabase.create(null) makes a database that lives only in
         * memory.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Tables are named after the URI's first path segment, and their columns are the
            // CalendarContract columns the helpers write.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, description, eventLocation, dtstart, dtend, eventStatus, eventTimezone, hasAlarm)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI, the form in which callers receive the id.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Ignores the selection and deletes only the row whose id ends the URI, so a delete
            // must go through an id-appended URI.
            return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change no rows and report zero.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private int count(String table) {
        // Counts rows through the resolver, so it sees exactly what the provider holds.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void calendarEventsAreAddedWithRemindersAndDeleted() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The last argument decides whether a reminder is added: true here and false for the
        // second event, hence one reminder.
        long first = CalendarReminder.pushToCalendar(activity, "Policy", "Renew", "", 1, 1000L, true);
        long second = CalendarReminder.pushToCalendar(activity, "Car", "Renew", "", 1, 2000L, false);
        assertEquals(2, count("events"));
        assertEquals(1, count("reminders"));

        AddEventCalendar calendar = new AddEventCalendar(activity);
        // Adds a reminder to the second event directly.
        calendar.setReminder(activity.getContentResolver(), second, 3);
        assertEquals(2, count("reminders"));

        CalendarReminder.deleteFromCalendar(activity, first);
        assertEquals(1, count("events"));
        long third = CalendarReminder.pushToCalendar(activity, "Home", "", "", 1, 3000L, false);
        // DeleteEvent takes ids joined by a dash, such as "2-3", and removes each event.
        calendar.DeleteEvent(second + "-" + third);
        assertEquals(0, count("events"));
    }

    @Test
    public void reminderDaysAreStoredAsMinutes() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        new AddEventCalendar(app).setReminder(app.getContentResolver(), 1, 3);
        try (Cursor cursor = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, new String[]{CalendarContract.Reminders.MINUTES}, null, null, null)) {
            cursor.moveToFirst();
            // 3 days give 3 × 24 × 60 = 4320 minutes.
            assertEquals(3 * 24 * 60, cursor.getInt(0));
        }
    }

    @Test(expected = NumberFormatException.class)
    public void deleteEventStopsAtANonNumericId() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // "12-x" splits into 12 and x; parsing x throws, and the test expects that exception to
        // escape.
        new AddEventCalendar(app).DeleteEvent("12-x");
    }

    @Test
    public void beforeDateShiftsTheDueDateAndRejectsBadInput() {
        AddEventCalendar calendar = new AddEventCalendar(app, "Insurance", "", 10, 3, 2026, true);
        // Dates are day-month-year with dashes: 10-03-2026 shifted by -7 days gives 03-03-2026,
        // and the title gains "(Due in 7 days)".
        AddEventCalendar.CustomModel model = calendar.getBeforeDate("10-03-2026", -7);
        assertEquals("03-03-2026", model.getDate());
        assertEquals("Insurance (Due in 7 days)", model.getTitle());
        // A date in another format yields null instead of a model.
        assertNull(calendar.getBeforeDate("2026/03/10", -7));
    }

    @Test
    public void hashesAreHexDigests() {
        // Fixed lowercase hex digests pin the output exactly, including letter case and leading
        // zeros.
        assertEquals("03a8b86d25d6a428f0d77f506bb86cd40a0c2ffc0652853bf4ed4cd6b1577faf", HashPassword.hash("1234"));
        assertEquals("a058075c7be642e9e1346da8b3b1cb51cda10407035c11b8a4e5e8365890fb966aa9688c33d9c72dc7b1a92d94bd4f1212ac4b2deac82566314e4b771ef79bca",
                HashPassword.getSha512("pwd", "doc"));
    }

    /**
     * NATIVE graphics mode makes the PNG really encoded and decoded, so the sizes come from pixel
     * data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decodeSampledBitmapShrinksByTheShorterSide() throws Exception {
        File png = new File(app.getFilesDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = BitmapHelper.decodeSampledBitmap(png.getPath(), 150, 150);
        // The shorter side, 600, is brought to the 150 target, a factor of 4, so the 800 width
        // becomes 200.
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
    }

    @Test
    public void writeErrorsTracksAnErrorEvent() throws Exception {
        MixPanelLogger.writeErrors(app, "Database:42", "broken");
        // writeErrors queues an event named MixPanelLogger.ERROR whose properties hold the line
        // and the message given.
        JSONObject properties = SettingTest.mixpanelEvent(app, MixPanelLogger.ERROR).getJSONObject("properties");
        assertEquals("Database:42", properties.getString("line"));
        assertEquals("broken", properties.getString("msg"));
    }
}
