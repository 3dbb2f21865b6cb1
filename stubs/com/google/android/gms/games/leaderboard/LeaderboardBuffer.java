/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

public class LeaderboardBuffer implements Iterable<Leaderboard> {
    private final List<Leaderboard> leaderboards;

    public LeaderboardBuffer(List<Leaderboard> leaderboards) {
        this.leaderboards = leaderboards;
    }

    public Iterator<Leaderboard> iterator() {
        return leaderboards.iterator();
    }

    /**
     * Empties the buffer; it is not read again after this.
     */
    public void release() {
        leaderboards.clear();
    }
}
