/*
 * setSourceBitmap and applyEffect must both run before render, which uses their fields unchecked.
 * The downscaled working copy is made once per source, so each render costs one effect pass plus
 * at most one upscale.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;

import app.effect.Effect;

/**
 * Renders the blur tool's background effect: the effect runs on a smaller copy of the photo (at
 * most 1080 pixels on its longer side) and the result is scaled back to the photo's size, which
 * the blur view lays over the photo.
 */
public class EffectRenderer {

    private static final int WORK_SIZE = 1080;

    private Bitmap source;
    private Bitmap workCopy;
    private Effect effect;

    public EffectRenderer(Context context) {
    }

    public void setSourceBitmap(Bitmap source) {
        this.source = source;
        // Example: a 4000x3000 photo gives scale 0.27 and a 1080x810 copy. A photo of at most 1080
        // px keeps scale 1 and is used directly, without a copy.
        float scale = Math.min(1f,
                (float) WORK_SIZE / Math.max(source.getWidth(), source.getHeight()));
        workCopy = scale < 1f
                ? Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                        Math.round(source.getHeight() * scale), true)
                : source;
    }

    public void applyEffect(Effect effect) {
        this.effect = effect;
    }

    /** The photo through the effect at its strength, as large as the photo. */
    public Bitmap render() {
        // The effect's own strength is passed in, so changing the strength only needs a new
        // render.
        Bitmap result = effect.apply(workCopy, effect.getStrength());
        // Any result whose size differs from the source, not only a downscaled one, is scaled to
        // the source's size.
        if (result.getWidth() != source.getWidth() || result.getHeight() != source.getHeight()) {
            result = Bitmap.createScaledBitmap(result, source.getWidth(), source.getHeight(), true);
        }
        return result;
    }
}
