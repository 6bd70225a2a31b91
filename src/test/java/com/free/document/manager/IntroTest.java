/*
 * Robolectric tests of the first-run flow from SplashScreen into IntroActivity and on to a home
 * screen. launch builds the splash screen, runs two seconds of main-looper time and returns the
 * intent the splash screen started, so a test can build whichever activity it chose. One test
 * pages through the intro, finishes it with done and then relaunches to check that the intro is
 * skipped. The other test skips straight away with the classic theme flag set.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.free.document.manager.activity.ClassicHomeActivity;
import com.free.document.manager.activity.IntroActivity;
import com.free.document.manager.activity.MainActivity;
import com.free.document.manager.activity.SplashScreen;
import com.free.document.manager.database.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    static Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time let the splash screen's delayed start run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void pagesThenDoneOpenDefaultHomeOnce() {
        Intent intro = launch();
        Activity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Four pages: three taps on next move from index 0 to index 3, and done stays hidden until
        // then.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.app_intro_no_internet),
                ((TextView) pager.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        View next = activity.findViewById(R.id.txt_next);
        View done = activity.findViewById(R.id.txt_done);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, done.getVisibility());
            next.performClick();
            // Runs the queued page change before the visibility of done is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        done.performClick();
        // Done records that the intro was shown, opens MainActivity and finishes the intro.
        assertTrue(AppData.getBoolean(activity, "is_intro_shown"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The next launch goes straight home and leaves a hidden section hidden.
        AppData.save(activity, "SHOW_DOC_MANAGER", false);
        // With is_intro_shown set, the splash screen now starts MainActivity directly.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertFalse(AppData.getBoolean(activity, "SHOW_DOC_MANAGER"));
    }

    @Test
    public void skipOpensClassicHomeByTheme() {
        // With is_classic_theme set, leaving the intro opens ClassicHomeActivity instead of
        // MainActivity.
        AppData.save(RuntimeEnvironment.getApplication(), "is_classic_theme", true);
        Activity activity = Robolectric.buildActivity(IntroActivity.class, launch()).setup().get();
        activity.findViewById(R.id.txt_skip).performClick();
        assertTrue(AppData.getBoolean(activity, "is_intro_shown"));
        assertEquals(ClassicHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
