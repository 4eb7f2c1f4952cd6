package lanmelor.slidethearrowfree;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.g;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The game. Arrows fall from the top; each must be slid the way it points before it leaves the
 * screen. A wrong slide, a missed arrow or the end of a timed mode ends the game on the high score
 * screen.
 */
public class GameFragment extends g {

    // Indexed by difficulty 0 to 4: fall speed in twentieths of the screen per frame, and frames
    // between two new arrows. Only 1 to 3 have a time limit.
    private static final double[]	SPEED	= { 0.1, 0.07, 0.1, 0.14, 0.1 };
    private static final int[]		GAP		= { 45, 55, 40, 28, 40 };
    private static final long		TIME	= 60000;

    // Kind 0 to 3: up, right, down, left.
    private static final int[]		ARROWS	= { R.drawable.arrow_up, R.drawable.arrow_right,
            R.drawable.arrow_down, R.drawable.arrow_left };
    private static final int[]		DX		= { 0, 1, 0, -1 };
    private static final int[]		DY		= { -1, 0, 1, 0 };

    private DisplayMetrics	metrics	= Resources.getSystem().getDisplayMetrics();

    final ArrayList<MovingBitmap>	arrows	= new ArrayList<MovingBitmap>();
    private final HashSet<MovingBitmap>	slid	= new HashSet<MovingBitmap>();

    private int			difficulty;
    private int			score;
    private int			frame;
    private long		end;
    private boolean		over;
    private ToneGenerator	tone;

    private MovingBitmap	held;
    private float		downX, downY;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);

        difficulty = h().getInt("Difficulty", 0);
        end = difficulty >= 1 && difficulty <= 3 ? SystemClock.uptimeMillis() + TIME : 0;

        // The same flag HelpFragment toggles; a missing key counts as enabled.
        if (l().getSharedPreferences("SOUND", Context.MODE_PRIVATE).getBoolean("SOUND", true)) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }

        return new GameView(l());
    }

    /** Runs once: the loop stops and the result goes to the high score screen. */
    private void endGame() {
        if (over) {
            return;
        }
        over = true;
        if (tone != null) {
            tone.release();
        }
        ((MainActivity) l()).showResultFragment(new HighscoreFragment(), difficulty, score);
    }

    /** The direction of a slide, or -1 when it is too short to have one. */
    private int direction(float dx, float dy, int slop) {
        if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
            return -1;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 1 : 3;
        }
        return dy > 0 ? 2 : 0;
    }

    class GameView extends View {

        private final Bitmap[]	bitmaps	= new Bitmap[ARROWS.length];
        private final Paint	paint	= new Paint();
        private final int	slop;

        GameView(Context context) {
            super(context);
            for (int k = 0; k < ARROWS.length; k++) {
                bitmaps[k] = BitmapFactory.decodeResource(getResources(), ARROWS[k]);
            }
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/FUTUT.ttf"));
            paint.setTextSize(metrics.widthPixels / 15);
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (over) {
                return;
            }

            if (frame++ % GAP[difficulty] == 0) {
                int kind = (int) (Math.random() * ARROWS.length);
                MovingBitmap arrow = new MovingBitmap(bitmaps[kind],
                        (float) (Math.random() * (metrics.widthPixels - bitmaps[kind].getWidth())),
                        -bitmaps[kind].getHeight(), kind);
                arrow.setVelocity(0, SPEED[difficulty]);
                arrows.add(arrow);
            }

            for (Iterator<MovingBitmap> it = arrows.iterator(); it.hasNext();) {
                MovingBitmap arrow = it.next();
                if (!arrow.moveAndDraw(canvas)) {
                    it.remove();
                    if (!slid.remove(arrow)) {
                        endGame();
                    }
                }
            }

            String text = "Score: " + score;
            if (end != 0) {
                text += "    Time: " + Math.max(0, (end - SystemClock.uptimeMillis() + 999) / 1000);
            }
            canvas.drawText(text, metrics.widthPixels / 20, paint.getTextSize() * 3 / 2, paint);

            if (end != 0 && SystemClock.uptimeMillis() >= end) {
                endGame();
            }

            if (!over) {
                postInvalidateDelayed(30);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Like onDraw: once over, the tone is released and the screen is on its way out.
            if (over) {
                return true;
            }
            float x = event.getX(), y = event.getY();

            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The first arrow under the finger stops and is held; arrows already slid are not.
                for (MovingBitmap arrow : arrows) {
                    if (!slid.contains(arrow) && arrow.hitTest(x, y)) {
                        held = arrow;
                        held.setVelocity(0, 0);
                        downX = x;
                        downY = y;
                        break;
                    }
                }
            } else if (held != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                held.setPosition(x, y);
            } else if (held != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                int dir = direction(x - downX, y - downY, slop);
                if (dir == -1) {
                    held.setVelocity(0, SPEED[difficulty]);
                } else if (dir == held.getKind()) {
                    // Flies off the way it points, a twentieth of the screen per frame.
                    held.setVelocity(DX[dir], DY[dir]);
                    slid.add(held);
                    score++;
                    if (tone != null) {
                        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
                    }
                } else {
                    endGame();
                }
                held = null;
            }
            return true;
        }
    }
}
