/*
 * Blurs the whole bitmap with a radius of 1 + 0.24 × strength: 1 at strength 0, 13 at 50 and 25 at
 * 100.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

import blur.BlurUtil;

/**
 * Background effect 1 of the blur tool: a soft blur, from slight at 0 to strong at 100.
 */
public class BackgroundEffect1 extends Effect {

    public BackgroundEffect1(Context context, int thumbnail) {
        super(context, thumbnail);
    }

    @Override
    public Bitmap apply(Bitmap source, int strength) {
        return BlurUtil.blur(source, 1 + strength * 0.24f);
    }
}
