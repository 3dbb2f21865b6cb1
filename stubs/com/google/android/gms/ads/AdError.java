/* Stand-in for Google's ads SDK: no ads are fetched or shown; this code only does what the app calls. */
package com.google.android.gms.ads;

/**
 * Has no getters, unlike the SDK's AdError.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
