/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Collections;

public class Leaderboard {
    private final String id;
    private final ArrayList<LeaderboardVariant> variants;

    /**
     * One variant holding the player's best score.
     */
    public Leaderboard(String id, long bestScore) {
        this.id = id;
        // Has a single variant, while Play Games gives one for each time span and collection.
        this.variants = new ArrayList<LeaderboardVariant>(Collections.singletonList(new LeaderboardVariant(bestScore)));
    }

    public String getLeaderboardId() {
        return id;
    }

    public ArrayList<LeaderboardVariant> getVariants() {
        return variants;
    }
}
