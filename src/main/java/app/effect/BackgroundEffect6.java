/*
 * Blurs the photo with BlurUtil at a radius that grows with strength, then draws a black veil over
 * a mutable ARGB copy of the blurred bitmap.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import blur.BlurUtil;

/**
 * Background effect 6 of the blur tool: a blur darkened towards black as the strength grows.
 */
public class BackgroundEffect6 extends Effect {

    public BackgroundEffect6(Context context, int thumbnail) {
        super(context, thumbnail);
    }

    @Override
    public Bitmap apply(Bitmap source, int strength) {
        // The radius runs from 1 at strength 0 to 13 at strength 100.
        Bitmap blurred = BlurUtil.blur(source, 1 + strength * 0.12f);
        Bitmap result = blurred.copy(Bitmap.Config.ARGB_8888, true);
        // The veil's alpha is 0 at strength 0, 80 at 50 and 160 at 100, so the picture never turns
        // fully black.
        new Canvas(result).drawColor(Color.argb(strength * 160 / 100, 0, 0, 0));
        return result;
    }
}
