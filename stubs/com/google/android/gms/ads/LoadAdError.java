/* Stand-in for Google's ads SDK: no ads are fetched or shown; this code only does what the app calls. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
