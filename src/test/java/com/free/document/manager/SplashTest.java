/*
 * Robolectric tests for the forced-update dialog the splash screen shows when remote configuration
 * asks for it. Before each test, a properties file is written with FORCE_REDIRECT, a message, a
 * redirect path and two counts, and its path is set in the remoteconfig.file system property;
 * clear() removes that property afterwards. launch() waits out the splash delay and checks that
 * the dialog shows the configured message and that nothing has been started yet. Each test then
 * presses one dialog button and checks where the splash goes and what it saved.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.free.document.manager.activity.IntroActivity;
import com.free.document.manager.activity.SplashScreen;
import com.free.document.manager.database.AppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void forceRedirect() throws Exception {
        File file = tmp.newFile("remote.properties");
        Files.write(file.toPath(), ("FORCE_REDIRECT=true\nFORCE_MSG=Please update\n"
                + "FORCE_REDIRECT_PATH=https://example.com/app\nRECOMMEND_COUNT=7\nDRIVE_TRAIL=12\n").getBytes("UTF-8"));
        // The splash reads its remote values from this file; the property is process-wide, hence
        // it is cleared after each test.
        System.setProperty("remoteconfig.file", file.getAbsolutePath());
    }

    @After
    public void clear() {
        System.clearProperty("remoteconfig.file");
    }

    private AlertDialog launch(SplashScreen splash) {
        // Two seconds covers the splash's delayed work before the dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please update", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog must hold back navigation until a button is pressed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return dialog;
    }

    @Test
    public void forceDialogYesGoesOn() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        launch(splash).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The file names none of these keys, yet each must be saved as true after launch.
        for (String key : new String[]{"SHOW_DOC_MANAGER", "SHOW_NOTES_MANAGER", "SHOW_BUSINESS_CARD_MANAGER",
                "SHOW_FILE_MANAGER", "SHOW_INSURANCE_MANAGER", "SHOW_AUDIO_MANAGER"})
            assertTrue(key, AppData.getBoolean(splash, key));
        assertEquals(7, AppData.getLong(splash, "RECOMMEND_COUNT"));
        // DRIVE_TRAIL=12 from the file is stored under the key DRIVE_TRAIL_DAY_CONFIG.
        assertEquals(12, AppData.getLong(splash, "DRIVE_TRAIL_DAY_CONFIG"));
    }

    @Test
    public void forceDialogNoOpensPathAndStays() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The negative button opens the configured path with ACTION_VIEW and leaves the splash
        // open.
        launch(splash).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());
        assertFalse(splash.isFinishing());
    }
}
