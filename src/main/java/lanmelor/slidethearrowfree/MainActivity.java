package lanmelor.slidethearrowfree;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.g;
import android.util.DisplayMetrics;

import com.google.android.gms.games.PlayGamesStandIn;

/**
 * The only activity. It holds one fragment at a time in its container and the connection to the
 * online games service.
 */
public class MainActivity extends Activity {

    PlayGamesStandIn	games	= new PlayGamesStandIn();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The same flag HelpFragment toggles; a missing key counts as enabled.
        if (getSharedPreferences("GOOGLE", MODE_PRIVATE).getBoolean("GOOGLE", true)) {
            connectClient();
        }

        if (savedInstanceState == null) {
            showFragment(new MainMenuFragment());
        }
    }

    public void showFragment(g fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Hands the difficulty and score on as the arguments that GameFragment and HighscoreFragment
     * read.
     */
    public void showResultFragment(g fragment, int difficulty, int score) {
        Bundle bd = new Bundle();
        bd.putInt("Difficulty", difficulty);
        bd.putInt("Score", score);
        fragment.setArguments(bd);
        showFragment(fragment);
    }

    /**
     * The text size in sp at which the text, on one line, spans the given percent of the display's
     * width. It is measured at 100 px and scaled.
     */
    public int fitTextSize(String text, double percent) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Paint paint = new Paint();
        paint.setTextSize(100);

        return (int) (100 * metrics.widthPixels * percent / 100 / paint.measureText(text)
                / metrics.scaledDensity);
    }

    public void connectClient() {
        games.connect();
    }

    public void signOut() {
        games.signOut();
    }

    /** Difficulty 1 to 4 has a leaderboard each. */
    public void submitScore(int score, int difficulty) {
        if (games.isSignedIn()) {
            games.submitScore(getResources().getStringArray(R.array.leaderboards)[difficulty - 1],
                    score);
        }
    }

    /**
     * Difficulty 0, which only the help screen's link passes, unlocks the hidden achievement; a
     * mode's own achievement needs a score of 50.
     */
    public void unlockAchievements(int score, int difficulty) {
        if (games.isSignedIn() && (difficulty == 0 || score >= 50)) {
            games.unlockAchievement(getResources().getStringArray(R.array.achievements)[difficulty]);
        }
    }

    public void showAchievements() {
        if (games.isSignedIn()) {
            startActivityForResult(games.getAchievementsIntent(), 0);
        }
    }

    public void showLeaderboards() {
        if (games.isSignedIn()) {
            startActivityForResult(games.getLeaderboardsIntent(), 0);
        }
    }
}
