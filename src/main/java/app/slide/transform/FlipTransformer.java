/*
 * Flip effect: pages turn about their vertical centre line by 180 degrees per unit of position.
 * They vanish once past 90 degrees, so only the facing side shows.
 */
package app.slide.transform;

import android.view.View;

public class FlipTransformer extends AbstractPageTransformer {

    @Override
    protected void applyTransform(View view, float position) {
        float angle = 180f * position;
        view.setAlpha(angle > 90.0f || angle < -90.0f ? 0 : 1);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        float scale;
        if (position < 0) {
            // Scale falls linearly from 1 at the centre to 0.7 at position ±0.5, then rises back
            // to 1 at ±1. Position 0.25 gives 0.85, as does -0.75.
            if (position > -0.5) {
                scale = 1f - 0.3f * position / -0.5f;
            } else {
                scale = 0.7f + 0.3f * (position + 0.5f) / -0.5f;
            }
        } else {
            if (position > 0.5) {
                scale = 0.7f + 0.3f * (position - 0.5f) / 0.5f;
            } else {
                scale = 1f - 0.3f * position / 0.5f;
            }
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotationY(angle);
    }

}
