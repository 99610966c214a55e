/*
 * Base for the slide show page animations. transformPage first resets every view property a
 * subclass may touch, then calls applyTransform, then calls the applyExtraTransform hook. Because
 * of this order, values left on a reused page by an earlier transformer never carry into the next
 * one. Subclasses adjust the reset through isTranslationFixed and isAlphaFadeEnabled.
 */
package app.slide.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class AbstractPageTransformer implements ViewPager.PageTransformer {

    private float position;

    @Override
    public void transformPage(View view, float position) {
        if (position <= 1.0f && position >= 0.0f) {
            this.position = position;
        }
        applyBaseTransform(view, position);
        applyTransform(view, position);
        applyExtraTransform(view, position);
    }

    protected boolean isAlphaFadeEnabled() {
        return true;
    }

    protected boolean isTranslationFixed() {
        return false;
    }

    protected abstract void applyTransform(View page, float position);

    protected void applyExtraTransform(View page, float position) {

    }

    protected void applyBaseTransform(View view, float position) {
        float width = view.getWidth();

        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setTranslationY(0f);
        // This offsets the pager's own horizontal shift so pages stack in place: with width 1000
        // and position 0.5 it is -500. A fixed translation lets pages slide normally.
        view.setTranslationX(isTranslationFixed() ? 0 : -width * position);

        if (isAlphaFadeEnabled()) {
            // Pages a full width or more away become invisible.
            view.setAlpha(position <= -1.0f || position >= 1.0f ? 0 : 1);
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            view.setAlpha(1);
        }
    }
}
