/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
    private final long rawPlayerScore;

    LeaderboardVariant(long rawPlayerScore) {
        this.rawPlayerScore = rawPlayerScore;
    }

    public long getRawPlayerScore() {
        return rawPlayerScore;
    }
}
