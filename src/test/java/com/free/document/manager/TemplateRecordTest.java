/*
 * Robolectric tests for records of a user-defined template, one named Car with id 77 that is
 * stored before every test. FIELDS gives it four fields, one each of input, date, photo and file
 * type, with the first marked as the title and compulsory. open() starts the record editor in a
 * given Mode with an optional record as JSON. field() reaches the value box of the field at a
 * given position in the editor's layout_fields. The tests fill the pickers by answering their
 * fragments and started-for-result intents, save through the menu, and read what Database stored
 * under the template id.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.EditTemplateManagerActivity;
import com.free.document.manager.activity.ListingActivity;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.DatePickerFragment;
import com.free.document.manager.util.Mode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TemplateRecordTest {

    /**
     * Order matters: field() indexes by position, so index 0 is Title, 1 Day, 2 Photo and 3 Scan.
     */
    private static final String FIELDS = "[{\"field_name\":\"Title\",\"field_type\":\"Input Field\",\"isTitleType\":true,\"isCompulsory\":true},"
            + "{\"field_name\":\"Day\",\"field_type\":\"Date Picker\"},"
            + "{\"field_name\":\"Photo\",\"field_type\":\"Photo Picker\"},"
            + "{\"field_name\":\"Scan\",\"field_type\":\"File Picker\"}]";

    @Before
    public void storeTemplate() throws Exception {
        JSONObject template = new JSONObject().put("name", "Car").put("id", "77").put("data", new JSONArray(FIELDS));
        // addTemplate takes an array, here holding one template.
        new Database(RuntimeEnvironment.getApplication()).addTemplate(new JSONArray().put(template));
    }

    private static EditText field(Activity activity, int index) {
        // Each child of layout_fields is one field row holding its own ed_value box.
        return ((LinearLayout) activity.findViewById(R.id.layout_fields)).getChildAt(index).findViewById(R.id.ed_value);
    }

    private static EditTemplateManagerActivity open(Mode mode, String record) {
        // record may be null, as for Mode.NEW; the editor gets the template by id and its title
        // through the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTemplateManagerActivity.class)
                .putExtra(Constant.CUSTOM_ID, "77").putExtra(Constant.title, "Car")
                .putExtra(Constant.mode, mode).putExtra(Constant.DATA, record);
        return Robolectric.buildActivity(EditTemplateManagerActivity.class, intent).setup().get();
    }

    @Test
    public void listingAddSavesARecordWithEveryFieldType() throws Exception {
        Intent listing = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class)
                .putExtra(Constant.type, CategoryType.Custom).putExtra(Constant.CUSTOM_ID, "77").putExtra(Constant.title, "Car");
        // The listing is opened with "Custom_2" saved as true beforehand.
        AppData.save(RuntimeEnvironment.getApplication(), "Custom_2", true);
        ActivityController<ListingActivity> controller = Robolectric.buildActivity(ListingActivity.class, listing).setup();
        // The add button opens the editor for template 77, titled with the template name.
        controller.get().findViewById(R.id.fab).performClick();
        ScreenText.idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EditTemplateManagerActivity.class.getName(), next.getComponent().getClassName());
        EditTemplateManagerActivity activity = Robolectric.buildActivity(EditTemplateManagerActivity.class, next).setup().get();
        assertEquals("Car", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        field(activity, 0).setText("Red car");
        field(activity, 1).performClick();
        // Tapping the date field shows a DatePickerFragment tagged "date", answered directly with
        // month 0 (January, as in DatePicker); the stored value only has to end with the year,
        // 2024.
        ScreenText.idle();
        ((DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("date")).onDateSet(null, 2024, 0, 15);
        ScreenText.idle();
        field(activity, 2).performClick();
        // The photo field's request is answered with a PNG file URI.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ScreenText.file(".png")));
        field(activity, 3).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file field asks the system for any content through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ScreenText.file(".pdf")));
        ScreenText.press(activity, R.id.save);

        JSONObject record = new Database(activity).getCategoryList("77").getJSONObject(0);
        assertEquals("Red car", record.getString("title"));
        JSONArray data = record.getJSONArray("data");
        assertTrue(data.getJSONObject(1).getString("field_value").endsWith("2024"));
        // The picked photo and file are stored as paths to files that exist on disk.
        assertTrue(new File(data.getJSONObject(2).getString("field_value")).isFile());
        assertTrue(new File(data.getJSONObject(3).getString("field_value")).isFile());

        // Closing the dialog after saving finishes the editor.
        ScreenText.dialog().dismiss();
        ScreenText.idle();
        assertTrue(activity.isFinishing());
        // Pausing and resuming the listing makes it show the new record's title.
        controller.pause().resume();
        ScreenText.idle();
        assertTrue(ScreenText.of(controller.get().findViewById(R.id.recyclerView)).contains("[Red car]"));
    }

    @Test
    public void dateChosenAfterRotationOnlyClosesThePicker() {
        ActivityController<EditTemplateManagerActivity> controller =
                Robolectric.buildActivity(EditTemplateManagerActivity.class, open(Mode.NEW, null).getIntent()).setup();
        field(controller.get(), 1).performClick();
        ScreenText.idle();
        // Recreation replaces the activity while the date fragment is restored under its tag.
        controller.recreate();
        ((DatePickerFragment) controller.get().getSupportFragmentManager().findFragmentByTag("date")).onDateSet(null, 2024, 0, 15);
        ScreenText.idle();
        // A date set after rotation must close the picker; the test checks only that the fragment
        // is gone.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("date"));
    }

    @Test
    public void compulsoryFieldLeftEmptyIsRefused() {
        EditTemplateManagerActivity activity = open(Mode.NEW, null);
        // Blank spaces do not satisfy the compulsory Title.
        field(activity, 0).setText("  ");
        ScreenText.press(activity, R.id.save);
        assertEquals(0, new Database(activity).getCategoryList("77").length());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editReplacesTheRecordAndViewIsReadOnly() throws Exception {
        // replaceFirst changes only the first field, giving Title the value "Old"; the other
        // fields keep no value.
        JSONObject record = new JSONObject().put("id", "5").put("title", "Old").put("is_pinned", true)
                .put("data", new JSONArray(FIELDS.replaceFirst("\"field_name\"", "\"field_value\":\"Old\",\"field_name\"")));
        new Database(RuntimeEnvironment.getApplication()).addData("77", record);

        EditTemplateManagerActivity view = open(Mode.VIEW, record.toString());
        ScreenText.idle();
        assertEquals("Old", field(view, 0).getText().toString());
        // In VIEW the box has no key listener, so it cannot be typed into, and the toolbar has no
        // save item.
        assertNull(field(view, 0).getKeyListener());
        assertNull(((Toolbar) view.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save));

        EditTemplateManagerActivity edit = open(Mode.EDIT, record.toString());
        field(edit, 0).setText("New");
        ScreenText.press(edit, R.id.save);
        JSONArray records = new Database(edit).getCategoryList("77");
        // Saving in EDIT replaces record 5 rather than adding a second record.
        assertEquals(1, records.length());
        assertEquals("New", records.getJSONObject(0).getString("title"));
        // Values not on the form, such as is_pinned, survive the edit.
        assertTrue(records.getJSONObject(0).getBoolean("is_pinned"));
    }
}
