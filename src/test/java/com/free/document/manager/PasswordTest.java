/*
 * Static helpers shared by the other test classes, and two tests of CreatePasswordActivity. The
 * helpers set text, click and then drain the main looper, search a view tree for an exact text,
 * and press a custom dialog's confirm button; setPin chains them to set a PIN. One test walks
 * new-PIN validation through to the security question screen, and the other checks that change
 * mode demands the right old password.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.free.document.manager.activity.CreatePasswordActivity;
import com.free.document.manager.activity.ForgotPinActivity;
import com.free.document.manager.database.AppData;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.HashPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Sets the text directly, with no key events, and throws ClassCastException if the id is not
     * an EditText.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks after forgetting any shown snackbar, so that a new one shows at once. */
    static void click(Activity activity, int id) {
        TestMyApplication.forgetSnackbars();
        activity.findViewById(id).performClick();
        // Running the queued main-thread work makes snackbars, dialogs and started activities
        // visible to the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a view whose whole text equals the given string; EditText is a
     * TextView, so typed text also counts, and visibility is not checked.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    static void assertShows(Activity activity, String text) {
        // Passes the searched text as the failure message, so a failing assertion names what was
        // missing.
        assertTrue(text, shows(activity.getWindow().getDecorView(), text));
    }

    static void confirmDialog() {
        // Assumes the latest dialog has a view tagged "confirm_button"; if it does not, this
        // throws a NullPointerException.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("confirm_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills new and confirm, presses set lock, and clicks OK on the success dialog. */
    static void setPin(Activity activity, String pin) {
        type(activity, R.id.ed_new_pwd, pin);
        type(activity, R.id.ed_confirm_pwd, pin);
        click(activity, R.id.txt_set_lock);
        confirmDialog();
    }

    @Test
    public void setPasswordChecksThenAsksSecurityQuestion() {
        Activity activity = Robolectric.buildActivity(CreatePasswordActivity.class).setup().get();
        // Without the CHANGE_PWD extra the old-password row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.old_layout).getVisibility());
        // The new field is checked for at least 4 characters before the confirm field, and only
        // after both pass is a mismatch such as 1234 against 1235 reported.
        type(activity, R.id.ed_new_pwd, "123");
        type(activity, R.id.ed_confirm_pwd, "1234");
        click(activity, R.id.txt_set_lock);
        assertShows(activity, "New password should be minimum 4 char");
        type(activity, R.id.ed_new_pwd, "1234");
        type(activity, R.id.ed_confirm_pwd, "123");
        click(activity, R.id.txt_set_lock);
        assertShows(activity, "Confirm password should be minimum 4 char");
        type(activity, R.id.ed_confirm_pwd, "1235");
        click(activity, R.id.txt_set_lock);
        assertShows(activity, activity.getString(R.string.confirm_not_match));
        // None of the failed attempts stored a password.
        assertNull(AppData.get(activity, "password"));

        setPin(activity, "1234");
        assertEquals(HashPassword.hash("1234"), AppData.get(activity, "password"));
        assertTrue(AppData.getBoolean(activity, "is_password_set"));
        // On first setup a successful PIN leads straight to ForgotPinActivity to ask for a
        // security question.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPinActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity forgot = Robolectric.buildActivity(ForgotPinActivity.class, next).setup().get();
        // The question is validated before the answer, so an empty form reports only the question.
        click(forgot, R.id.txt_submit);
        assertShows(forgot, forgot.getString(R.string.empty_question));
        type(forgot, R.id.ed_question, "First pet?");
        click(forgot, R.id.txt_submit);
        assertShows(forgot, forgot.getString(R.string.empty_answer));
        type(forgot, R.id.ed_answer, "Rex");
        click(forgot, R.id.txt_submit);
        assertEquals("First pet?", AppData.get(forgot, "SEC_QUESTION"));
        // The answer is stored in some form other than the plain text typed.
        assertNotEquals("Rex", AppData.get(forgot, "SEC_ANSWER"));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void changePasswordNeedsRightOldPassword() {
        // Change mode needs an existing hash to compare the old password with.
        AppData.save(RuntimeEnvironment.getApplication(), "password", HashPassword.hash("1234"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePasswordActivity.class)
                .putExtra(Constant.CHANGE_PWD, true);
        Activity activity = Robolectric.buildActivity(CreatePasswordActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.old_layout).getVisibility());
        type(activity, R.id.ed_new_pwd, "5678");
        type(activity, R.id.ed_confirm_pwd, "5678");
        click(activity, R.id.txt_set_lock);
        // An empty old password is reported before any comparison is made.
        assertShows(activity, "Empty old password field.");
        type(activity, R.id.ed_old_pwd, "9999");
        click(activity, R.id.txt_set_lock);
        assertShows(activity, "Old password does not match.");
        // A wrong old password leaves the stored hash unchanged.
        assertEquals(HashPassword.hash("1234"), AppData.get(activity, "password"));

        type(activity, R.id.ed_old_pwd, "1234");
        setPin(activity, "5678");
        assertEquals(HashPassword.hash("5678"), AppData.get(activity, "password"));
        assertTrue(activity.isFinishing());
        // Unlike first setup, change mode finishes without opening the security question screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
