/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    // Best submitted score of each leaderboard, by id.
    private static final Map<String, Long> bestScores = new LinkedHashMap<String, Long>();

    LeaderboardsClient() {
    }

    /**
     * The intent of the Play Games leaderboards screen, which is not part of the stand-in.
     */
    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        // Keeps the highest score, while Play Games follows each leaderboard's order, in which a
        // lower score can be best.
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    public Task<AnnotatedData<LeaderboardBuffer>> loadLeaderboardMetadata(boolean forceReload) {
        List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
        for (Map.Entry<String, Long> entry : bestScores.entrySet()) {
            leaderboards.add(new Leaderboard(entry.getKey(), entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<LeaderboardBuffer>(new LeaderboardBuffer(leaderboards)));
    }
}
