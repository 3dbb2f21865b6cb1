/* Stand-in for Google Play Games: no server; achievements, scores and saved games are kept in memory while the process runs. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    // State and steps of every achievement the game has touched, by id.
    private static final Map<String, Integer> states = new LinkedHashMap<String, Integer>();
    private static final Map<String, Integer> steps = new LinkedHashMap<String, Integer>();

    AchievementsClient() {
    }

    /**
     * The intent of the Play Games achievements screen, which is not part of the stand-in.
     */
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        states.put(id, Achievement.STATE_UNLOCKED);
    }

    /**
     * An unlocked achievement stays unlocked.
     */
    public void reveal(String id) {
        if (!states.containsKey(id) || states.get(id) == Achievement.STATE_HIDDEN) {
            states.put(id, Achievement.STATE_REVEALED);
        }
    }

    /**
     * Counts steps and reveals but never unlocks, while Play Games unlocks once the steps reach
     * the achievement's total.
     */
    public void increment(String id, int numSteps) {
        reveal(id);
        steps.put(id, (steps.containsKey(id) ? steps.get(id) : 0) + numSteps);
    }

    /**
     * Lists only achievements touched in this process, while Play Games lists all of the game's
     * achievements.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> achievements = new ArrayList<Achievement>();
        for (Map.Entry<String, Integer> entry : states.entrySet()) {
            achievements.add(new Achievement(entry.getKey(), entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<AchievementBuffer>(new AchievementBuffer(achievements)));
    }
}
