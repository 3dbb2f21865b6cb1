/*
 * Robolectric run that plays a whole session as the game would. It starts MainActivity and drives
 * Admob through an interstitial and a rewarded ad. It then signs in to GpgConnection by answering
 * the sign-in screen, touches achievements, leaderboards and a saved game, and signs out. Nothing
 * is asserted: the HaxeObject subclass prints every callback, so the output shows what the game
 * would receive. Each step drains the main looper before printing its heading, so callbacks posted
 * by one stage print under that stage's heading and before the next.
 */
package com.RalmeRix.Rellena;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ixvedor.admob.Admob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velritor.extension.GpgConnection;
import org.velritor.lime.HaxeObject;

/**
 * Does the Haxe game's part: starts the app and calls the extensions as a game would, printing
 * what comes back. Run with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Has the ca-app-pub-<digits>/<digits> shape that the ad stubs accept as loadable; an id of
     * any other shape makes the load fail.
     */
    private static final String AD_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Prints instead of logging, with "haxe <-" marking each callback from the native side.
     */
    private final HaxeObject haxe = new HaxeObject() {
        @Override
        public void call0(String function) {
            System.out.println("haxe <- " + function + "()");
        }

        @Override
        public void call1(String function, Object arg0) {
            System.out.println("haxe <- " + function + "(" + arg0 + ")");
        }

        @Override
        public void call2(String function, Object arg0, Object arg1) {
            System.out.println("haxe <- " + function + "(" + arg0 + ", " + arg1 + ")");
        }
    };

    /**
     * Runs everything posted to the main looper so far, which is where the stubs and the extension
     * handler deliver their results, and only then prints the next heading.
     */
    private static void step(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
    }

    @Test
    public void playTheGame() {
        // setup() runs create, start and resume, so the extension statics are already set when
        // Admob and GpgConnection are called below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the device a fixed ANDROID_ID, which the AdRequest stub hashes to decide whether
        // this is a test device.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        step("init ads");
        Admob.init(true, true, false, haxe);
        step("create interstitial");
        Admob.createInterstitialAd(AD_ID);
        // The step before this ran the posted load, so the interstitial is already loaded when it
        // is shown.
        step("show interstitial");
        Admob.showInterstitial(AD_ID);
        step("create rewarded");
        Admob.createRewardedAd(AD_ID);
        step("show rewarded");
        Admob.showRewarded(AD_ID);
        // The step has run the posted show, so the reward has been earned before its amount is
        // read here.
        step("reward");
        System.out.println("reward amount: " + Admob.getRewardItemAmount());

        step("init Play Games");
        GpgConnection.setHaxeCallbackObjectAndInit(haxe, true);
        step("sign in");
        GpgConnection.signIn();
        // signIn starts a screen for a result. Robolectric records it instead of launching it, and
        // this pops it so it can be answered.
        Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("started: " + signInScreen);
        // The answer reaches the extensions through the activity's onActivityResult, carrying the
        // account name a chooser would return.
        shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK,
            new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        step("achievements and score");
        // Each returns whether the call was accepted; GpgConnectionTest shows true when signed in
        // and false when signed out.
        System.out.println("unlock: " + GpgConnection.unlock("achievement_first_level"));
        System.out.println("reveal: " + GpgConnection.reveal("achievement_all_levels"));
        System.out.println("increment: " + GpgConnection.increment("achievement_hundred_stars", 5));
        System.out.println("submitScore: " + GpgConnection.submitScore("leaderboard_stars", 42));
        step("show achievements and leaderboards");
        GpgConnection.displayAchievements();
        step("achievements shown");
        // getNextStartedActivity pops the intent, so each print shows only the screen the call
        // just before it started.
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
        GpgConnection.displayAllScoreboards();
        step("leaderboards shown");
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
        step("load saved game");
        GpgConnection.loadFunction("savedGame");
        step("write saved game");
        GpgConnection.writeFunction("savedGame", "<game stars=\"42\"/>");
        // Writing closed the snapshot, so it is loaded again before readFunction can return the
        // text just written; read straight after the write it gives an empty string.
        step("load saved game again");
        GpgConnection.loadFunction("savedGame");
        step("read saved game");
        System.out.println("read: " + GpgConnection.readFunction());
        step("sign out");
        GpgConnection.signOut();
        step("done");
    }
}
