/* Stand-in for Google sign-in: the account chooser and Google's servers are not part of it; the signed-in account is kept in memory. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
