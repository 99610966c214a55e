/*
 * Depth effect: pages scale about their centre. The page leaving to the left grows, reaching 1.25
 * at position -0.5, and fades with alpha 1 + position. The incoming page fades in with alpha 1 -
 * position.
 */
package app.slide.transform;

import android.view.View;

public class DepthTransformer extends AbstractPageTransformer {

    @Override
    protected void applyTransform(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        view.setPivotX(pageWidth / 2.f);
        view.setPivotY(pageHeight / 2.f);
        if (position < 0) {
            float scale = 1 - position / 2;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(1 + position);
        } else {
            view.setAlpha(1 - position);
        }
    }

}
