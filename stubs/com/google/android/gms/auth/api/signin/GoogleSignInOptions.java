/* Stand-in for Google sign-in: the account chooser and Google's servers are not part of it; the signed-in account is kept in memory. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
        new GoogleSignInOptions(new HashSet<Scope>(Arrays.asList(new Scope("https://www.googleapis.com/auth/games_lite"))));

    final Set<Scope> scopes;

    private GoogleSignInOptions(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public static final class Builder {
        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new HashSet<Scope>(options.scopes);
        }

        /**
         * Takes any number of scopes, even none, while Play services' requestScopes needs at least
         * one.
         */
        public Builder requestScopes(Scope... requested) {
            scopes.addAll(Arrays.asList(requested));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
