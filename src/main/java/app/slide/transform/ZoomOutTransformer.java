/*
 * Zoom out: the leaving page fades and shifts further left, while the incoming page shrinks and
 * fades about its centre. Position 0 matches neither branch and keeps the base values.
 */
package app.slide.transform;

import android.view.View;

public class ZoomOutTransformer extends AbstractPageTransformer {

    @Override
    protected void applyTransform(View view, float position) {
        if (position > -1f && position < 0f) {
            // previous
            view.setAlpha(1F + position);
            view.setTranslationX(position * view.getWidth());
        } else if (position > 0f && position < 1f) {
            // next
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
            view.setScaleX(1 - position);
            view.setScaleY(1 - position);
            // For positions between 0 and 1, floor gives 0, so alpha equals scale, for example
            // 0.75 at 0.25.
            view.setAlpha((float) (1 - position + Math.floor(position)));
        }
    }

}
