/*
 * Robolectric tests of GpgConnection's sign-in, sign-out, achievements, leaderboards and saved
 * games, as the game sees them through recorded callbacks. GpgConnection and the signed-in account
 * outlast a test. So setUp builds a new MainActivity, initialises, signs out and clears the
 * record, and each test starts signed out with no events. signIn drives the sign-in screen through
 * the activity and answers it with or without an account name. idle drains the main looper, so
 * posted callbacks reach the record before assertions.
 */
package org.velritor.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.RalmeRix.Rellena.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.velritor.extension.gpgconnection.R;
import org.velritor.lime.RecordingHaxeObject;

@RunWith(RobolectricTestRunner.class)
public class GpgConnectionTest {
    private static final String EVENT = "fromNativeOnGooglePlayGamesEvent ";

    private final RecordingHaxeObject haxe = new RecordingHaxeObject();
    private MainActivity activity;

    /**
     * GpgConnection and the signed-in account live for the process: each test starts signed out.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Init registers the recording object before the sign-out, so the sign-out's report
        // reaches it and is then cleared.
        GpgConnection.setHaxeCallbackObjectAndInit(haxe, true);
        idle();
        GpgConnection.signOut();
        idle();
        haxe.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in as the user does: the sign-in screen is answered with an account, or with none.
     */
    private void signIn(String accountName) {
        GpgConnection.signIn();
        Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // With null, the result still carries RESULT_OK, and only the missing account name sets it
        // apart.
        if (accountName != null) {
            result.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        }
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void initSignsInSilentlyOnlyWithAKeptAccount() {
        // After the setUp sign-out no account is kept, so init reports SIGNED_OUT rather than
        // signing in.
        GpgConnection.setHaxeCallbackObjectAndInit(haxe, true);
        idle();
        assertEquals(Arrays.asList(EVENT + "SIGNED_OUT"), haxe.calls);

        signIn("player@example.com");
        haxe.calls.clear();
        // The account from signIn is kept, so this init reports SIGNED_IN even with false as its
        // second argument.
        GpgConnection.setHaxeCallbackObjectAndInit(haxe, false);
        idle();
        assertEquals(Arrays.asList(EVENT + "SIGNED_IN"), haxe.calls);
    }

    @Test
    public void signInWithoutAnAccountReportsSignedOutAndShowsTheError() {
        signIn(null);
        assertEquals(Arrays.asList(EVENT + "SIGNED_OUT"), haxe.calls);
        // The message is also passed to assertTrue, so a failure prints the dialog text.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("No account was chosen"));
    }

    @Test
    public void signOutReportsSignedOut() {
        signIn("player@example.com");
        haxe.calls.clear();
        GpgConnection.signOut();
        idle();
        assertEquals(Arrays.asList(EVENT + "SIGNED_OUT"), haxe.calls);
    }

    @Test
    public void achievementsAndScoresAreKeptAndReportedOnConnecting() {
        signIn("player@example.com");
        assertTrue(GpgConnection.unlock("achievement_unlocked"));
        assertTrue(GpgConnection.reveal("achievement_revealed"));
        assertTrue(GpgConnection.increment("achievement_incremented", 2));
        // 120 then 80: the report on the next sign-in gives 120, so a lower later score does not
        // replace the best.
        assertTrue(GpgConnection.submitScore("leaderboard_best", 120));
        assertTrue(GpgConnection.submitScore("leaderboard_best", 80));

        haxe.calls.clear();
        // Signing in again makes GpgConnection report each kept achievement state and leaderboard
        // value before or alongside SIGNED_IN; contains is used because their order is not
        // checked.
        signIn("player@example.com");
        String state = "fromNativeOnGooglePlayGamesRetrievingAchievementState ";
        assertTrue(haxe.calls.contains(state + "achievement_unlocked STATE_UNLOCKED"));
        assertTrue(haxe.calls.contains(state + "achievement_revealed STATE_REVEALED"));
        // After an increment of 2, the achievement is reported as revealed, not unlocked.
        assertTrue(haxe.calls.contains(state + "achievement_incremented STATE_REVEALED"));
        assertTrue(haxe.calls.contains("fromNativeOnGooglePlayGamesRetrievingLeaderboardMaxValue leaderboard_best 120"));
        assertTrue(haxe.calls.contains(EVENT + "SIGNED_IN"));
    }

    @Test
    public void achievementsAndLeaderboardsScreensAreStarted() {
        signIn("player@example.com");
        GpgConnection.displayAchievements();
        idle();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
        GpgConnection.displayAllScoreboards();
        idle();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void signedOutGamesCallsAreRefused() {
        GpgConnection.displayAchievements();
        idle();
        // Each display call refused while signed out toasts not_signed_in, filled with the name of
        // the screen asked for.
        assertEquals(activity.getString(R.string.not_signed_in, "achievements"), ShadowToast.getTextOfLatestToast());
        GpgConnection.displayAllScoreboards();
        idle();
        assertEquals(activity.getString(R.string.not_signed_in, "leaderboards"), ShadowToast.getTextOfLatestToast());

        assertFalse(GpgConnection.increment("achievement_incremented", 1));
        assertFalse(GpgConnection.submitScore("leaderboard_best", 1));
        assertFalse(GpgConnection.reveal("achievement_revealed"));
        idle();
        // Only the latest toast is checked, the one left after the three refused calls, which each
        // returned false.
        assertEquals(activity.getString(R.string.achievement_toast_exception), ShadowToast.getTextOfLatestToast());

        GpgConnection.loadFunction("savedGame");
        idle();
        // The load is refused while signed out, and failure is the only event reported.
        assertEquals(Arrays.asList(EVENT + "SNAPSHOT_LOADING_FAILED"), haxe.calls);
    }

    @Test
    public void savedGameIsLoadedWrittenAndRead() {
        signIn("player@example.com");
        haxe.calls.clear();
        GpgConnection.loadFunction("slot");
        idle();
        GpgConnection.writeFunction("slot", "<game level=\"3\"/>");
        idle();
        assertEquals(Arrays.asList(EVENT + "SNAPSHOT_LOADED", EVENT + "SNAPSHOT_SAVED"), haxe.calls);
        // The save closed the snapshot: it is read again only once loaded again.
        assertEquals("", GpgConnection.readFunction());

        GpgConnection.loadFunction("slot");
        idle();
        assertEquals("<game level=\"3\"/>", GpgConnection.readFunction());
    }

    @Test
    public void savedGameThatCannotBeOpenedIsNotReportedLoaded() {
        signIn("player@example.com");
        haxe.calls.clear();
        // A snapshot with an empty name cannot be opened, so only the failure is reported and
        // SNAPSHOT_LOADED never appears.
        GpgConnection.loadFunction("");
        idle();
        assertEquals(Arrays.asList(EVENT + "SNAPSHOT_LOADING_FAILED"), haxe.calls);
    }
}
