/*
 * Stand-in for Google Sign-In: GoogleSignInClient. getSignInIntent gives a plain intent (action
 * ACTION_SIGN_IN) for the caller to start for a result; whoever answers it (a test) returns any
 * result intent, which GoogleSignIn.getSignedInAccountFromIntent turns into the local account.
 * signOut forgets the stored account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** The action of the sign-in intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mOptions = options;
    }

    @NonNull
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    @NonNull
    public Task<Void> signOut() {
        GoogleSignIn.clearStoredAccount(mContext);
        return Tasks.forResult(null);
    }
}
