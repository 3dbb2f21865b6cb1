/* Stand-in for Google's ads SDK: no ads are fetched or shown; this code only does what the app calls. */
package com.google.android.gms.ads.initialization;

/**
 * The SDK's InitializationStatus is an interface.
 */
public class InitializationStatus {
}
