/*
 * Checks Google Drive backup, restore and automatic backup through SettingActivity,
 * DriveSyncService, DownloadService and BackupService. Each test gives Drive its own empty
 * temporary folder through the drive.folder system property, and the signin.account property
 * decides whether sign-in yields an account; tearDown clears both so no test sees another's
 * setting. The main test saves two File records, signs in, runs the sync, wipes the data file and
 * the copies, restores, and expects both copies back with their content. Other tests cover a
 * record whose file is gone, a failing Drive folder, a failed sign-in, and when the automatic
 * backup starts a sync.
 */
package com.free.document.manager;

import static com.free.document.manager.PasswordTest.shows;
import static com.free.document.manager.SettingTest.click;
import static com.free.document.manager.SettingTest.idle;
import static com.free.document.manager.SettingTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.activity.ClassicHomeActivity;
import com.free.document.manager.activity.FileManagerActivity;
import com.free.document.manager.activity.SettingActivity;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.service.BackupService;
import com.free.document.manager.service.DownloadService;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.DriveSyncService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        System.setProperty("drive.folder", drive.getRoot().getPath());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("drive.folder");
        System.clearProperty("signin.account");
    }

    /**
     * Taps Drive backup, expects the Google sign-in intent to be started for a result and answers
     * it with RESULT_OK. It returns the service started next, which is null when no account came
     * back.
     */
    private Intent signInFromSettings(SettingActivity activity) {
        activity.findViewById(R.id.txt_drive_backup).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Saves a new File record that picked a file named resume.doc holding text; returns the copy's path. */
    private String pickResume(String text) throws Exception {
        // Each pick puts resume.doc in a cache subfolder named after text, so the two picks share
        // a file name but are different files.
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, Picker.newRecord(CategoryType.FileManager)).setup().get();
        Picker.row(files, 0).findViewById(R.id.imageView).performClick();
        File picked = new File(new File(files.getCacheDir(), text), "resume.doc");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The picked file is handed back as a content URI from the app's own FileProvider
        // authority.
        Picker.answer(files, FileProvider.getUriForFile(files, BaseActivity.getProvider(), picked));
        Picker.title(files, text);
        Picker.save(files);
        JSONArray records = new Database(app).getCategoryList(CategoryType.FileManager.toString());
        // The newest record is last; filePath[0] is the app's copy of the picked file, which the
        // tests later delete and expect back.
        return records.getJSONObject(records.length() - 1).getJSONArray("filePath").getString(0);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void driveBackupThenRestoreOnAFreshDataFolderGetsTheFilesBack() throws Exception {
        String first = pickResume("first");
        String second = pickResume("second");
        // Two picks of the same file name must still get separate copy paths.
        assertNotEquals(first, second);
        assertEquals("first", read(first));
        assertEquals("second", read(second));

        System.setProperty("signin.account", "me@example.com");
        SettingActivity activity = settings(null);
        Intent sync = signInFromSettings(activity);
        assertEquals("me@example.com", AppData.get(app, "drive_email"));
        assertEquals(DriveSyncService.class.getName(), sync.getComponent().getClassName());
        // While the sync runs, a fragment tagged backup is on screen and a receiver for the action
        // "backup" is registered.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("backup"));
        int flags = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers())
            if (receiver.intentFilter.hasAction("backup"))
                flags = receiver.flags;
        // The mask checks only the RECEIVER_NOT_EXPORTED bit, so other flags on the registration
        // do not matter.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);

        // Robolectric does not run the started service on its own, so the test builds it from the
        // same intent and calls onStartCommand.
        DriveSyncService service = Robolectric.buildService(DriveSyncService.class, sync).create().get();
        service.onStartCommand(sync, 0, 1);
        // The foreground notification's PendingIntent must be immutable.
        assertTrue(shadowOf(service).getLastForegroundNotification().contentIntent.isImmutable());
        idle();
        // After the sync, the progress fragment is gone, the sync time and main backup file id are
        // stored, and two Drive ids are queued for download, one for each copied file.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("backup"));
        assertTrue(AppData.getLong(app, AppData.LAST_DRIVE_SYNC) > 0);
        assertNotNull(AppData.get(app, AppData.MAIN_BACKUP_FILE_ID));
        assertEquals(2, new Database(app).getDriveIdToDownload().size());

        // Deleting the data file and both copies stands for a fresh data folder; the count of 0
        // shows records are read from that file.
        app.getFileStreamPath(Constant.fileName).delete();
        new File(first).delete();
        new File(second).delete();
        assertEquals(0, new Database(app).getCategoryList(CategoryType.FileManager.toString()).length());
        click(activity, R.id.txt_restore);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Restore puts both records back before the download runs; the files themselves are still
        // missing at this point.
        assertEquals(2, new Database(app).getCategoryList(CategoryType.FileManager.toString()).length());
        Robolectric.buildService(DownloadService.class, download).create();
        idle();
        // DownloadService writes each file back to the path its record names, with its first
        // content.
        assertEquals("first", read(first));
        assertEquals("second", read(second));
    }

    /**
     * Runs one start command on a freshly built service and idles, so any work it posts finishes
     * before the caller checks it.
     */
    private DriveSyncService sync() {
        Intent intent = new Intent(app, DriveSyncService.class);
        DriveSyncService service = Robolectric.buildService(DriveSyncService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        idle();
        return service;
    }

    @Test
    public void driveSyncSkipsADeletedFileAndStopsWhenTheDriveFails() throws Exception {
        // The record names a file that does not exist; the sync still stops itself and stores a
        // sync time, so a missing file does not fail the run.
        new Database(app).addData(CategoryType.FileManager.toString(),
                new JSONObject("{\"id\":\"1\",\"title\":\"Gone\",\"filePath\":[\"/gone/resume.doc\"]}"));
        assertTrue(shadowOf(sync()).isStoppedBySelf());
        assertTrue(AppData.getLong(app, AppData.LAST_DRIVE_SYNC) > 0);

        // drive.folder now names a plain file, not a directory, so Drive writes fail; the service
        // must still stop itself.
        System.setProperty("drive.folder", drive.newFile().getPath());
        assertTrue(shadowOf(sync()).isStoppedBySelf());
    }

    @Test
    public void failedSignInStartsNoSyncAndRestoreNeedsABackup() {
        // Without signin.account, sign-in returns no account: no service, no stored email and the
        // failure message shown.
        SettingActivity activity = settings(null);
        assertNull(signInFromSettings(activity));
        assertNull(AppData.get(app, "drive_email"));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.sign_in_failed)));

        // With no backup made, restore starts no DownloadService and shows the restore failure
        // message.
        click(activity, R.id.txt_restore);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.restore_failed)));
    }

    /**
     * Runs BackupService once, requires it to stop itself, and returns the service it started, or
     * null.
     */
    private Intent runBackupService(Intent intent) {
        BackupService service = Robolectric.buildService(BackupService.class, intent).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void autoBackupStartsTheSyncOnlyWhenNeeded() throws Exception {
        // Turning on auto backup and then destroying the home screen starts BackupService.
        click(settings(null), R.id.switch_auto_backup);
        assertTrue(AppData.getBoolean(app, AppData.AUTO_BACKUP));
        Robolectric.buildActivity(ClassicHomeActivity.class).setup().destroy();
        Intent backup = shadowOf(app).getNextStartedService();
        assertEquals(BackupService.class.getName(), backup.getComponent().getClassName());

        Database db = new Database(app);
        db.addData(CategoryType.SecretNotes.toString(), new JSONObject().put("id", "1000"));
        // Records exist but nobody has signed in, so no sync starts.
        assertNull(runBackupService(backup));

        System.setProperty("signin.account", "me@example.com");
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignIn.getSignedInAccountFromIntent(new Intent());
        // With an account signed in and a last sync marked at 2000, the record with id 1000 brings
        // no sync; one with id 3000 below does, so the test treats record ids as times compared
        // with the last sync.
        AppData.save(app, AppData.LAST_DRIVE_SYNC, 2000L);
        assertNull(runBackupService(backup));

        db.addData(CategoryType.SecretNotes.toString(), new JSONObject().put("id", "3000"));
        assertEquals(DriveSyncService.class.getName(), runBackupService(backup).getComponent().getClassName());
    }
}
