/*
 * Base class for the extensions a game activity hosts, whose lifecycle hooks do nothing until
 * overridden. The static fields hold the hosting activity, that same object as a Context, and a
 * Handler on the main looper; they stay null until GameActivity.onCreate sets them.
 */
package org.velritor.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Base of the Lime extensions. The game activity sets the static fields when it is created and
 * passes its lifecycle calls on to the extensions it hosts; the hooks do nothing here.
 */
public class Extension {
    public static Activity mainActivity;
    public static Context mainContext;
    public static Handler callbackHandler;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Returns true to let the next extension handle the result too.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false makes GameActivity skip the extensions after this one, while the
        // activity's own super call still runs either way.
        return true;
    }
}
