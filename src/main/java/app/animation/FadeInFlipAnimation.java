/*
 * Turns a view about its vertical center line from 180 to 0 degrees, keeping it fully transparent
 * for the first half so it appears only from the edge-on point onward.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 渐隐渐显翻转动画
 */
public class FadeInFlipAnimation extends Animation {
    private final Camera camera = new Camera();
    private int pivotX;
    private int pivotY;

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        // save and restore keep the shared Camera from accumulating rotation across frames.
        camera.save();
        camera.setLocation(0, 0, -16);
        camera.rotateY(180.0f - 180.0f * t);
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to the center before rotating and back after. Example: t=0.75 gives 45
        // degrees at full opacity; t=0.25 gives 135 degrees, invisible.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        if (t < 0.5f) {
            transformation.setAlpha(0.0f);
        } else {
            transformation.setAlpha(1.0f);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot comes from the animated view's own size, set on each initialize.
        this.pivotX = width / 2;
        this.pivotY = height / 2;
    }
}
