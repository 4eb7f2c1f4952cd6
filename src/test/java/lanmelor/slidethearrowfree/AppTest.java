/*
 * These tests run the app under Robolectric through MainActivity, as a player would. Each test
 * starts from a fresh activity, then either clicks buttons or calls showFragment or
 * showResultFragment. It then checks which fragment fills R.id.container, what the views show,
 * what SharedPreferences hold, and the extras of the PlayGamesStandIn intents. Fragment commits
 * are queued on the main looper, so every step that changes the screen must be followed by idle()
 * before anything is checked. The game tests draw single frames of GameFragment's view by hand and
 * dispatch touch events to it.
 */
package lanmelor.slidethearrowfree;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs, run through MainActivity as a player runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /**
     * Each test gets a new activity from start(), so the fragments and PlayGamesStandIn state
     * never carry over from one test to the next.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity runs onCreate. Because the GOOGLE key is missing, onCreate connects, and
        // it also queues the menu fragment.
        activity = Robolectric.setupActivity(MainActivity.class);
        // Without this, the menu's transaction is still pending and screen() would return null.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * GameFragment and the others extend g, which extends android.app.Fragment, so they are found
     * through the framework FragmentManager rather than a support one.
     */
    private Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        // A click that swaps fragments only queues the replace(), so idle() has to run before the
        // caller looks at screen().
        activity.findViewById(id).performClick();
        idle();
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean showsImage(int id, int drawable) {
        // Two drawables loaded from the same resource share one ConstantState, so comparing the
        // states tells which image the button currently shows.
        return activity.findViewById(id).getBackground().getConstantState()
                == activity.getDrawable(drawable).getConstantState();
    }

    // The menu and its screens

    @Test
    public void startShowsTheMenu() {
        assertTrue(screen() instanceof MainMenuFragment);
        assertEquals(540, activity.findViewById(R.id.button_play).getWidth());
    }

    @Test
    public void menuButtonsOpenTheirScreensAndBackReturns() {
        click(R.id.button_help);
        assertTrue(screen() instanceof HelpFragment);
        click(R.id.button_back2);
        assertTrue(screen() instanceof MainMenuFragment);
        click(R.id.button_highscore);
        assertTrue(screen() instanceof HighscoreFragment);
        click(R.id.button_back1);
        assertTrue(screen() instanceof MainMenuFragment);
        click(R.id.button_play);
        assertTrue(screen() instanceof DifficultyFragment);
    }

    @Test
    public void modeButtonsStartGamesWithTheirDifficulty() {
        int[] buttons = { R.id.button_easy, R.id.button_medium, R.id.button_hard, R.id.button_endless };
        for (int difficulty = 1; difficulty <= 4; difficulty++) {
            // The menu is shown again on each pass, because the previous click replaced it with a
            // game.
            activity.showFragment(new DifficultyFragment());
            idle();
            click(buttons[difficulty - 1]);
            assertTrue(screen() instanceof GameFragment);
            assertEquals(difficulty, screen().getArguments().getInt("Difficulty"));
        }
    }

    @Test
    public void tableAloneShowsTheFourBestsWithoutYou() {
        prefs("HIGHSCORE").edit().putInt("HIGHSCORE_1", 5).putInt("HIGHSCORE_3", 12).apply();
        click(R.id.button_highscore);
        assertEquals("Easy:      5", text(R.id.text_highscore1));
        assertEquals("Hard:       12", text(R.id.text_highscore3));
        assertEquals("Endless:   0", text(R.id.text_highscore4));
        // When the high score screen is opened from the menu, it has no score to show, so the
        // "You" line stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_you).getVisibility());

        // Difficulty 0, the hidden link's game, saves nothing.
        activity.showResultFragment(new HighscoreFragment(), 0, 99);
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_you).getVisibility());
        // The 99 from difficulty 0 did not replace the stored Hard best of 12.
        assertEquals(12, prefs("HIGHSCORE").getInt("HIGHSCORE_3", 0));
    }

    @Test
    public void retryOpensTheModePicker() {
        click(R.id.button_highscore);
        click(R.id.button_retry);
        assertTrue(screen() instanceof DifficultyFragment);
    }

    @Test
    public void soundToggleFlipsTheFlagAndImage() {
        click(R.id.button_help);
        click(R.id.button_sound);
        assertFalse(prefs("SOUND").getBoolean("SOUND", true));
        assertTrue(showsImage(R.id.button_sound, R.drawable.sound_off));
        click(R.id.button_sound);
        assertTrue(prefs("SOUND").getBoolean("SOUND", false));
        assertTrue(showsImage(R.id.button_sound, R.drawable.sound_on));
    }

    @Test
    public void helpTextsAreFittedToTheirShareOfTheWidth() {
        // The target is 16% of 1080 px, which is 172.8 px. fitTextSize truncates to whole sp, so
        // the text may only come out narrower, and the 0.9 bound allows for that loss.
        int size = activity.fitTextSize("How to play:", 16);
        Paint paint = new Paint();
        paint.setTextSize(size * Resources.getSystem().getDisplayMetrics().scaledDensity);
        float width = paint.measureText("How to play:");
        assertTrue(width <= 1080 * 0.16 && width > 1080 * 0.16 * 0.9);
    }

    // Online

    @Test
    public void onlineToggleSignsOutAndInAgain() {
        // onCreate connected because no GOOGLE flag had been stored yet, and a missing key counts
        // as enabled.
        assertTrue(activity.games.isSignedIn());
        click(R.id.button_help);
        click(R.id.button_google);
        assertFalse(prefs("GOOGLE").getBoolean("GOOGLE", true));
        assertTrue(showsImage(R.id.button_google, R.drawable.games_offline));
        assertFalse(activity.games.isSignedIn());
        click(R.id.button_google);
        assertTrue(showsImage(R.id.button_google, R.drawable.games_online));
        assertTrue(activity.games.isSignedIn());

        // With the flag off, a new start does not connect.
        prefs("GOOGLE").edit().putBoolean("GOOGLE", false).apply();
        // The second activity has its own PlayGamesStandIn, so its state shows only what its own
        // onCreate did.
        assertFalse(Robolectric.setupActivity(MainActivity.class).games.isSignedIn());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void resultKeepsAStrictlyHigherBestSubmitsAndUnlocks() {
        // Medium is difficulty 2, so it uses leaderboard index 1. A score of 50 meets the
        // achievement threshold.
        activity.showResultFragment(new HighscoreFragment(), 2, 50);
        idle();
        assertEquals("You: 50", text(R.id.text_you));
        assertEquals("Medium:    50", text(R.id.text_highscore2));
        // 20 is below the stored 50, so the table and the leaderboard keep 50 while "You" shows
        // 20.
        activity.showResultFragment(new HighscoreFragment(), 2, 20);
        idle();
        assertEquals("You: 20", text(R.id.text_you));
        assertEquals("Medium:    50", text(R.id.text_highscore2));
        // Hard gets a leaderboard entry of 49 but no achievement, since 49 is below 50. That is
        // why only one achievement ends up unlocked.
        activity.showResultFragment(new HighscoreFragment(), 3, 49);
        idle();

        HashMap<String, Long> bests = (HashMap<String, Long>) activity.games
                .getLeaderboardsIntent().getSerializableExtra("bests");
        assertEquals(Long.valueOf(50), bests.get("leaderboard_medium"));
        assertEquals(Long.valueOf(49), bests.get("leaderboard_hard"));
        HashSet<String> unlocked = (HashSet<String>) activity.games.getAchievementsIntent()
                .getSerializableExtra("unlocked");
        assertEquals(1, unlocked.size());
        assertTrue(unlocked.contains("achievement_medium"));
    }

    @Test
    public void signedOutSubmitsAndShowsNothing() {
        // Signed out, the best is still saved locally, but submitScore, unlockAchievements and
        // showAchievements all skip the service.
        activity.signOut();
        activity.showResultFragment(new HighscoreFragment(), 1, 60);
        idle();
        assertEquals(60, prefs("HIGHSCORE").getInt("HIGHSCORE_1", 0));
        click(R.id.button_achievement);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(((HashMap<?, ?>) activity.games.getLeaderboardsIntent().getSerializableExtra("bests")).isEmpty());
        assertTrue(((HashSet<?>) activity.games.getAchievementsIntent().getSerializableExtra("unlocked")).isEmpty());
    }

    @Test
    public void achievementAndLeaderboardButtonsOpenTheServiceScreens() {
        click(R.id.button_highscore);
        click(R.id.button_achievement);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayGamesStandIn.SHOW_ACHIEVEMENTS, shown.getAction());
        click(R.id.button_leaderboard);
        assertEquals(PlayGamesStandIn.SHOW_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void hiddenLinkUnlocksAndStartsADifficultyZeroGame() {
        click(R.id.button_help);
        TextView info1 = (TextView) activity.findViewById(R.id.text_info1);
        ((Spanned) info1.getText()).getSpans(0, 12, ClickableSpan.class)[0].onClick(info1);
        idle();
        assertTrue(screen() instanceof GameFragment);
        assertEquals(0, screen().getArguments().getInt("Difficulty"));
        assertTrue(((HashSet<?>) activity.games.getAchievementsIntent().getSerializableExtra("unlocked"))
                .contains("achievement_hidden"));
    }

    // The game

    private GameFragment play(int difficulty) {
        // showResultFragment is used only to pass the Difficulty argument that GameFragment reads;
        // a score of 0 is not read.
        activity.showResultFragment(new GameFragment(), difficulty, 0);
        idle();
        return (GameFragment) screen();
    }

    private void frame(GameFragment game) {
        // Each call runs onDraw exactly once on a fresh 1080x1920 bitmap. That is one game frame:
        // a possible spawn, one move of every arrow, and the timer check.
        game.getView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /** Draws frames until a new arrow has come, and moves it to the middle of the screen. */
    private MovingBitmap nextArrow(GameFragment game) {
        MovingBitmap last = game.arrows.isEmpty() ? null : game.arrows.get(game.arrows.size() - 1);
        // With difficulty 4, GAP is 40, so a new arrow comes within 40 frames. On the very first
        // frame, frame 0 already spawns one.
        while (game.arrows.isEmpty() || game.arrows.get(game.arrows.size() - 1) == last) {
            frame(game);
        }
        MovingBitmap arrow = game.arrows.get(game.arrows.size() - 1);
        // The arrow is placed at the point where slide() touches down, so the ACTION_DOWN hit test
        // can pick it.
        arrow.setPosition(540, 960);
        return arrow;
    }

    /** Slides from the middle of the screen by dx, dy. */
    private void slide(GameFragment game, int dx, int dy) {
        View view = game.getView();
        // Down holds the arrow and stops it. Move drags it to the finger. Up measures the slide
        // from the down point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 960, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 540 + dx / 2, 960 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 540 + dx, 960 + dy, 0));
        idle();
    }

    /**
     * A 300 px slide is far beyond the touch slop. The arrays are indexed by kind in the same
     * order as GameFragment: up, right, down, left.
     */
    private static final int[] DX = { 0, 300, 0, -300 };
    private static final int[] DY = { -300, 0, 300, 0 };

    @Test
    public void rightSlidesScoreSoundAndFlyOff() {
        // Difficulty 4 has no time limit (end stays 0), so no amount of frames can end the game on
        // the timer.
        GameFragment game = play(4);
        HashSet<Integer> kinds = new HashSet<>();
        MovingBitmap arrow = null;
        for (int i = 0; i < 40 && kinds.size() < 4; i++) {
            arrow = nextArrow(game);
            slide(game, DX[arrow.getKind()], DY[arrow.getKind()]);
            kinds.add(arrow.getKind());
            assertSame(game, screen());
            // Each correct slide plays exactly one beep, so after i + 1 slides there are i + 1
            // tones.
            assertEquals(i + 1, ShadowToneGenerator.getPlayedTones().size());
        }
        // The last slid arrow moves a twentieth of the screen per frame from the middle, so 25
        // frames carry it off the screen. Because it is in the slid set, its removal does not end
        // the game.
        for (int i = 0; i < 25; i++) {
            frame(game);
        }
        assertFalse(game.arrows.contains(arrow));
        assertSame(game, screen());
    }

    @Test
    public void shortSlideIsNoSlide() {
        GameFragment game = play(4);
        MovingBitmap arrow = nextArrow(game);
        // A slide of (2, 1) is inside the slop, so direction() returns -1. The arrow simply falls
        // again, with no score and no tone.
        slide(game, 2, 1);
        assertSame(game, screen());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertTrue(game.arrows.contains(arrow));
    }

    @Test
    public void wrongSlideEndsOnTheHighScoreScreen() {
        GameFragment game = play(4);
        MovingBitmap arrow = nextArrow(game);
        slide(game, DX[arrow.getKind()], DY[arrow.getKind()]);
        arrow = nextArrow(game);
        // (kind + 1) % 4 is never the arrow's own kind, so this slide is always wrong and ends the
        // game. The score stays at 1 from the first slide.
        slide(game, DX[(arrow.getKind() + 1) % 4], DY[(arrow.getKind() + 1) % 4]);
        assertTrue(screen() instanceof HighscoreFragment);
        assertEquals(4, screen().getArguments().getInt("Difficulty"));
        assertEquals("You: 1", text(R.id.text_you));
        assertEquals(1, prefs("HIGHSCORE").getInt("HIGHSCORE_4", 0));
    }

    @Test
    public void missedArrowEndsTheGame() {
        GameFragment game = play(4);
        // At 0.1 twentieths of the screen per frame, an arrow needs 200 frames to cross the
        // screen, plus its own height. The 400-frame cap covers that, and idle() lets the high
        // score screen replace the game.
        for (int i = 0; i < 400 && screen() == game; i++) {
            frame(game);
            idle();
        }
        assertTrue(screen() instanceof HighscoreFragment);
        assertEquals("You: 0", text(R.id.text_you));
    }

    @Test
    public void timedModesEndAfterSixtySecondsEndlessGoesOn() {
        GameFragment endless = play(4);
        // Advancing the looper clock also advances SystemClock.uptimeMillis, which the timer
        // reads. Endless mode has end = 0, so it never times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        frame(endless);
        idle();
        assertSame(endless, screen());

        GameFragment easy = play(1);
        // After 59 s, uptime is still below end, which was set 60000 ms after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        frame(easy);
        idle();
        assertSame(easy, screen());
        // At 60 s, uptime reaches end, so this frame calls endGame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame(easy);
        idle();
        assertEquals(1, screen().getArguments().getInt("Difficulty"));
        assertTrue(screen() instanceof HighscoreFragment);
    }

    @Test
    public void noToneWhileSoundIsOff() {
        // The flag is read when GameFragment creates its view, so it must be set before play().
        // With it off, tone stays null.
        prefs("SOUND").edit().putBoolean("SOUND", false).apply();
        GameFragment game = play(4);
        MovingBitmap arrow = nextArrow(game);
        slide(game, DX[arrow.getKind()], DY[arrow.getKind()]);
        assertSame(game, screen());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
    }
}
