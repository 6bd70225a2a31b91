/*
 * Robolectric tests that drive the settings screen and the screens it opens, checking the intents
 * started, the preferences saved through AppData and the analytics events queued locally. Each
 * test builds a SettingActivity with settings() and taps views with click(). click() idles the
 * main looper and returns the next activity the tap started, which the test then follows into the
 * next screen when needed. keepLocale and reset bracket every test, so a default locale or billing
 * products changed by one test do not reach the next. mixpanelEvent, idle and installPlayServices
 * are static, so other test classes reuse them.
 */
package com.free.document.manager;

import static com.free.document.manager.PasswordTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.free.document.manager.activity.ChangeLanguageActivity;
import com.free.document.manager.activity.CreatePasswordActivity;
import com.free.document.manager.activity.FeedbackActivity;
import com.free.document.manager.activity.ListingActivity;
import com.free.document.manager.activity.LockActivity;
import com.free.document.manager.activity.PasswordManagerActivity;
import com.free.document.manager.activity.SettingActivity;
import com.free.document.manager.activity.SplashScreen;
import com.free.document.manager.database.AppData;
import com.free.document.manager.model.PasswordModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Default locale captured before each test, since chosenLanguageSurvivesARestart changes the
     * process-wide default.
     */
    private Locale locale;

    @Before
    public void keepLocale() {
        locale = Locale.getDefault();
    }

    @After
    public void reset() {
        Locale.setDefault(locale);
        // Called with no products, so a purchase enabled with setTestProducts("inapp") in one test
        // cannot make a later test's purchase succeed.
        BillingClient.setTestProducts();
    }

    static void idle() {
        // Runs every main-looper task due within the next second, so delayed posts from a click or
        // from onCreate have run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static SettingActivity settings(Intent intent) {
        // setup() takes the activity through create, start and resume; the idle that follows lets
        // anything those steps posted finish.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Null when the click started no activity, which fingerprintUnlockIsForPremiumOnly relies
        // on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first event of this name in Mixpanel's local queue, waited for since it is written off the main thread. */
    public static JSONObject mixpanelEvent(Context context, String name) throws Exception {
        // Events sit in a SQLite database named mixpanel; the query reads the data column of its
        // events table as JSON.
        File file = context.getDatabasePath("mixpanel");
        // Retries up to 100 times with a 100 ms sleep after each try, so an event that never
        // arrives gives up after about 10 seconds; the sleep sits in the update clause, so it also
        // runs after a continue.
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            if (!file.exists())
                continue;
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = db.rawQuery("SELECT data FROM events", null)) {
                while (cursor.moveToNext()) {
                    JSONObject event = new JSONObject(cursor.getString(0));
                    if (name.equals(event.getString("event")))
                        return event;
                }
            } catch (Exception e) {
                // the queue is still being created
            }
        }
        // Reached only when no matching event appeared in time; callers using assertNotNull turn
        // this into a failure.
        return null;
    }

    /**
     * Registers a package under the Play services name so the app's availability check finds it;
     * withoutPlayServicesPurchaseSaysSo leaves this step out to get the unavailable message.
     */
    static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void openingTracksSettingAndAppLockSetsOrChangesPassword() throws Exception {
        // Opening settings with no intent must queue a "setting" event.
        SettingActivity activity = settings(null);
        assertNotNull(mixpanelEvent(activity, "setting"));
        Intent intent = click(activity, R.id.txt_app_lock);
        assertEquals(CreatePasswordActivity.class.getName(), intent.getComponent().getClassName());
        // The default here is true, so the check fails when the extra is missing, not only when it
        // is true: before a password is set, the lock entry opens password creation.
        assertFalse(intent.getBooleanExtra(Constant.CHANGE_PWD, true));
        AppData.save(activity, AppData.is_password_set, true);
        // The default here is false, so once is_password_set is saved the extra must be present
        // and true.
        assertTrue(click(activity, R.id.txt_app_lock).getBooleanExtra(Constant.CHANGE_PWD, false));
    }

    @Test
    public void fingerprintUnlockIsForPremiumOnly() {
        SettingActivity activity = settings(null);
        Intent intent = click(activity, R.id.switch_fingerprint);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Without HIDE_ADS, the switch reopens settings with remove_ads instead of enabling the
        // fingerprint flag.
        assertTrue(intent.getBooleanExtra("remove_ads", false));
        assertFalse(AppData.getBoolean(activity, AppData.FINGER_PRINT_ENABLE));

        AppData.save(activity, AppData.HIDE_ADS, true);
        // With HIDE_ADS saved, the click starts nothing and turns the flag on.
        assertNull(click(activity, R.id.switch_fingerprint));
        assertTrue(AppData.getBoolean(activity, AppData.FINGER_PRINT_ENABLE));
    }

    /** Opens the stored password from its listing, in VIEW. */
    private static PasswordManagerActivity viewPassword() {
        // Row 0 is the only stored record; tapping its card starts the editor in VIEW, which is
        // then built from that intent.
        ListingActivity listing = Picker.listing(CategoryType.PasswordManager);
        Picker.row(listing, 0).findViewById(R.id.cardView).performClick();
        Intent view = shadowOf(listing).getNextStartedActivity();
        return Robolectric.buildActivity(PasswordManagerActivity.class, view).setup().get();
    }

    @Test
    public void pinToShowPasswordsMasksAStoredPasswordUntilThePin() throws Exception {
        SettingActivity activity = settings(null);
        // Turns on the PIN requirement before any app password exists.
        click(activity, R.id.switch_secure_show_pin);
        assertTrue(AppData.getBoolean(activity, AppData.is_secure_show_pin));
        PasswordModel model = new PasswordModel();
        model.setId("1");
        model.setTitle("Mail");
        model.setPassword("s3cret");
        Picker.store(CategoryType.PasswordManager, model);
        EditText plain = viewPassword().findViewById(R.id.ed_password);
        // With no app password set, the PIN option alone leaves the stored password unmasked.
        assertFalse(plain.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Same record and same switch, but now a password exists, so the editor opens masked.
        AppData.save(activity, AppData.is_password_set, true);
        PasswordManagerActivity editor = viewPassword();
        EditText password = editor.findViewById(R.id.ed_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.performClick();
        // Tapping the masked field starts LockActivity for a result, with is_secure_pwd_show set.
        Intent lock = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("is_secure_pwd_show", false));
        shadowOf(editor).receiveResult(lock, Activity.RESULT_OK, null);
        // RESULT_OK unmasks the field; comparing against the unmasked field avoids assuming which
        // transformation the plain state uses.
        assertEquals(plain.getTransformationMethod(), password.getTransformationMethod());
        assertEquals("s3cret", password.getText().toString());
    }

    @Test
    public void classicHomeSwitchSavesTheTheme() {
        SettingActivity activity = settings(null);
        // Each click toggles the switch, so two clicks check both saved values.
        click(activity, R.id.switch_classic);
        assertTrue(AppData.getBoolean(activity, AppData.is_classic_theme));
        click(activity, R.id.switch_classic);
        assertFalse(AppData.getBoolean(activity, AppData.is_classic_theme));
    }

    @Test
    public void unpaidPurchaseLeavesTheAppUnpaid() throws Exception {
        installPlayServices();
        SettingActivity activity = settings(null);
        // reset() left no test products, so the purchase starts but yields nothing.
        click(activity, R.id.txt_remove_ads);
        assertNotNull(mixpanelEvent(activity, "purchased_started"));
        assertFalse(activity.isPaidVersion());
        // Play services are installed here, so the unavailable message must not appear.
        assertFalse(shows(activity.getWindow().getDecorView(), activity.getString(R.string.play_services_unavailable)));
    }

    @Test
    public void removeAdsExtraBuysAtOnceAndSavesHideAds() {
        installPlayServices();
        BillingClient.setTestProducts("inapp");
        // The remove_ads extra starts the purchase while the activity is created, with no click;
        // with an "inapp" product available it completes and the app is paid.
        SettingActivity activity = settings(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("remove_ads", true));
        assertTrue(activity.isPaidVersion());
    }

    @Test
    public void withoutPlayServicesPurchaseSaysSo() {
        // A product is available but Play services are not installed, so the purchase stops with
        // the message and the app stays unpaid.
        BillingClient.setTestProducts("inapp");
        SettingActivity activity = settings(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("remove_ads", true));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.play_services_unavailable)));
        assertFalse(activity.isPaidVersion());
    }

    @Test
    public void chosenLanguageSurvivesARestart() {
        Intent intent = click(settings(null), R.id.txt_language);
        assertEquals(ChangeLanguageActivity.class.getName(), intent.getComponent().getClassName());
        ChangeLanguageActivity languages = Robolectric.buildActivity(ChangeLanguageActivity.class, intent).setup().get();
        ListView list = languages.findViewById(R.id.listView);
        // Row 6 of the language list is expected to be French, as the "fr" checks below require;
        // its view is built from the adapter and clicked directly.
        View french = list.getAdapter().getView(6, null, list);
        french.performClick();
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // Picking a language restarts from the splash screen and closes the chooser.
        assertTrue(languages.isFinishing());

        // A new start: the process begins in the device locale, then the application applies the saved one.
        Locale.setDefault(Locale.US);
        // With the JVM default already US, the resources configuration is set to US too, so "fr"
        // afterwards can only come from the saved choice.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.US);
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        // Runs application start-up again, in place of a new process.
        app.onCreate();
        assertEquals("fr", Locale.getDefault().getLanguage());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        // The splash built from the restart intent must carry French in its own configuration, not
        // only in the JVM default.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void feedbackIsTrackedWithItsTextAndBlankDoesNothing() throws Exception {
        Intent intent = click(settings(null), R.id.txt_feedback);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        EditText msg = feedback.findViewById(R.id.ed_msg);

        // Spaces only count as blank: no dialog appears and the screen stays open.
        msg.setText("   ");
        feedback.findViewById(R.id.txt_submit).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(feedback.isFinishing());

        // The leading and trailing spaces are trimmed before tracking, as the final check shows.
        msg.setText("  Please add folders  ");
        feedback.findViewById(R.id.txt_submit).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dismissing the dialog is what finishes the screen.
        dialog.dismiss();
        idle();
        assertTrue(feedback.isFinishing());
        JSONObject event = mixpanelEvent(feedback, "feedback");
        // The event's msg property holds the trimmed text.
        assertEquals("Please add folders", event.getJSONObject("properties").getString("msg"));
    }
}
