/*
 * Stand-in for Google Sign-In: GoogleSignInAccount, a plain local account identified by its
 * e-mail address (see GoogleSignIn for where the address comes from).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import androidx.annotation.Nullable;

public class GoogleSignInAccount {

    /** The account type Google accounts have on Android. */
    private static final String ACCOUNT_TYPE = "com.google";

    private final String mEmail;

    GoogleSignInAccount(String email) {
        mEmail = email;
    }

    @Nullable
    public String getEmail() {
        return mEmail;
    }

    @Nullable
    public Account getAccount() {
        return mEmail == null ? null : new Account(mEmail, ACCOUNT_TYPE);
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + mEmail + "}";
    }
}
