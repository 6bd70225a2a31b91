/*
 * Stand-in for Google Sign-In: GoogleSignInOptions (+ Builder), what a sign-in asks for (e-mail,
 * scopes). The local account grants whatever is asked, so the options are only kept, not checked.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the asked-for scopes as a read-only, insertion-ordered copy, plus the e-mail flag; Builder
 * copies an options object, adds to it and builds a new one.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.<Scope>emptySet(), false);

    private final Set<Scope> mScopes;
    private final boolean mEmailRequested;

    private GoogleSignInOptions(Set<Scope> scopes, boolean emailRequested) {
        mScopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        mEmailRequested = emailRequested;
    }

    public static final class Builder {
        private final Set<Scope> mScopes = new LinkedHashSet<>();
        private boolean mEmailRequested;

        public Builder(GoogleSignInOptions options) {
            mScopes.addAll(options.mScopes);
            mEmailRequested = options.mEmailRequested;
        }

        public Builder requestEmail() {
            mEmailRequested = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            Collections.addAll(mScopes, scopes);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes, mEmailRequested);
        }
    }
}
