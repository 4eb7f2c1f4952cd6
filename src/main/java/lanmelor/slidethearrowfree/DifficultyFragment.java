/*
 * Shows a screen of four image buttons (easy, medium, hard, endless) for picking a game mode.
 * a(...) inflates fragment_difficulty, then sizeButtons gives every button the same size from the
 * screen metrics and registers this fragment as their click listener. A click creates a new
 * GameFragment and passes it, with a mode code from 1 to 4, to showResultFragment on the object
 * returned by l(), cast to MainActivity.
 */
package lanmelor.slidethearrowfree;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.g;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class DifficultyFragment extends g implements
        View.OnClickListener {

    /**
     * Screen size in pixels, read once from the system resources when the fragment object is
     * created.
     */
    private DisplayMetrics		metrics	 = Resources.getSystem().getDisplayMetrics();

    private View		rootView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_difficulty, container, false);

        // Must run after inflation, because it looks the buttons up in rootView.
        sizeButtons();

        return rootView;
    }

    public void sizeButtons() {
        int w, h;

        // Each button is half the screen wide and a tenth of it tall: 540x192 pixels on a
        // 1080x1920 screen.
        w = metrics.widthPixels / 2;
        h = metrics.heightPixels / 10;

        ImageButton btEasy = (ImageButton) rootView.findViewById(R.id.button_easy);
        ViewGroup.LayoutParams paEasy = btEasy.getLayoutParams();
        paEasy.width = w;
        paEasy.height = h;
        btEasy.setLayoutParams(paEasy);
        btEasy.setOnClickListener(this);

        ImageButton btMedium = (ImageButton) rootView.findViewById(R.id.button_medium);
        ViewGroup.LayoutParams paMedium = btMedium.getLayoutParams();
        paMedium.width = w;
        paMedium.height = h;
        btMedium.setLayoutParams(paMedium);
        btMedium.setOnClickListener(this);

        ImageButton btHard = (ImageButton) rootView.findViewById(R.id.button_hard);
        ViewGroup.LayoutParams paHard = btHard.getLayoutParams();
        paHard.width = w;
        paHard.height = h;
        btHard.setLayoutParams(paHard);
        btHard.setOnClickListener(this);

        ImageButton btEndless = (ImageButton) rootView.findViewById(R.id.button_endless);
        ViewGroup.LayoutParams paEndless = btEndless.getLayoutParams();
        paEndless.width = w;
        paEndless.height = h;
        btEndless.setLayoutParams(paEndless);
        btEndless.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Codes 1 to 4 follow the Easy, Medium, Hard and Endless rows that HighscoreFragment reads
        // from HIGHSCORE_1 to HIGHSCORE_4. The third argument is 0 for every button.
        if (v.getId() == R.id.button_easy) {
            ((MainActivity) l()).showResultFragment(new GameFragment(), 1, 0);
        }

        if (v.getId() == R.id.button_medium) {
            ((MainActivity) l()).showResultFragment(new GameFragment(), 2, 0);
        }

        if (v.getId() == R.id.button_hard) {
            ((MainActivity) l()).showResultFragment(new GameFragment(), 3, 0);
        }

        if (v.getId() == R.id.button_endless) {
            ((MainActivity) l()).showResultFragment(new GameFragment(), 4, 0);
        }
    }

}
