/*
 * Robolectric tests of ListingActivity and the editors it opens, across several categories. start
 * writes records as JSON under the category's key, opens the listing for that type and lets the
 * main looper run. row lays out the RecyclerView so holders exist before their views are clicked.
 * The long-press menu is driven by item index: 0 edits, 1 deletes and 2 exports. roundTrip takes a
 * category from an empty listing through add, pin, edit and view, checking the stored JSON after
 * each step, and assertReadOnly then checks the view screen.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.*;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.util.*;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ActivityController<ListingActivity> start(CategoryType type, String records) {
        // Null records leaves the database as it is, which here gives an empty listing.
        if (records != null)
            new Database(app).writeToPackage("{\"" + type + "\":" + records + "}");
        Intent intent = new Intent(app, ListingActivity.class).putExtra(Constant.type, type);
        ActivityController<ListingActivity> controller = Robolectric.buildActivity(ListingActivity.class, intent).setup();
        idle();
        return controller;
    }

    private ListingActivity open(CategoryType type, String records) {
        return start(type, records).get();
    }

    private static View row(ListingActivity listing, int position) {
        RecyclerView list = listing.findViewById(R.id.recyclerView);
        // Measuring and laying out at 1000 by 2000 pixels makes the RecyclerView create and bind
        // holders. Without it, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(ListingActivity listing, int position) {
        return ((TextView) row(listing, position).findViewById(R.id.txt_title)).getText().toString();
    }

    private static void longPressOption(ListingActivity listing, int position, int option) {
        row(listing, position).performLongClick();
        // option is an index into the list items of the latest long-press dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }

    private JSONArray stored(CategoryType type) {
        return new Database(app).getCategoryList(type.toString());
    }

    @Test
    public void pinnedFirstAndPinUnpinMovesAndStores() throws Exception {
        // B is pinned, so it is listed first although it is stored second. The unpinned A and C
        // keep their stored order.
        ListingActivity listing = open(CategoryType.Cards, "[{\"id\":\"1\",\"title\":\"A\"},"
                + "{\"id\":\"2\",\"title\":\"B\",\"is_pinned\":true},{\"id\":\"3\",\"title\":\"C\"}]");
        assertEquals("B", title(listing, 0));
        assertEquals("A", title(listing, 1));
        assertEquals("C", title(listing, 2));

        // Pinning C moves it to the front of the stored array with is_pinned true, and the list
        // shows it first.
        row(listing, 2).findViewById(R.id.img_pinned).performClick();
        JSONArray pinned = stored(CategoryType.Cards);
        assertEquals("C", pinned.getJSONObject(0).getString("title"));
        assertTrue(pinned.getJSONObject(0).getBoolean("is_pinned"));
        assertEquals("C", title(listing, 0));

        // Unpinning C, which is now row 0, puts it back at stored index 2 and leaves B at index 0.
        row(listing, 0).findViewById(R.id.img_pinned).performClick();
        JSONArray unpinned = stored(CategoryType.Cards);
        assertEquals("C", unpinned.getJSONObject(2).getString("title"));
        assertEquals("B", unpinned.getJSONObject(0).getString("title"));
    }

    @Test
    public void deleteAfterConfirmThenEmptyStateAndMissingIdReported() throws Exception {
        ListingActivity listing = open(CategoryType.PasswordManager, "[{\"id\":\"1\",\"title\":\"Mail\"}]");
        // Option 1 deletes only after confirmation: the record is still stored while the dialog is
        // open.
        longPressOption(listing, 0, 1);
        assertEquals(1, stored(CategoryType.PasswordManager).length());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, stored(CategoryType.PasswordManager).length());
        TextView empty = listing.findViewById(R.id.txt_no_record);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no records left, the empty message names the category and the list itself is
        // hidden.
        assertEquals("No Password Yet!", empty.getText().toString());
        assertEquals(View.GONE, listing.findViewById(R.id.recyclerView).getVisibility());

        // Deleting a record whose id is not stored ends, once confirmed, in the generic error
        // message.
        listing.onItemDelete(new JSONObject("{\"id\":\"nope\"}"), CategoryType.PasswordManager);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        PasswordTest.assertShows(listing, app.getString(R.string.something_went_wrong));
    }

    @Test
    public void recordingLongPressEditOnlyTells() {
        ListingActivity listing = open(CategoryType.RecordingManager, "[{\"id\":\"1\",\"title\":\"Memo\",\"path\":\"/m.wav\"}]");
        // Recordings refuse the edit option: no editor starts and a message explains why.
        longPressOption(listing, 0, 0);
        assertNull(shadowOf(listing).getNextStartedActivity());
        PasswordTest.assertShows(listing, "Audio can't be edited.");
    }

    @Test
    public void unpaidExportOpensUpgrade() {
        ListingActivity listing = open(CategoryType.Document, "[{\"id\":\"1\",\"title\":\"ID\",\"filePath\":[\"/x.jpg\"]}]");
        // Option 2 is export; here it opens settings with the remove_ads extra instead of
        // exporting.
        longPressOption(listing, 0, 2);
        Intent upgrade = shadowOf(listing).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("remove_ads", false));
    }

    @Test
    public void addButtonShowsHintOnceThenOpensEditorInNew() throws Exception {
        ListingActivity listing = open(CategoryType.PasswordManager, null);
        listing.findViewById(R.id.fab).performClick();
        // The first add shows a TapTargetView hint over the window instead of starting the editor.
        idle();
        TapTargetView hint = find((ViewGroup) listing.getWindow().getDecorView());
        assertNull(shadowOf(listing).getNextStartedActivity());
        // TapTargetView keeps its listener in a private field, so reflection is used to fire the
        // target click as a tap would.
        Field listener = TapTargetView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TapTargetView.Listener) listener.get(hint)).onTargetClick(hint);
        idle();
        // Tapping the hint stores the PasswordManager_2 flag and then opens the editor in NEW
        // mode.
        assertTrue(AppData.getBoolean(app, "PasswordManager_2"));
        Intent editor = shadowOf(listing).getNextStartedActivity();
        assertEquals(PasswordManagerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Mode.NEW, editor.getSerializableExtra(Constant.mode));


        // With the hint flag already set for WarrantyManager, the add button shows no hint, starts
        // nothing and only shows the under-development toast.
        AppData.save(app, "WarrantyManager_2", true);
        ListingActivity warranty = open(CategoryType.WarrantyManager, null);
        warranty.findViewById(R.id.fab).performClick();
        idle();
        assertNull(shadowOf(warranty).getNextStartedActivity());
        assertEquals(app.getString(R.string.under_development), ShadowToast.getTextOfLatestToast());
    }

    private static TapTargetView find(ViewGroup group) {
        // Depth-first search of the view tree; returns the first TapTargetView found, or null if
        // there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TapTargetView)
                return (TapTargetView) child;
            if (child instanceof ViewGroup && find((ViewGroup) child) != null)
                return find((ViewGroup) child);
        }
        return null;
    }

    private static BaseActivity start(Intent intent) throws Exception {
        // The screen class comes from the intent's component, so one helper serves every editor
        // and viewer. Each of them must extend BaseActivity for the cast to work.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        BaseActivity activity = (BaseActivity) Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void saveAndDismiss(BaseActivity editor) {
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        // The save action shows a dialog; the editor is expected to be finishing once that dialog
        // is dismissed.
        editor.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.save));
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(editor.isFinishing());
    }

    private JSONObject onlyRecord(CategoryType type) throws Exception {
        JSONArray records = stored(type);
        // Fails unless exactly one record is stored, so an edit that added a copy instead of
        // replacing the record would show up here.
        assertEquals(1, records.length());
        return records.getJSONObject(0);
    }

    /** Refuses an empty title, adds fields {id, JSON key, value}, pins, edits; returns the row's intent. */
    private Intent roundTrip(CategoryType type, Object[][] fields) throws Exception {
        // Setting the hint flag beforehand makes the add button open the editor straight away.
        AppData.save(app, type + "_2", true);
        ActivityController<ListingActivity> controller = start(type, null);
        ListingActivity listing = controller.get();
        listing.findViewById(R.id.fab).performClick();
        idle();
        Intent add = shadowOf(listing).getNextStartedActivity();
        assertEquals(Mode.NEW, add.getSerializableExtra(Constant.mode));
        BaseActivity editor = start(add);
        // Saving an untouched form must keep the editor open and store nothing.
        editor.onOptionsItemSelected(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save));
        assertFalse(editor.isFinishing());
        assertEquals(0, stored(type).length());
        for (Object[] field : fields)
            ((EditText) editor.findViewById((Integer) field[0])).setText("  " + field[2] + " ");
        saveAndDismiss(editor);
        JSONObject added = onlyRecord(type);
        for (Object[] field : fields)
            assertEquals(field[2], added.getString((String) field[1]));

        // Pause and resume so the listing shows the record just saved before its row is used.
        controller.pause().resume();
        row(listing, 0).findViewById(R.id.img_pinned).performClick();
        row(listing, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent edit = shadowOf(listing).getNextStartedActivity();
        assertEquals(Mode.EDIT, edit.getSerializableExtra(Constant.mode));
        editor = start(edit);
        EditText title = editor.findViewById(R.id.ed_title);
        // fields[0] must be the title field and fields[1] another field, because these lines read
        // them by position.
        assertEquals(fields[0][2], title.getText().toString());
        title.setText("Changed");
        saveAndDismiss(editor);
        JSONObject edited = onlyRecord(type);
        assertEquals("Changed", edited.getString("title"));
        assertEquals(fields[1][2], edited.getString((String) fields[1][1]));
        // The pin set before editing is kept in the edited record.
        assertTrue(edited.getBoolean("is_pinned"));

        controller.pause().resume();
        // Tapping the card opens the category's view screen in VIEW mode, and that intent is
        // returned for the caller's checks.
        row(listing, 0).findViewById(R.id.cardView).performClick();
        Intent view = shadowOf(listing).getNextStartedActivity();
        assertEquals(Mode.VIEW, view.getSerializableExtra(Constant.mode));
        return view;
    }

    private void assertReadOnly(Intent view, int fieldId, String expected) throws Exception {
        BaseActivity editor = start(view);
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        // In view mode there is no save item and the field accepts no typing. A long press copies
        // its value to the clipboard.
        assertNull(toolbar.getMenu().findItem(R.id.save));
        EditText field = editor.findViewById(fieldId);
        assertNull(field.getKeyListener());
        field.performLongClick();
        assertEquals(expected, clipboard());
    }

    private String clipboard() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void passwordRoundTrip() throws Exception {
        Intent view = roundTrip(CategoryType.PasswordManager, new Object[][]{{R.id.ed_title, "title", "Mail"},
                {R.id.ed_password, "password", "s3cret"}, {R.id.ed_website, "website", "mail.example"}});
        assertReadOnly(view, R.id.ed_password, "s3cret");
    }

    @Test
    public void secretNoteRoundTrip() throws Exception {
        Intent view = roundTrip(CategoryType.SecretNotes, new Object[][]{{R.id.ed_title, "title", "Diary"},
                {R.id.ed_note, "note", "Dear diary"}});
        assertReadOnly(view, R.id.ed_note, "Dear diary");
    }

    @Test
    public void insuranceRoundTrip() throws Exception {
        Intent view = roundTrip(CategoryType.InsuraceManager, new Object[][]{{R.id.ed_title, "title", "Car"},
                {R.id.ed_policy_number, "policy_number", "P-9"}, {R.id.ed_holder_name, "holder_name", "Ann"}});
        assertReadOnly(view, R.id.ed_policy_number, "P-9");
        // A due date that was never picked is stored as an empty string rather than left out.
        assertEquals("", onlyRecord(CategoryType.InsuraceManager).getString("due_date"));
    }

    @Test
    public void bankRoundTripViewCopiesAndShares() throws Exception {
        Intent intent = roundTrip(CategoryType.BankDetails, new Object[][]{{R.id.ed_title, "title", "City Bank"},
                {R.id.ed_acc_number, "accNumber", "42"}, {R.id.ed_holder_name, "accountHolderName", "Ann"},
                {R.id.ed_ifsc_code, "ifscCode", "IF01"}});
        // The bank viewer is ViewBankDetailActivity rather than the editor in VIEW mode.
        assertEquals(ViewBankDetailActivity.class.getName(), intent.getComponent().getClassName());
        // micr likewise defaults to an empty string.
        assertEquals("", onlyRecord(CategoryType.BankDetails).getString("micr"));
        BaseActivity view = start(intent);
        assertEquals("42", ((TextView) view.findViewById(R.id.txt_accno)).getText().toString());
        // The copy icon beside the account number puts the number on the clipboard.
        view.findViewById(R.id.img_acc_no).performClick();
        assertEquals("42", clipboard());

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        view.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.share));
        Intent chooser = shadowOf(view).getNextStartedActivity();
        // Share starts a chooser that wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String nl = System.getProperty("line.separator");
        // The text has one line per field using the platform line separator, then a blank line,
        // then the app's share message. The bank name is Changed because roundTrip renamed the
        // record.
        assertEquals("Bank Name : Changed" + nl + "Account Holder Name : Ann" + nl + "Account Number : 42" + nl
                + "IFSC Code : IF01" + nl + nl + view.getShareMsg(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private List<ShadowContentResolver.InsertStatement> pickDueDateAndSave(String title) throws Exception {
        BaseActivity editor = start(new Intent(app, InsuranceManagerActivity.class).putExtra(Constant.mode, Mode.NEW));
        ((EditText) editor.findViewById(R.id.ed_title)).setText(title);
        EditText dueDate = editor.findViewById(R.id.ed_due_date);
        dueDate.performClick();
        idle();
        ((DatePickerFragment) editor.getSupportFragmentManager().findFragmentByTag("date")).onDateSet(null, 2027, 2, 15);
        idle();
        assertEquals("15-Mar-2027", dueDate.getText().toString());
        saveAndDismiss(editor);
        // The returned list covers every insert the shadow content resolver has recorded so far,
        // including those from an earlier call.
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    @Test
    public void pickedDueDateIsSavedWithCalendarReminderWhenAllowed() throws Exception {
        // Without WRITE_CALENDAR, saving writes no calendar entry.
        assertTrue(pickDueDateAndSave("Home").isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        List<ShadowContentResolver.InsertStatement> inserts = pickDueDateAndSave("Car");
        // With permission granted, saving Car makes two inserts. The first is an event in the
        // calendar provider titled with the record's title.
        assertEquals(2, inserts.size());
        assertEquals("content://com.android.calendar/events", inserts.get(0).getUri().toString());
        assertEquals("Car", inserts.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        // Car is the second stored insurance record, after Home, and it keeps the picked date.
        assertEquals("15-Mar-2027", stored(CategoryType.InsuraceManager).getJSONObject(1).getString("due_date"));
    }
}
