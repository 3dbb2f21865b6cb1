/*
 * Robolectric tests of the callbacks Admob sends to the game: on init, and on loading and showing
 * interstitial and rewarded ads, with the ad stubs deciding success by the shape of the ad id.
 * Each test gets a new MainActivity and a newly initialised Admob. Events are recorded as
 * "fromNativeOnAdMobEvent <id> <event>" strings. assertEvents checks them in order and then clears
 * the record, so the next check starts empty. idle drains the main looper, where the stubs post
 * their outcomes, so any event expected after an action needs an idle first.
 */
package com.ixvedor.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.RalmeRix.Rellena.MainActivity;
import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.velritor.lime.RecordingHaxeObject;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    private static final String AD_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String EVENT = "fromNativeOnAdMobEvent ";

    /**
     * Holds the amount Admob reports while its EARNED callback runs; it is compared with the
     * amount read afterwards to show the reward is handed out once.
     */
    private int earnedAmount;
    // Reads the reward in its EARNED handler, as the game does.
    private final RecordingHaxeObject haxe = new RecordingHaxeObject() {
        @Override
        public void call2(String function, Object arg0, Object arg1) {
            super.call2(function, arg0, arg1);
            // For ad events, call2's first argument is the ad id and its second is the event,
            // matching the order assertEvents builds its strings in.
            if (Admob.EARNED.equals(arg1)) {
                earnedAmount = Admob.getRewardItemAmount();
            }
        }
    };
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed ANDROID_ID gives the test-device check an id to hash.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Admob acts on the first init of a process only: each test starts from a new instance.
        ReflectionHelpers.setStaticField(Admob.class, "instance", null);
        // Run with the statics already set by setup(), and idled so the posted initialisation
        // completes before any test body.
        Admob.init(true, true, false, haxe);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the exact list expected: for id "malformed" with LOADING and FAILED, it expects EVENT
     * + "malformed " + LOADING, then the same with FAILED. haxe.calls must equal that list, with
     * nothing extra or out of order.
     */
    private void assertEvents(String id, String... events) {
        String[] expected = new String[events.length];
        for (int i = 0; i < events.length; i++) {
            expected[i] = EVENT + id + " " + events[i];
        }
        assertEquals(Arrays.asList(expected), haxe.calls);
        haxe.calls.clear();
    }

    @Test
    public void initReportsInitedAndMakesThisDeviceATestDevice() {
        // setUp does not clear the record, so the init event is the only call made so far.
        assertEquals(Arrays.asList("fromNativeOnInitedEvent"), haxe.calls);
        assertEquals(Admob.INITED, ShadowToast.getTextOfLatestToast());
        // The stub is true only when the request configuration lists the MD5 hash of the
        // ANDROID_ID set in setUp, so this passes only if init registered this device.
        assertTrue(new AdRequest.Builder().build().isTestDevice(activity));
    }

    @Test
    public void interstitialLoadsOrFailsByItsId() {
        // Drops the init event so that only this test's events are compared.
        haxe.calls.clear();
        Admob.createInterstitialAd(AD_ID);
        idle();
        assertEvents(AD_ID, Admob.LOADING, Admob.LOADED);

        // "malformed" lacks the ca-app-pub-<digits>/<digits> shape, so the stub reports a failed
        // load.
        Admob.createInterstitialAd("malformed");
        idle();
        assertEvents("malformed", Admob.LOADING, Admob.FAILED);
        assertEquals(activity.getString(R.string.ad_loading_failed_toast_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shownInterstitialOpensClosesAndLoadsAgainOnTheNextShow() {
        // The load completes during idle, before the clear, so only the show's events remain to
        // check.
        Admob.createInterstitialAd(AD_ID);
        idle();
        haxe.calls.clear();
        Admob.showInterstitial(AD_ID);
        idle();
        assertEvents(AD_ID, Admob.OPENED, Admob.CLOSED);

        // The first show left the stub's ad no longer loaded, so this show only starts a new load
        // and toasts. Without an idle, LOADED has not arrived yet.
        Admob.showInterstitial(AD_ID);
        assertEvents(AD_ID, Admob.LOADING);
        assertEquals(activity.getString(R.string.ad_is_not_loaded_yet_toast_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedLoadsOrFailsByItsId() {
        haxe.calls.clear();
        Admob.createRewardedAd(AD_ID);
        idle();
        assertEvents(AD_ID, Admob.LOADING, Admob.LOADED);

        Admob.createRewardedAd("malformed");
        idle();
        assertEvents("malformed", Admob.LOADING, Admob.FAILED);
    }

    @Test
    public void rewardedShowLoadsFirstThenEarnsTheRewardReadOnce() {
        haxe.calls.clear();
        // No rewarded ad was created, so the toast comes at once and the load follows; the idle
        // then delivers its outcome.
        Admob.showRewarded(AD_ID);
        assertEquals(activity.getString(R.string.ad_is_not_loaded_yet_toast_exception), ShadowToast.getTextOfLatestToast());
        idle();
        assertEvents(AD_ID, Admob.LOADING, Admob.LOADED);

        Admob.showRewarded(AD_ID);
        idle();
        assertEvents(AD_ID, Admob.OPENED, Admob.EARNED, Admob.CLOSED);
        // 1 is the stub's fixed reward, read inside the EARNED handler; a read after the show has
        // finished gives 0, so the amount can be taken only once.
        assertEquals(1, earnedAmount);
        assertEquals(0, Admob.getRewardItemAmount());
    }
}
