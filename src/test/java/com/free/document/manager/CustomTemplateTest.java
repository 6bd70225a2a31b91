/*
 * Tests custom templates, stored with Database.addTemplate and read back by
 * BaseActivity.getCustomTemplateList as JSON objects with name, id and data. It covers: the
 * template list opened from home, naming a template, which opens CreateCustomTemplateActivity in
 * NEW mode, deleting by id, refusing a blank name, and showing a hidden Documents category again.
 * The design test lays out fields, saves, checks the home list, then edits without changing the
 * id. The first test checks that a reused row in TemplateListAdapter writes only to the field it
 * is bound to.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.activity.ClassicHomeActivity;
import com.free.document.manager.activity.CreateCustomTemplateActivity;
import com.free.document.manager.activity.CustomTemplateActivity;
import com.free.document.manager.adapter.TemplateListAdapter;
import com.free.document.manager.model.CustomTemplate;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.util.Mode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTemplateTest {

    /**
     * One template named Car with id "77" and no fields; org.json accepts the unquoted keys and
     * single quotes.
     */
    private static void storeTemplate() throws Exception {
        new Database(RuntimeEnvironment.getApplication()).addTemplate(new JSONArray().put(new JSONObject("{name:Car,id:'77',data:[]}")));
    }

    /**
     * Home's create_new action must open CustomTemplateActivity; that same intent then builds the
     * screen.
     */
    private CustomTemplateActivity openFromHome() {
        ClassicHomeActivity home = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        ScreenText.press(home, R.id.create_new);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomTemplateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CustomTemplateActivity.class, next).setup().get();
    }

    /**
     * The fab opens a name dialog; its text box is filled and confirmed, then idled so any screen
     * it starts is recorded.
     */
    private static void askName(CustomTemplateActivity activity, String name) {
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ScreenText.dialog();
        ScreenText.edit(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenText.idle();
    }

    @Test
    public void templateListRowRewritesOnlyItsOwnField() {
        // One holder is bound to row 0 and then to row 1, as a recycled row would be. Typing
        // "Birthday" must change only field 1; a listener kept from the first bind would rename
        // field 0 as well.
        BaseActivity activity = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        ArrayList<CustomTemplate> fields = new ArrayList<>(List.of(new CustomTemplate("Name"), new CustomTemplate("Born")));
        TemplateListAdapter adapter = new TemplateListAdapter(activity, fields, null);
        // The home screen's recyclerView is only the parent for inflating the row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(activity.findViewById(R.id.recyclerView), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        ((EditText) row.itemView.findViewById(R.id.ed_fieldName)).setText("Birthday");
        assertEquals("Name", fields.get(0).getFieldName());
        assertEquals("Birthday", fields.get(1).getFieldName());
    }

    @Test
    public void listsTemplatesAddsOneAndDeletes() throws Exception {
        storeTemplate();
        CustomTemplateActivity activity = openFromHome();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(ScreenText.of(list).contains("[Car]"));

        askName(activity, "Pets");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateCustomTemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Pets", next.getStringExtra("template_name"));
        assertEquals(Mode.NEW, next.getSerializableExtra("mode"));

        // Deleting id "77" removes the stored template and its row from the list.
        activity.onDelete("77");
        ScreenText.idle();
        assertEquals(0, BaseActivity.getCustomTemplateList(activity).length());
        assertFalse(ScreenText.of(list).contains("[Car]"));
    }

    @Test
    public void emptyTemplateNameIsRefused() {
        CustomTemplateActivity activity = openFromHome();
        askName(activity, "  ");
        // A name of two spaces counts as empty, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hiddenCategoryIsShownAgainAndListReadOnResume() throws Exception {
        // SHOW_DOC_MANAGER false hides Documents; tapping doc_manger shows the "Added" dialog and
        // sets the flag back to true.
        AppData.save(RuntimeEnvironment.getApplication(), AppData.SHOW_DOC_MANAGER, false);
        ActivityController<CustomTemplateActivity> controller = Robolectric.buildActivity(CustomTemplateActivity.class).setup();
        CustomTemplateActivity activity = controller.get();
        ScreenText.idle();
        activity.findViewById(R.id.doc_manger).performClick();
        AlertDialog dialog = ScreenText.dialog();
        assertTrue(ScreenText.of(dialog.getWindow().getDecorView()).contains("[Added]"));
        assertTrue(AppData.getBoolean(activity, AppData.SHOW_DOC_MANAGER));
        dialog.dismiss();
        ScreenText.idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertFalse(ScreenText.of(list).contains("[Document]"));

        storeTemplate();
        // A template stored while the screen is paused appears after resume, so the list is read
        // again on each resume.
        controller.pause().resume();
        ScreenText.idle();
        assertTrue(ScreenText.of(list).contains("[Car]"));
    }

    @Test
    public void designedTemplateIsSavedShowsOnHomeAndKeepsItsIdOnEdit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCustomTemplateActivity.class)
                .putExtra("mode", Mode.NEW).putExtra("template_name", "Car");
        CreateCustomTemplateActivity activity = Robolectric.buildActivity(CreateCustomTemplateActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ScreenText.idle();
        // Row 0 is the title field: its name can't be edited and it is marked Required.
        assertFalse(list.getChildAt(0).findViewById(R.id.ed_fieldName).isEnabled());
        assertTrue(ScreenText.of(list.getChildAt(0)).contains("[Required]"));

        // After the layout tap, row 1 (filled in below) exists; saving while its name is empty
        // stores no template.
        activity.findViewById(R.id.layout).performClick();
        ScreenText.press(activity, R.id.save);
        assertEquals(0, BaseActivity.getCustomTemplateList(activity).length());

        ((EditText) list.getChildAt(1).findViewById(R.id.ed_fieldName)).setText("Bought");
        list.getChildAt(1).findViewById(R.id.ed_fieldType).performClick();
        ListView types = ScreenText.dialog().getListView();
        // Item 1 of the field type list is the one saved as "Date Picker".
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        ScreenText.press(activity, R.id.save);

        JSONObject saved = BaseActivity.getCustomTemplateList(activity).getJSONObject(0);
        assertEquals("Car", saved.getString("name"));
        JSONArray data = saved.getJSONArray("data");
        // The title field is saved first with isTitleType true, and the named field follows it.
        assertTrue(data.getJSONObject(0).getBoolean("isTitleType"));
        assertEquals("Bought", data.getJSONObject(1).getString("field_name"));
        assertEquals("Date Picker", data.getJSONObject(1).getString("field_type"));

        ClassicHomeActivity home = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        ScreenText.idle();
        assertTrue(ScreenText.of(home.findViewById(R.id.recyclerView)).contains("[Car]"));

        // Opening in EDIT mode with the saved JSON and saving again must replace the template:
        // still one template, with the same id.
        intent.putExtra("mode", Mode.EDIT).putExtra("data", saved.toString());
        ScreenText.press(Robolectric.buildActivity(CreateCustomTemplateActivity.class, intent).setup().get(), R.id.save);
        JSONArray templates = BaseActivity.getCustomTemplateList(activity);
        assertEquals(1, templates.length());
        assertEquals(saved.getString("id"), templates.getJSONObject(0).getString("id"));
    }
}
