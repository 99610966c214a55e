/*
 * Turns a view about its vertical center line from 360 to 180 degrees, fully opaque up to the
 * midpoint and transparent after it, the reverse of FadeInFlipAnimation.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 渐隐渐现翻转动画
 */
public class FadeOutFlipAnimation extends Animation {
    private final Camera camera = new Camera();
    private int pivotX;
    private int pivotY;

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        // save and restore keep rotations from piling up in the shared Camera between frames.
        camera.save();
        camera.setLocation(0, 0, -16);
        camera.rotateY(360.0f - 180.0f * t);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        // At t=0.5 the view is edge-on at 270 degrees and still opaque; any later frame is hidden.
        // Example: t=0.75 gives 225 degrees, invisible.
        if (t > 0.5f) {
            transformation.setAlpha(0.0f);
        } else {
            transformation.setAlpha(1.0f);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.pivotX = width / 2;
        this.pivotY = height / 2;
    }
}
