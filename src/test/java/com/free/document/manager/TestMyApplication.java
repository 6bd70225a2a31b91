/*
 * The application as the tests run it (robolectric.properties names it). Before each test it
 * forgets what the libraries keep for the whole process, so that no test depends on those that ran
 * before it: Material's snackbar queue, whose current snackbar from an earlier test (its timeout
 * dropped with that test's looper) would hold back every later one, and the roots FileProvider
 * cached from the first test's folders.
 */
package com.free.document.manager;

import androidx.core.content.FileProvider;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

    /** Drops the snackbar queue, so that the next snackbar shows at once. */
    static void forgetSnackbars() {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
        forgetSnackbars();
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
