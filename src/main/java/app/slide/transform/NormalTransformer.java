/*
 * Plain slide: undoes the base stacking translation and keeps pages opaque at full size, so they
 * move side by side as the pager lays them out.
 */
package app.slide.transform;

import android.view.View;

public class NormalTransformer extends AbstractPageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        page.setAlpha(1f);
        page.setPivotX(pageWidth / 2.f);
        page.setPivotY(pageHeight / 2.f);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setTranslationX(0);
    }

}
