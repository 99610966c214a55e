/*
 * Makes a sideways motion blur by drawing the unshifted source once, opaque, then drawing eight
 * horizontally shifted copies of it on top at falling alpha. The total shift grows with the
 * strength and the image width.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Background effect 4 of the blur tool: a sideways motion blur, longer with the strength.
 */
public class BackgroundEffect4 extends Effect {

    public BackgroundEffect4(Context context, int thumbnail) {
        super(context, thumbnail);
    }

    @Override
    public Bitmap apply(Bitmap source, int strength) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int steps = 8;
        // The full length is 6% of the width at strength 100. A 1000 px image at strength 50 gives
        // 30 px.
        float length = source.getWidth() * 0.06f * strength / 100f;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The unshifted, opaque copy fills the edges that the shifted copies leave uncovered.
        canvas.drawBitmap(source, 0, 0, null);
        // Copy i is drawn at alpha 255 / (i + 1): 127 for the first copy and 28 for the eighth.
        for (int i = 1; i <= steps; i++) {
            // Each shifted copy adds an equal share, so the copies average out.
            paint.setAlpha(255 / (i + 1));
            // The offsets run from length / 8 − length / 2 up to + length / 2; at a length of 30
            // that is −11.25 to +15 px.
            canvas.drawBitmap(source, length * i / steps - length / 2, 0, paint);
        }
        return result;
    }
}
