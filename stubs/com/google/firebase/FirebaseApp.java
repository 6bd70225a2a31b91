/*
 * Stand-in for Firebase core: FirebaseApp. It only keeps the application context, which
 * FirebaseRemoteConfig.getInstance() (which takes no Context) needs to read its defaults resource.
 * The application calls initializeApp(Context) once at start; a call from a different application
 * (as each Robolectric test makes a new one) replaces the default app.
 */
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FirebaseApp {

    private static FirebaseApp sDefaultApp;

    private final Context mApplicationContext;

    private FirebaseApp(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    @Nullable
    public static synchronized FirebaseApp initializeApp(@NonNull Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDefaultApp == null || sDefaultApp.mApplicationContext != app) {
            sDefaultApp = new FirebaseApp(app);
        }
        return sDefaultApp;
    }

    @NonNull
    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefaultApp;
    }

    @NonNull
    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
