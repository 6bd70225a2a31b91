/*
 * Helpers that read view trees depth-first and that let one simulated second of main-looper time
 * pass before reading the latest dialog or pressing a toolbar item, so pending posted work has
 * settled.
 */
package com.free.document.manager;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: visible texts, the first EditText, the latest dialog, a toolbar item press. */
class ScreenText {

    /**
     * A view that is not VISIBLE contributes nothing, and neither do its children; each visible
     * TextView adds "[text]" in tree order, so rows "My Visa" and "visa papers" give "[My
     * Visa][visa papers]".
     */
    static String of(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView)
            texts.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(of(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /**
     * Returns the first EditText in depth-first order, the view itself included, or null if there
     * is none.
     */
    static EditText edit(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    static Uri file(String extension) throws Exception {
        // The extension is used as the temp file's suffix; the file holds three bytes, enough for
        // a picker to accept.
        File file = File.createTempFile("pick", extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return Uri.fromFile(file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(androidx.appcompat.app.AppCompatActivity activity, int id) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
        idle();
    }
}
