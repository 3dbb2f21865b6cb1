/*
 * Activity that publishes itself and a main-looper Handler through Extension's static fields, then
 * builds its list of extensions (here only a GpgConnection) and forwards each lifecycle callback
 * to every extension in list order. The statics are written before any extension's onCreate runs,
 * so extensions can use them from their first hook. Most hooks call super first and the extensions
 * after. onDestroy reverses that order, and in onActivityResult an extension that returns false
 * stops the ones behind it.
 */
package org.velritor.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.velritor.extension.Extension;
import org.velritor.extension.GpgConnection;

/**
 * Lime's game activity: hands itself to the extensions and passes its lifecycle calls on to the
 * ones it hosts. The Haxe game draws through the engine, which is not part of this code.
 */
public class GameActivity extends Activity {
    /**
     * Filled once in onCreate; its order is the order every forwarded call follows.
     */
    private List<Extension> extensions = new ArrayList<Extension>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written before the extensions are created, so their onCreate and any static call from
        // the game find the activity. A later GameActivity overwrites these for the whole process.
        Extension.mainActivity = this;
        Extension.mainContext = this;
        // Bound to the main looper explicitly, so work posted through it runs on the UI thread
        // whatever thread posts it.
        Extension.callbackHandler = new Handler(Looper.getMainLooper());

        extensions.add(new GpgConnection());
        for (Extension extension : extensions) {
            extension.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Extension extension : extensions) {
            extension.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Extension extension : extensions) {
            extension.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Extension extension : extensions) {
            extension.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Extension extension : extensions) {
            extension.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (Extension extension : extensions) {
            extension.onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // Extensions are told first, before super runs the activity's own teardown.
        for (Extension extension : extensions) {
            extension.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Extension extension : extensions) {
            extension.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Extension extension : extensions) {
            // A false return skips only the remaining extensions; the super call below runs in
            // every case.
            if (!extension.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
