/*
 * A bitmap sprite with a centre position, a velocity and an integer kind. Callers set the velocity
 * or position, then call moveAndDraw once per step. That call advances the centre, draws the
 * bitmap, and returns false once the sprite is beyond the screen margin. hitTest checks a point
 * against the sprite's current box.
 */
package lanmelor.slidethearrowfree;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

public class MovingBitmap {

    private Bitmap    bitmap;
    private double    x;
    private double    y;
    private double    velocityX;
    private double    velocityY;
    private int       kind;

    private double    screenWidth;
    private double    screenHeight;

    public MovingBitmap(Bitmap bmp, float originX, float originY, int kindInput) {

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        velocityX = velocityY = 0;
        kind = kindInput;
        bitmap = bmp;
        // x and y hold the centre: the origin is treated as the top-left corner plus integer
        // halves of the size. setPosition, by contrast, sets the centre directly.
        x = bitmap.getWidth() / 2 + originX;
        y = bitmap.getHeight() / 2 + originY;

    }

    private boolean draw(Canvas c) {
        boolean returnValue = false;

        // Visible while the centre is within one full bitmap size of the screen; a 100-pixel-wide
        // bitmap at x = -100 is neither drawn nor counted as visible.
        if (y <= -bitmap.getHeight() || x >= screenWidth + bitmap.getWidth()
                || y >= screenHeight + bitmap.getHeight() || x <= -bitmap.getWidth()) {

            returnValue = false;
        } else {

            returnValue = true;
            // The random term shifts the drawn position by up to one pixel on each axis, on every
            // call.
            c.drawBitmap(bitmap,
                    (float) (x - bitmap.getWidth() / 2 + 1 - 2 * Math.random()),
                    (float) (y - bitmap.getHeight() / 2 + 1 - 2 * Math.random()),
                    null);
        }

        return returnValue;
    }

    public int getKind() {
        return kind;
    }

    public boolean hitTest(double x1, double y1) {

        // Inclusive box the size of the bitmap, around its centre.
        if (x1 >= x - bitmap.getWidth() / 2 && y1 >=
                y - bitmap.getHeight() / 2 && x1 <= x +
                bitmap.getWidth() / 2 && y1 <= y +
                bitmap.getHeight() / 2)
            return true;

        return false;
    }

    public boolean moveAndDraw(Canvas c) {

        // Velocity is in twentieths of the screen per call: vx 0.1 on a 1080-wide screen moves the
        // sprite 5.4 pixels.
        x = (float) (x + screenWidth / 20 * velocityX);
        y = (float) (y + screenHeight / 20 * velocityY);

        return draw(c);

    }

    public void setVelocity(double vx, double vy) {
        velocityX = vx;
        velocityY = vy;
    }

    public void setPosition(double x2, double y2) {
        x = x2;
        y = y2;
    }

}
