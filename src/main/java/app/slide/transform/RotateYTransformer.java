/*
 * Pages slide normally and turn up to 90 degrees about the edge they share with the neighbouring
 * page, for example -45 degrees at position -0.5.
 */
package app.slide.transform;

import android.view.View;

public class RotateYTransformer extends AbstractPageTransformer {

    @Override
    public boolean isTranslationFixed() {
        return true;
    }

    @Override
    protected void applyTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(position * 90f);
    }

}
