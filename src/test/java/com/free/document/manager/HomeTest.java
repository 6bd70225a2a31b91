/*
 * Robolectric tests of ClassicHomeActivity's tile grid, toolbar menu, startup dialogs and backup
 * start. Before each test, seed turns on the bank and card sections and turns off the update
 * notice. It also writes a database with two Cards records, two custom templates and one record
 * under template T1; the expected tile titles and counts below follow from that data. Helpers read
 * tile text by adapter position and click tiles, returning the intent the home screen started.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.*;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.service.BackupService;
import com.free.document.manager.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        AppData.save(app, AppData.SHOW_BANK_MANAGER, true);
        AppData.save(app, AppData.SHOW_CARD_MANAGER, true);
        AppData.save(app, AppData.APP_UPDATE_01, true);
        // The Cards key gives the Cards tile a count of 2. CUSTOM_TEMPLATE adds the Pets and Cars
        // tiles, and the T1 key holds the one record counted on Pets.
        new Database(app).writeToPackage("{\"Cards\":[{\"id\":\"1\",\"title\":\"a\"},{\"id\":\"2\",\"title\":\"b\"}],"
                + "\"CUSTOM_TEMPLATE\":[{\"id\":\"T1\",\"name\":\"Pets\"},{\"id\":\"T2\",\"name\":\"Cars\"}],"
                + "\"T1\":[{\"id\":\"3\",\"title\":\"c\"}]}");
    }

    private static void idle() {
        // Advances the main looper by 500 ms so posted and delayed UI work runs before the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String tile(RecyclerView grid, int position, int id) {
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        TextView text = item.findViewById(id);
        // A hidden text view reads as an empty string, which is how tiles without a count are told
        // apart in the assertions.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static Intent click(ClassicHomeActivity home, RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns null if the click started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void gridShowsCountsCustomTilesAndHidesByLongPress() {
        ClassicHomeActivity home = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        idle();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Seven tiles: Bank and Cards from the seeded flags, the two custom templates, then
        // Setting, About and Rate App.
        assertEquals(7, grid.getAdapter().getItemCount());
        String[] titles = {"Bank", "Cards", "Pets", "Cars", "Setting", "About", "Rate App"};
        // Bank has no records, Pets has T1's one record, Cars has none, and the last three tiles
        // show no count.
        String[] counts = {"0", "2", "1", "0", "", "", ""};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tile(grid, i, R.id.text_title));
            assertEquals(counts[i], tile(grid, i, R.id.text_value));
        }

        // Long-pressing the Cards tile asks for confirmation. Accepting clears SHOW_CARD_MANAGER
        // and drops the tile, so Pets moves up to position 1.
        assertTrue(grid.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppData.getBoolean(app, AppData.SHOW_CARD_MANAGER));
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Pets", tile(grid, 1, R.id.text_title));

        ShadowDialog.reset();
        // After the removal, position 3 is Setting, which raises no dialog on long press.
        // ShadowDialog is reset first so the earlier confirm dialog cannot satisfy the null check.
        grid.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeLogsNoRecords() {
        Robolectric.buildActivity(ClassicHomeActivity.class).setup();
        // The seeded card title "a" must not appear in any message logged under the tag JSOn while
        // the screen is set up.
        assertTrue(ShadowLog.getLogsForTag("JSOn").stream().noneMatch(log -> log.msg.contains("\"title\":\"a\"")));
    }

    @Test
    public void tilesAndMenuOpenTheirScreens() {
        ClassicHomeActivity home = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        idle();
        RecyclerView grid = home.findViewById(R.id.recyclerView);

        // Position 2 is the Pets tile. It opens the listing keyed by the template id T1 and titled
        // with the template name.
        Intent custom = click(home, grid, 2);
        assertEquals(ListingActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("T1", custom.getStringExtra(Constant.CUSTOM_ID));
        assertEquals("Pets", custom.getStringExtra(Constant.title));
        assertEquals(SettingActivity.class.getName(), click(home, grid, 4).getComponent().getClassName());
        Intent about = click(home, grid, 5);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version " + BuildConfig.VERSION_NAME, ((TextView) aboutScreen.findViewById(R.id.txt_version)).getText().toString());
        // The rating tile opens a link that ends in this app's package id.
        assertTrue(click(home, grid, 6).getDataString().endsWith("id=" + app.getPackageName()));

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.search));
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.create_new));
        assertEquals(CustomTemplateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingOnEveryRecommendCountOpenAndUpdateDialogOnce() {
        // Clearing APP_UPDATE_01 makes the update dialog due. Starting the recommend count at 2
        // leaves the first launch without the rating dialog.
        AppData.save(app, AppData.APP_UPDATE_01, false);
        AppData.save(app, AppData.RECOMMEND_COUNT, 2L);
        ClassicHomeActivity first = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        idle();
        assertNull(first.getSupportFragmentManager().findFragmentByTag("rate"));
        DialogFragment update = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(update);
        // Running init a second time must not stack another update dialog.
        first.init();
        idle();
        assertEquals(1, first.getSupportFragmentManager().getFragments().stream().filter(f -> "update".equals(f.getTag())).count());
        // The update dialog's positive button opens settings with the remove_ads extra.
        update.getView().findViewById(R.id.bt_positive).performClick();
        Intent settings = shadowOf(first).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("remove_ads", false));

        // A second launch no longer shows the update dialog but does show the rating dialog. That
        // dialog's positive button opens the app's store link.
        ClassicHomeActivity second = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        idle();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("update"));
        DialogFragment rate = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("rate");
        rate.getView().findViewById(R.id.bt_positive).performClick();
        idle();
        assertTrue(shadowOf(second).getNextStartedActivity().getDataString().endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void leavingHomeWithAutoBackupStartsBackupService() {
        AppData.save(app, AppData.AUTO_BACKUP, true);
        ActivityController<ClassicHomeActivity> controller = Robolectric.buildActivity(ClassicHomeActivity.class).setup();
        // Nothing is started while the home screen is in use; the backup service starts only once
        // the activity is torn down.
        assertNull(shadowOf(app).getNextStartedService());
        controller.pause().stop().destroy();
        assertEquals(BackupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
