/*
 * Target of calls from native code into the Haxe game, split by argument count. This base version
 * only writes each call to the log under the tag "trace", with the arguments concatenated as text,
 * so a null argument shows as null.
 */
package org.velritor.lime;

import android.util.Log;

/**
 * Handle handed in by the Haxe game: each call runs the Haxe function of that name. The Haxe
 * side's object overrides these methods to receive the calls; here they are only logged.
 */
public class HaxeObject {
    public void call0(String function) {
        Log.i("trace", function + "()");
    }

    public void call1(String function, Object arg0) {
        Log.i("trace", function + "(" + arg0 + ")");
    }

    public void call2(String function, Object arg0, Object arg1) {
        Log.i("trace", function + "(" + arg0 + ", " + arg1 + ")");
    }
}
