/*
 * Shows the best score for each mode and, when opened with a finished game's bundle, records that
 * result first. a(...) inflates the layout, styles and sizes the views, and then lets showResult
 * decide from the Difficulty entry whether to save. saveScore updates the HIGHSCORE preferences,
 * reports the score to MainActivity and redraws the table through showHighscores. The keys
 * HIGHSCORE_1 to HIGHSCORE_4 match the codes 1 to 4 that DifficultyFragment passes to
 * showResultFragment.
 */
package lanmelor.slidethearrowfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.g;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class HighscoreFragment extends g implements
        View.OnClickListener {

    private View	rootView;

    /**
     * Any mode that was never saved shows 0. Called directly on the no-result path, and through
     * saveScore otherwise.
     */
    private void showHighscores() {
        SharedPreferences sp = l().getSharedPreferences("HIGHSCORE", Context.MODE_PRIVATE);

        int highscore1 = sp.getInt("HIGHSCORE_1", 0);
        int highscore2 = sp.getInt("HIGHSCORE_2", 0);
        int highscore3 = sp.getInt("HIGHSCORE_3", 0);
        int highscore4 = sp.getInt("HIGHSCORE_4", 0);

        TextView h1 = (TextView) rootView.findViewById(R.id.text_highscore1);
        h1.setText("Easy:      " + String.valueOf(highscore1));

        TextView h2 = (TextView) rootView.findViewById(R.id.text_highscore2);
        h2.setText("Medium:    " + String.valueOf(highscore2));

        TextView h3 = (TextView) rootView.findViewById(R.id.text_highscore3);
        h3.setText("Hard:       " + String.valueOf(highscore3));

        TextView h4 = (TextView) rootView.findViewById(R.id.text_highscore4);
        h4.setText("Endless:   " + String.valueOf(highscore4));
    }

    /**
     * A missing bundle or a Difficulty of 0 means no finished game: the You line is hidden but
     * keeps its layout space. Any other code saves first, then shows the player's score.
     */
    private void showResult(Bundle bd) {
        TextView you = (TextView) rootView.findViewById(R.id.text_you);

        if (bd == null || bd.getInt("Difficulty", 0) == 0) {
            you.setVisibility(View.INVISIBLE);
            showHighscores();
        } else {
            // erreicht

            saveScore(bd);
            you.setVisibility(View.VISIBLE);
            you.setText("You: " + bd.getInt("Score", 0));

        }
    }

    /**
     * A score is stored only if it is strictly greater than the saved one. With HIGHSCORE_2 at 40
     * and Difficulty 2, Score 55 stores 55 while Score 40 stores nothing. A code outside 1 to 4
     * stores nothing, yet submitScore and unlockAchievements still receive the score and code.
     */
    private void saveScore(Bundle bd) {
        int score = bd.getInt("Score", 0);
        int difficulty = bd.getInt("Difficulty", 0);
        SharedPreferences sp = l().getSharedPreferences("HIGHSCORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (difficulty == 1 && sp.getInt("HIGHSCORE_1", 0) < score) {
            editor.putInt("HIGHSCORE_1", score);
            editor.apply();
        } else if (difficulty == 2 && sp.getInt("HIGHSCORE_2", 0) < score) {
            editor.putInt("HIGHSCORE_2", score);
            editor.apply();
        } else if (difficulty == 3 && sp.getInt("HIGHSCORE_3", 0) < score) {
            editor.putInt("HIGHSCORE_3", score);
            editor.apply();
        } else if (difficulty == 4 && sp.getInt("HIGHSCORE_4", 0) < score) {
            editor.putInt("HIGHSCORE_4", score);
            editor.apply();
        }

        ((MainActivity) l()).submitScore(score, difficulty);
        ((MainActivity) l()).unlockAchievements(score, difficulty);

        // apply has already updated the in-memory preferences, so the table includes a score just
        // saved.
        showHighscores();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_highscore, container, false);

        Bundle bd = h();

        setupViews();

        // Runs after setupViews has styled the text views it fills.
        showResult(bd);

        return rootView;
    }

    public void setupViews() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        // One text size for all rows, fitted to the sample row "Medium:    100" with 70 as the
        // second argument.
        int fitsize = ((MainActivity) l()).fitTextSize("Medium:    100", 70);

        Typeface custom_font = Typeface.createFromAsset(l().getAssets(),
                "fonts/FUTUT.ttf");

        TextView h1 = (TextView) rootView.findViewById(R.id.text_highscore1);
        h1.setTypeface(custom_font);
        h1.setTextSize(fitsize);

        TextView h2 = (TextView) rootView.findViewById(R.id.text_highscore2);
        h2.setTypeface(custom_font);
        h2.setTextSize(fitsize);

        TextView h3 = (TextView) rootView.findViewById(R.id.text_highscore3);
        h3.setTypeface(custom_font);
        h3.setTextSize(fitsize);

        TextView h4 = (TextView) rootView.findViewById(R.id.text_highscore4);
        h4.setTypeface(custom_font);
        h4.setTextSize(fitsize);

        TextView you = (TextView) rootView.findViewById(R.id.text_you);
        you.setTypeface(custom_font);
        // Integer arithmetic: a fitsize of 20 gives 140 / 8 = 17.
        you.setTextSize(fitsize * 7 / 8);

        ViewGroup.LayoutParams paButton;

        ImageButton button_back1 = (ImageButton) rootView.findViewById(R.id.button_back1);
        paButton = button_back1.getLayoutParams();
        paButton.width = metrics.widthPixels / 5;
        paButton.height = metrics.heightPixels / 22;
        button_back1.setLayoutParams(paButton);
        button_back1.setOnClickListener(this);

        ImageButton button_retry = (ImageButton) rootView.findViewById(R.id.button_retry);
        paButton = button_retry.getLayoutParams();
        paButton.width = metrics.widthPixels / 5;
        // Retry is taller than back (a nineteenth of the height, not a twenty-second). Achievement
        // and leaderboard are squares of the same nineteenth: 101x101 on a 1920-pixel-tall screen.
        paButton.height = metrics.heightPixels / 19;
        button_retry.setLayoutParams(paButton);
        button_retry.setOnClickListener(this);

        ImageButton button_achi = (ImageButton) rootView.findViewById(R.id.button_achievement);
        paButton = button_achi.getLayoutParams();
        paButton.width = metrics.heightPixels / 19;
        paButton.height = metrics.heightPixels / 19;
        button_achi.setLayoutParams(paButton);
        button_achi.setOnClickListener(this);

        ImageButton button_lead = (ImageButton) rootView.findViewById(R.id.button_leaderboard);
        paButton = button_lead.getLayoutParams();
        paButton.width = metrics.heightPixels / 19;
        paButton.height = metrics.heightPixels / 19;
        button_lead.setLayoutParams(paButton);
        button_lead.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.button_back1) {
            ((MainActivity) l()).showFragment(new MainMenuFragment());
        }

        // Retry opens the difficulty choice again instead of replaying the same mode.
        if (v.getId() == R.id.button_retry) {
            ((MainActivity) l()).showFragment(new DifficultyFragment());
        }

        if (v.getId() == R.id.button_achievement) {
            ((MainActivity) l()).showAchievements();
        }

        if (v.getId() == R.id.button_leaderboard) {
            ((MainActivity) l()).showLeaderboards();
        }

    }
}
