/*
 * Builds the help and settings screen. It styles three text views with a font loaded from assets
 * and makes the start of info1 tappable. It sizes the back, sound and Google buttons from the
 * screen metrics. Sound and Google on/off are booleans in two private preference files, each named
 * like its only key, and the button images mirror them. Clicks either return to MainMenuFragment
 * or go to the toggle methods, which read the current value before storing its opposite.
 */
package lanmelor.slidethearrowfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.g;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class HelpFragment extends g implements View.OnClickListener {

    private View	rootView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_help, container, false);

        setupViews();

        return rootView;
    }

    /**
     * Reads the current value through isSoundEnabled, so a missing entry counts as on and the
     * first toggle turns sound off. apply writes to disk in the background but updates the
     * in-memory preferences at once, so a read that follows sees the new value.
     */
    public void toggleSound() {
        SharedPreferences sp = l().getSharedPreferences("SOUND", Context.MODE_PRIVATE);
        SharedPreferences.Editor edSound = sp.edit();
        ImageButton button = (ImageButton) rootView.findViewById(R.id.button_sound);

        if (isSoundEnabled()) {
            edSound.putBoolean("SOUND", false);
            button.setBackgroundResource(R.drawable.sound_off);
        } else {
            edSound.putBoolean("SOUND", true);
            button.setBackgroundResource(R.drawable.sound_on);
        }

        edSound.apply();
    }

    /**
     * Same flip for the GOOGLE file, but each direction also calls MainActivity: signOut when
     * turning off, connectClient when turning on. The image changes before that call and the
     * preference is stored after it.
     */
    public void toggleGoogle() {
        SharedPreferences sp = l().getSharedPreferences("GOOGLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edGoogle = sp.edit();
        ImageButton button = (ImageButton) rootView.findViewById(R.id.button_google);

        if (isGoogleEnabled()) {
            edGoogle.putBoolean("GOOGLE", false);
            button.setBackgroundResource(R.drawable.games_offline);
            ((MainActivity) l()).signOut();
        } else {
            edGoogle.putBoolean("GOOGLE", true);
            button.setBackgroundResource(R.drawable.games_online);
            ((MainActivity) l()).connectClient();
        }

        edGoogle.apply();
    }

    /**
     * Defaults to true, so with no saved choice the Google button starts in its online state.
     */
    public boolean isGoogleEnabled() {
        SharedPreferences sp = l().getSharedPreferences("GOOGLE", Context.MODE_PRIVATE);

        return sp.getBoolean("GOOGLE", true);
    }

    public boolean isSoundEnabled() {
        SharedPreferences sp = l().getSharedPreferences("SOUND", Context.MODE_PRIVATE);

        return sp.getBoolean("SOUND", true);
    }

    public void setupViews() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        // One Typeface object is shared by all three text views below.
        Typeface custom_font = Typeface.createFromAsset(l().getAssets(),
                "fonts/FUTUT.ttf");

        TextView text_help = (TextView) rootView.findViewById(R.id.text_help);
        text_help.setTypeface(custom_font);
        text_help.setTextSize(
                ((MainActivity) l()).fitTextSize(m().getString(R.string.help), 6.5));

        TextView text_info1 = (TextView) rootView.findViewById(R.id.text_info1);
        text_info1.setTypeface(custom_font);
        text_info1.setTextSize(
                ((MainActivity) l()).fitTextSize(m().getString(R.string.info1), 16));

        // info1 is parsed as HTML and wrapped in a SpannableString so that extra spans can be laid
        // over it.
        SpannableString spannableString = new SpannableString(Html.fromHtml(a(R.string.info1)));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((MainActivity) l()).unlockAchievements(0, 0);
                ((MainActivity) l()).showResultFragment(new GameFragment(), 0, 0);
            }
        };
        // Covers characters 0 to 11 (the end index 12 is exclusive), so the parsed text must be at
        // least 12 characters long or setSpan throws. A tap unlocks achievements with 0, 0 and
        // opens a GameFragment with code 0, a code no difficulty button uses.
        spannableString.setSpan(clickableSpan, 0, 12, 0);
        // Paints the same 12 characters black; the next span's updateDrawState turns off their
        // underline.
        spannableString.setSpan(new ForegroundColorSpan(m().getColor(R.color.black)), 0, 12, 0);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setUnderlineText(false);
            }
        }, 0, 12, 0);
        text_info1.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan and to links in info2; without it
        // the spans are drawn but do nothing.
        text_info1.setMovementMethod(LinkMovementMethod.getInstance());

        TextView text_info2 = (TextView) rootView.findViewById(R.id.text_info2);
        text_info2.setText(Html.fromHtml(a(R.string.info2)));
        text_info2.setTypeface(custom_font);
        text_info2.setTextSize(
                ((MainActivity) l()).fitTextSize(m().getString(R.string.info1), 16));
        text_info2.setMovementMethod(LinkMovementMethod.getInstance());

        ViewGroup.LayoutParams paText = text_help.getLayoutParams();
        paText.width = metrics.widthPixels / 2;
        text_help.setLayoutParams(paText);

        ImageButton button_back2 = (ImageButton) rootView.findViewById(R.id.button_back2);
        ViewGroup.LayoutParams paButton = button_back2.getLayoutParams();
        paButton.width = metrics.widthPixels / 5;
        paButton.height = metrics.heightPixels / 22;
        button_back2.setLayoutParams(paButton);
        button_back2.setOnClickListener(this);

        ImageButton button_sound = (ImageButton) rootView.findViewById(R.id.button_sound);
        ViewGroup.LayoutParams paSound = button_sound.getLayoutParams();
        paSound.width = metrics.widthPixels / 5;
        paSound.height = metrics.heightPixels / 22;
        button_sound.setLayoutParams(paSound);
        button_sound.setOnClickListener(this);
        // Only the off state is set here; when sound is on, the button keeps the background from
        // the layout.
        if (!isSoundEnabled()) {
            button_sound.setBackgroundResource(R.drawable.sound_off);
        }

        ImageButton button_google = (ImageButton) rootView.findViewById(R.id.button_google);
        ViewGroup.LayoutParams paGoogle = button_google.getLayoutParams();
        // Width is also taken from heightPixels, so the Google button is a square: 87x87 on a
        // 1920-pixel-tall screen.
        paGoogle.width = metrics.heightPixels / 22;
        paGoogle.height = metrics.heightPixels / 22;
        button_google.setLayoutParams(paGoogle);
        button_google.setOnClickListener(this);
        if (!isGoogleEnabled()) {
            button_google.setBackgroundResource(R.drawable.games_offline);
        }

    }

    @Override
    public void onClick(View v) {

        // Back replaces the screen; the sound and Google buttons only toggle and leave it in
        // place.
        if (v.getId() == R.id.button_back2) {
            ((MainActivity) l()).showFragment(new MainMenuFragment());
        }

        if (v.getId() == R.id.button_sound) {
            toggleSound();
        }

        if (v.getId() == R.id.button_google) {
            toggleGoogle();
        }

    }
}
