/*
 * Blurs the bitmap and then draws the blurred copy through a saturation matrix into a new
 * ARGB_8888 bitmap of the source's size. Both the blur and the loss of colour grow with the
 * strength.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import blur.BlurUtil;

/**
 * Background effect 3 of the blur tool: a blur that also drains the colour, to grey at full
 * strength.
 */
public class BackgroundEffect3 extends Effect {

    public BackgroundEffect3(Context context, int thumbnail) {
        super(context, thumbnail);
    }

    @Override
    public Bitmap apply(Bitmap source, int strength) {
        // The radius grows half as fast as in BackgroundEffect1: 1 + 0.12 × strength, so 7 at 50
        // and 13 at 100.
        Bitmap blurred = BlurUtil.blur(source, 1 + strength * 0.12f);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation falls in step with the strength: 1 keeps the colour at 0, 0.5 halves it at
        // 50, and 0 gives grey at 100.
        matrix.setSaturation(1f - strength / 100f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(blurred, 0, 0, paint);
        return result;
    }
}
