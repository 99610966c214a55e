/*
 * Pixelates the bitmap by scaling it down and then back up with filtering off, so each small pixel
 * becomes a sharp square block.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Background effect 2 of the blur tool: square blocks (a mosaic) whose size grows with the
 * strength.
 */
public class BackgroundEffect2 extends Effect {

    public BackgroundEffect2(Context context, int thumbnail) {
        super(context, thumbnail);
    }

    @Override
    public Bitmap apply(Bitmap source, int strength) {
        // The block size runs from 4 to 40 with integer division. At strength 50 it is 4 + 1800 /
        // 100 = 22, so a 1000 px wide image shrinks to 45 px and grows back. Math.max keeps at
        // least 1 px for very small images.
        int block = 4 + strength * 36 / 100;
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / block),
                Math.max(1, source.getHeight() / block), false);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), false);
    }
}
