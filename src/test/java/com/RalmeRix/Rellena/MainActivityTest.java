/*
 * Checks that starting MainActivity publishes the activity and a main-looper handler through
 * Extension's statics. It also checks that GpgConnection, once signed in through the activity's
 * result path, reports SIGNED_IN to the game again after the activity pauses and resumes. Sign-in
 * is answered by delivering an account name as the result of the screen that signIn started, so
 * the result travels through the activity to the extension.
 */
package com.RalmeRix.Rellena;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.velritor.extension.Extension;
import org.velritor.extension.GpgConnection;
import org.velritor.lime.RecordingHaxeObject;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startSetsUpExtensionsAndPassesOnResumeAndActivityResults() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertSame(activity, Extension.mainActivity);
        assertSame(activity, Extension.mainContext);
        // The handler's looper is compared rather than the handler itself, since only its thread
        // matters to callers.
        assertSame(Looper.getMainLooper(), Extension.callbackHandler.getLooper());

        RecordingHaxeObject haxe = new RecordingHaxeObject();
        GpgConnection.setHaxeCallbackObjectAndInit(haxe, true);
        GpgConnection.signIn();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
            new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        // GpgConnection's callbacks are posted, so they are recorded only after the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(haxe.calls.contains("fromNativeOnGooglePlayGamesEvent SIGNED_IN"));

        // Cleared so that the next check sees only what pause and resume produced; a SIGNED_IN
        // found there shows that onResume reaches GpgConnection.
        haxe.calls.clear();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(haxe.calls.contains("fromNativeOnGooglePlayGamesEvent SIGNED_IN"));
    }
}
