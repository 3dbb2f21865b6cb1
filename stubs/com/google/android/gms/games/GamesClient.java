/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    GamesClient() {
    }

    /**
     * The stand-in shows no popups, so the view is not used.
     */
    public void setViewForPopups(View view) {
    }
}
