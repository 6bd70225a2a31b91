/*
 * Stand-in for Google Sign-In: GoogleSignIn. The account is a plain local one. Signing in (the
 * result of the client's sign-in intent, read by getSignedInAccountFromIntent) succeeds with the
 * e-mail address named by the Java system property "signin.account", and fails when that property
 * is unset or empty, when there is no result intent (sign-in cancelled), or when no client was made
 * with getClient first (the normal flow makes one to get the sign-in intent). A successful sign-in
 * is stored in the app's SharedPreferences file "signin_stub", from which getLastSignedInAccount
 * reads it back until GoogleSignInClient.signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** System property naming the e-mail address a sign-in gives. */
    public static final String ACCOUNT_PROPERTY = "signin.account";

    private static final String PREFS = "signin_stub";
    private static final String KEY_EMAIL = "email";
    // Status codes the real API gives for a misuse, a failed and a cancelled sign-in.
    private static final int DEVELOPER_ERROR = 10;
    private static final int SIGN_IN_FAILED = 12500;
    private static final int SIGN_IN_CANCELLED = 12501;

    // The application context of the last client, where a sign-in result is stored (the result
    // intent carries no context).
    private static Context sAppContext;

    private GoogleSignIn() {
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Activity activity, @NonNull GoogleSignInOptions options) {
        return getClient((Context) activity, options);
    }

    @NonNull
    public static GoogleSignInClient getClient(@NonNull Context context, @NonNull GoogleSignInOptions options) {
        GoogleSignInClient client = new GoogleSignInClient(context, options);
        sAppContext = appContext(context);
        return client;
    }

    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(@NonNull Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    @NonNull
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in was cancelled.")));
        }
        String email = System.getProperty(ACCOUNT_PROPERTY);
        if (email == null || email.trim().isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED,
                    "No account: system property " + ACCOUNT_PROPERTY + " is not set.")));
        }
        if (sAppContext == null) {
            return Tasks.forException(new ApiException(new Status(DEVELOPER_ERROR,
                    "No sign-in client: call GoogleSignIn.getClient before signing in.")));
        }
        email = email.trim();
        prefs(sAppContext).edit().putString(KEY_EMAIL, email).apply();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    static void clearStoredAccount(Context context) {
        prefs(context).edit().remove(KEY_EMAIL).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return appContext(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
