/* Stand-in for Google sign-in: the account chooser and Google's servers are not part of it; the signed-in account is kept in memory. */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastSignedInAccount == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account is signed in")));
        }
        return Tasks.forResult(GoogleSignIn.lastSignedInAccount);
    }

    /**
     * The account chooser, whose result carries the chosen account's name.
     */
    public Intent getSignInIntent() {
        // Returns the system chooser for Google accounts, where Play services returns the intent
        // of its own sign-in screen.
        return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }
}
