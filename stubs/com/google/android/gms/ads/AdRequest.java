/* Stand-in for Google's ads SDK: no ads are fetched or shown; this code only does what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * True when the request configuration's test device ids hold this device's id, the upper-case
     * MD5 hex of its ANDROID_ID.
     */
    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            String deviceId = String.format("%032X", new BigInteger(1, digest));
            return MobileAds.getRequestConfiguration().testDeviceIds.contains(deviceId);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
