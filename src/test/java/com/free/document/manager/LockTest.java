/*
 * Robolectric tests of the PIN lock screen, the fingerprint path and the forgotten-PIN recovery
 * chain. Before each test, passwordSet stores flags in AppData for intro shown and password set,
 * plus the hash of "1234", so every test starts with a PIN in place. Tests build LockActivity
 * either through the app's launch path or directly with an intent. They drive it with
 * PasswordTest's static helpers and then assert the next started activity, the result code, the
 * finishing state, dialogs and toasts. The recovery test chains ForgotPinActivity into
 * CreatePasswordActivity and hands the create result back by hand.
 */
package com.free.document.manager;

import static com.free.document.manager.PasswordTest.assertShows;
import static com.free.document.manager.PasswordTest.click;
import static com.free.document.manager.PasswordTest.setPin;
import static com.free.document.manager.PasswordTest.type;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.free.document.manager.activity.ClassicHomeActivity;
import com.free.document.manager.activity.CreatePasswordActivity;
import com.free.document.manager.activity.ForgotPinActivity;
import com.free.document.manager.activity.LockActivity;
import com.free.document.manager.activity.MainActivity;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.HashPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Application context, reassigned in passwordSet before each test and used for every AppData
     * read and write.
     */
    Context app;

    @Before
    public void passwordSet() {
        app = RuntimeEnvironment.getApplication();
        AppData.save(app, "is_intro_shown", true);
        AppData.save(app, "is_password_set", true);
        // Only the hash is stored, so later checks compare against HashPassword.hash of the
        // expected PIN rather than the plain digits.
        AppData.save(app, "password", HashPassword.hash("1234"));
    }

    /**
     * Returns the class name of the next activity the given one started; getNextStartedActivity
     * takes that intent off the queue, so a second call sees the one after it, and with none
     * started this throws a NullPointerException.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Goes through IntroTest.launch instead of building LockActivity blindly, so it also asserts
     * that with a password set the launch path routes to LockActivity.
     */
    private Activity lock() {
        Intent intent = IntroTest.launch();
        assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    @Test
    public void wrongPinShowsDialogRightPinOpensHome() {
        Activity lock = lock();
        EditText pin = lock.findViewById(R.id.ed_pin);
        pin.setText("1111");
        click(lock, R.id.btn_proceed);
        // A wrong PIN clears the field as well as showing the invalid-PIN dialog.
        assertEquals("", pin.getText().toString());
        // The dialog's message is found by its "content_text" tag, the same way confirmDialog
        // finds the "confirm_button" tag.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.invalid_pin),
                ((TextView) dialog.getWindow().getDecorView().findViewWithTag("content_text")).getText().toString());
        PasswordTest.confirmDialog();
        assertFalse(dialog.isShowing());
        // After dismissing, nothing has been started, so a wrong PIN never gets past the lock.
        assertNull(shadowOf(lock).getNextStartedActivity());

        pin.setText("1234");
        // The second attempt submits through the keyboard's done action instead of the button, so
        // both submit paths are covered.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(MainActivity.class.getName(), next(lock));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void securePwdShowReturnsOk() {
        // With the is_secure_pwd_show extra the lock acts as a gate that returns RESULT_OK to its
        // caller instead of opening the home screen.
        Intent intent = new Intent(app, LockActivity.class).putExtra("is_secure_pwd_show", true);
        Activity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        type(lock, R.id.ed_pin, "1234");
        click(lock, R.id.btn_proceed);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void fingerprintReturnsOkToSecurePwdShow() {
        Intent intent = new Intent(app, LockActivity.class).putExtra("is_secure_pwd_show", true);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        // Calls the fingerprint success callback directly with a null argument and expects the
        // same gate behaviour as a typed PIN.
        lock.onAuthSuccess(null);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void forgotPinWithoutAnswerOnlyToasts() {
        Activity lock = lock();
        click(lock, R.id.txt_forgot_pin);
        // No security question was saved in this test, so the forgot link only shows this toast.
        assertEquals("Security question is not set.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void forgotPinAnswerSetsNewPinAndGoesHome() {
        // The classic theme flag decides which home screen recovery ends on, checked as
        // ClassicHomeActivity below.
        AppData.save(app, "is_classic_theme", true);
        // Built without extras, ForgotPinActivity stores a new question and answer pair, which the
        // lock's forgot link then finds.
        Activity set = Robolectric.buildActivity(ForgotPinActivity.class).setup().get();
        type(set, R.id.ed_question, "First pet?");
        type(set, R.id.ed_answer, "Rex");
        click(set, R.id.txt_submit);

        Activity lock = lock();
        click(lock, R.id.txt_forgot_pin);
        Intent intent = shadowOf(lock).getNextStartedActivity();
        // The is_validate extra puts ForgotPinActivity in checking mode, where it shows the saved
        // question.
        assertTrue(intent.getBooleanExtra("is_validate", false));
        Activity forgot = Robolectric.buildActivity(ForgotPinActivity.class, intent).setup().get();
        assertEquals("First pet?", ((TextView) forgot.findViewById(R.id.txt_question)).getText().toString());
        click(forgot, R.id.txt_submit);
        assertShows(forgot, forgot.getString(R.string.empty_answer));
        type(forgot, R.id.ed_answer, "Max");
        click(forgot, R.id.txt_submit);
        assertShows(forgot, forgot.getString(R.string.wrong_answer));
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // Saved "Rex" and typed " rex " are accepted, so surrounding spaces and letter case are
        // ignored, while "Max" was rejected just above.
        type(forgot, R.id.ed_answer, " rex ");
        click(forgot, R.id.txt_submit);
        Intent create = shadowOf(forgot).getNextStartedActivity();
        assertTrue(create.getBooleanExtra(Constant.FORGOT_PIN, false));
        Activity pin = Robolectric.buildActivity(CreatePasswordActivity.class, create).setup().get();
        setPin(pin, "5678");
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(pin.isFinishing());
        assertEquals(HashPassword.hash("5678"), AppData.get(app, "password"));

        // Robolectric does not pass one activity's result to another on its own, so the RESULT_OK
        // from CreatePasswordActivity is delivered to ForgotPinActivity by hand.
        shadowOf(forgot).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(ClassicHomeActivity.class.getName(), next(forgot));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void fingerprintReaderOnlyForPremiumAndNoReaderLeavesLock() throws Exception {
        // Fingerprint is enabled but HIDE_ADS is not yet set, so the first build checks the
        // non-premium case.
        AppData.save(app, "FINGER_PRINT_ENABLE", true);
        // mFingerPrintAuthHelper is private, so it is read through reflection after each build.
        Field reader = LockActivity.class.getDeclaredField("mFingerPrintAuthHelper");
        reader.setAccessible(true);
        // pause and resume re-run the resume path, where the helper would be created; without
        // HIDE_ADS it stays null.
        assertNull(reader.get(Robolectric.buildActivity(LockActivity.class).setup().pause().resume().get()));
        AppData.save(app, "HIDE_ADS", true);
        Activity lock = Robolectric.buildActivity(LockActivity.class).setup().pause().resume().get();
        assertNotNull(reader.get(lock));
        // With the helper present, the test expects the lock to stay open and start nothing.
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }
}
