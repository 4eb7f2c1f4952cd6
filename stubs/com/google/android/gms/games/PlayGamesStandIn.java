// Stand-in for Google Play Games services (sign-in, leaderboards, achievements), a sign-in service
// that no registry here serves and that is not rebuilt. It keeps in memory what the service would
// keep for the signed-in player; the host would show the screens its Intents ask for.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;

public class PlayGamesStandIn {

    public static final String SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private boolean signedIn;
    private final HashMap<String, Long> bests = new HashMap<>();
    private final HashSet<String> unlocked = new HashSet<>();

    /** Signs in at once, where the real service would show its sign-in screen. */
    public void connect() {
        signedIn = true;
    }

    public void signOut() {
        signedIn = false;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /** Each leaderboard keeps the player's best. */
    public void submitScore(String leaderboardId, long score) {
        Long best = bests.get(leaderboardId);
        if (best == null || best < score) {
            bests.put(leaderboardId, score);
        }
    }

    public void unlockAchievement(String achievementId) {
        unlocked.add(achievementId);
    }

    public Intent getAchievementsIntent() {
        return new Intent(SHOW_ACHIEVEMENTS).putExtra("unlocked", new HashSet<>(unlocked));
    }

    public Intent getLeaderboardsIntent() {
        return new Intent(SHOW_LEADERBOARDS).putExtra("bests", new HashMap<>(bests));
    }
}
