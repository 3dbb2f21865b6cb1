/* Stand-in for Google sign-in: the account chooser and Google's servers are not part of it; the signed-in account is kept in memory. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Sign-in's status codes; INTERNAL_ERROR and the others come from CommonStatusCodes.
 */
public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    private GoogleSignInStatusCodes() {
    }
}
