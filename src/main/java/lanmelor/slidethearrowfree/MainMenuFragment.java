/*
 * Shows the top-level menu. It inflates fragment_mainmenu, gives the play, highscore and help
 * buttons identical sizes from the screen metrics, and on a click asks MainActivity's showFragment
 * to switch to the difficulty, highscore or help screen.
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

public class MainMenuFragment extends g implements View.OnClickListener {

    View rootView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_mainmenu, container, false);

        setupButtons();

        return rootView;
    }

    public void setupButtons() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int w, h;

        // Half the screen wide and a ninth of it tall, a little taller than the difficulty
        // buttons' tenth: 540x213 on 1080x1920.
        w = metrics.widthPixels / 2;
        h = metrics.heightPixels / 9;

        ImageButton btPlay = (ImageButton) rootView.findViewById(R.id.button_play);
        ViewGroup.LayoutParams paPlay = btPlay.getLayoutParams();
        paPlay.width = w;
        paPlay.height = h;
        btPlay.setLayoutParams(paPlay);
        btPlay.setOnClickListener(this);

        ImageButton btHighscore = (ImageButton) rootView.findViewById(R.id.button_highscore);
        ViewGroup.LayoutParams paHighscore = btHighscore.getLayoutParams();
        paHighscore.width = w;
        paHighscore.height = h;
        btHighscore.setLayoutParams(paHighscore);
        btHighscore.setOnClickListener(this);

        ImageButton btHelp = (ImageButton) rootView.findViewById(R.id.button_help);
        ViewGroup.LayoutParams paHelp = btHelp.getLayoutParams();
        paHelp.width = w;
        paHelp.height = h;
        btHelp.setLayoutParams(paHelp);
        btHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new fragment instance with no arguments, so no state carries over
        // between screens.
        if (v.getId() == R.id.button_play) {
            ((MainActivity) l()).showFragment(new DifficultyFragment());
        }

        if (v.getId() == R.id.button_highscore) {
            ((MainActivity) l()).showFragment(new HighscoreFragment());
        }

        if (v.getId() == R.id.button_help) {
            ((MainActivity) l()).showFragment(new HelpFragment());
        }
    }
}
