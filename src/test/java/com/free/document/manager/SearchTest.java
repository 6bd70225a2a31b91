/*
 * Tests SearchActivity as opened from the home screen's toolbar search item. The setup stores two
 * cards and a custom template "Travel" with id 77 and one record stored under that id, then builds
 * SearchActivity from the intent the home screen started. Typing in the search field updates the
 * result list, which the tests read as text. They then check that rows open the matching card or
 * custom-template record in view mode with the expected extras.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.CardActivity;
import com.free.document.manager.activity.ClassicHomeActivity;
import com.free.document.manager.activity.EditTemplateManagerActivity;
import com.free.document.manager.activity.SearchActivity;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.CardModel;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity search;
    private RecyclerView results;

    @Before
    public void openFromHome() throws Exception {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.addData("Cards", new JSONObject().put("id", "1").put("title", "My Visa"));
        db.addData("Cards", new JSONObject().put("id", "2").put("title", "Library card"));
        db.addTemplate(new JSONArray().put(new JSONObject().put("name", "Travel").put("id", "77").put("data", new JSONArray())));
        // Records of a custom template are stored under the template's id, "77" here, and not
        // under its name.
        db.addData("77", new JSONObject().put("id", "3").put("title", "visa papers").put("data", new JSONArray()));

        ClassicHomeActivity home = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        ScreenText.press(home, R.id.search);
        // Building from the home screen's own intent means the extras the home screen sends are
        // what the search screen receives.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        results = search.findViewById(R.id.recyclerView);
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.ed_search)).setText(text);
        // Idling after setText lets the result list update before it is read.
        ScreenText.idle();
    }

    @Test
    public void typingListsMatchesThatOpenInView() throws Exception {
        type("VISA");
        // "VISA" matches "My Visa" and "visa papers" but not "Library card", so letter case is
        // ignored and card results come first.
        assertEquals("[My Visa][visa papers]", ScreenText.of(results));

        results.getChildAt(0).performClick();
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        // A card row opens CardActivity in VIEW mode, carrying the whole CardModel as a
        // serializable extra.
        assertEquals(Mode.VIEW, card.getSerializableExtra(Constant.mode));
        assertEquals("My Visa", ((CardModel) card.getSerializableExtra(Constant.model)).getTitle());

        results.getChildAt(1).performClick();
        Intent custom = shadowOf(search).getNextStartedActivity();
        assertEquals(EditTemplateManagerActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals(Mode.VIEW, custom.getSerializableExtra(Constant.mode));
        // A custom row carries the template id and name, plus the record itself as a JSON string.
        assertEquals("77", custom.getStringExtra(Constant.CUSTOM_ID));
        assertEquals("Travel", custom.getStringExtra(Constant.title));
        assertEquals("3", new JSONObject(custom.getStringExtra(Constant.DATA)).optString("id"));
    }

    @Test
    public void noMatchListsNothing() {
        type("visa");
        // Narrowing from a matching to a non-matching query must clear the earlier matches, not
        // leave them in the list.
        type("passport");
        assertEquals("", ScreenText.of(results));
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
