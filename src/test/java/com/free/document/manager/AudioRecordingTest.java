/*
 * Drives AudioRecordingActivity under Robolectric through a recording and its save. recording()
 * opens a new Voice Recordings record, taps the record control, grants RECORD_AUDIO by hand and
 * returns the controller with recording running; answerSave() then fills and confirms the title
 * prompt. One test leaves the screen mid-recording and expects the stop toast. The other checks
 * four things: the seconds label follows the looper clock, a blank title is refused, a titled save
 * stores a RecordingModel whose file starts with a RIFF header, and dismissing the last dialog
 * finishes the screen.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.free.document.manager.activity.AudioRecordingActivity;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.RecordingModel;
import com.free.document.manager.util.CategoryType;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    /**
     * The latest AlertDialog must be the title prompt, and its custom view must be the EditText
     * itself, or the cast fails.
     */
    private static void answerSave(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the save's toast and stored record appear before
        // the caller asserts.
        Picker.idle();
    }

    /**
     * Tapping stop_layout the first time only asks for RECORD_AUDIO; recording starts once the
     * result below is delivered.
     */
    private static ActivityController<AudioRecordingActivity> recording() {
        ActivityController<AudioRecordingActivity> controller = Robolectric.buildActivity(AudioRecordingActivity.class,
                Picker.newRecord(CategoryType.RecordingManager)).setup();
        AudioRecordingActivity audio = controller.get();
        audio.findViewById(R.id.stop_layout).performClick();
        // The activity's own request code and permission list are reused, so
        // onRequestPermissionsResult matches the request it made.
        ShadowActivity.PermissionsRequest request = shadowOf(audio).getLastRequestedPermission();
        // Granting at the application level makes later permission checks pass as well as the
        // callback.
        shadowOf(audio.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        audio.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Picker.idle();
        return controller;
    }

    @Test
    public void leavingWhileRecordingStopsTheRecorder() {
        ActivityController<AudioRecordingActivity> controller = recording();
        // Back, then the full pause, stop and destroy sequence, so the "Recording stopped." toast
        // shows the recorder is ended on the way out.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Picker.idle();
        assertEquals("Recording stopped.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingIsTakenAndSavedUnderATitle() throws Exception {
        AudioRecordingActivity audio = recording().get();
        assertEquals("Recording Started", ShadowToast.getTextOfLatestToast());
        TextView seconds = audio.findViewById(R.id.txt_end_time);
        // The label reads like "0 sec"; taking its number as the base keeps the check relative, so
        // with start 0 a 2000 ms advance must read "2 sec".
        int start = Integer.parseInt(seconds.getText().toString().split(" ")[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals((start + 2) + " sec", seconds.getText().toString());
        audio.findViewById(R.id.stop_layout).performClick();
        Picker.idle();

        audio.findViewById(R.id.txt_done).performClick();
        // A title of one space gives "Empty Field" and stores nothing, so whitespace alone counts
        // as empty.
        answerSave(" ");
        assertEquals("Empty Field", ShadowToast.getTextOfLatestToast());
        Database db = new Database(audio);
        assertEquals(0, db.getCategoryList(CategoryType.RecordingManager.toString()).length());

        // The toolbar's home button brings up the same save prompt.
        audio.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        answerSave("Standup");
        RecordingModel saved = new Gson().fromJson(db.getCategoryList(CategoryType.RecordingManager.toString())
                .getJSONObject(0).toString(), RecordingModel.class);
        assertEquals("Standup", saved.getTitle());
        // The first four bytes of the saved file must spell RIFF, the container header of a WAV
        // file.
        assertEquals("RIFF", new String(Files.readAllBytes(new File(saved.getPath()).toPath()), 0, 4));
        ShadowDialog.getLatestDialog().dismiss();
        Picker.idle();
        assertTrue(audio.isFinishing());
    }
}
