/*
 * Builds a zoom blur. The source is drawn once at full size. Then eight copies, each scaled about
 * the centre, are layered on top with falling opacity, so the smear widens with strength.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Background effect 5 of the blur tool: a zoom blur: copies growing out of the middle, wider with
 * the strength.
 */
public class BackgroundEffect5 extends Effect {

    public BackgroundEffect5(Context context, int thumbnail) {
        super(context, thumbnail);
    }

    @Override
    public Bitmap apply(Bitmap source, int strength) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int steps = 8;
        // The last copy is enlarged by this factor: 0.12 at strength 100 (12% larger), 0.06 at 50.
        // At strength 0 every copy has scale 1, so the output looks like the source.
        float zoom = 0.12f * strength / 100f;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, null);
        for (int i = 1; i <= steps; i++) {
            float scale = 1f + zoom * i / steps;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale, source.getWidth() / 2f, source.getHeight() / 2f);
            // Each later, larger copy is fainter: i = 1 gives alpha 127, i = 8 gives 28.
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, matrix, paint);
        }
        return result;
    }
}
