/*
 * Swings a view in about a vertical line from 90 degrees to flat, while its depth offset shrinks
 * from its width to zero, at an accelerating pace.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipInAnimation extends Animation {
    private final Camera camera = new Camera();
    private int pivotX;
    private int pivotY;

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        camera.save();
        camera.translate(0, 0, 2 * pivotX * (1.0f - t));
        camera.rotateY(90.0f - 90.0f * t);
        camera.getMatrix(matrix);
        camera.restore();
        // The rotation line moves from the right edge to the center: at t=0 the offset is 2 times
        // pivotX, the width; at t=1 it is pivotX.
        matrix.preTranslate(-pivotX * (2.0f - t), -pivotY);
        matrix.postTranslate(pivotX * (2.0f - t), pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.pivotX = width / 2;
        this.pivotY = height / 2;
        // Set during initialize, so it replaces any interpolator set on the animation earlier.
        setInterpolator(new AccelerateInterpolator());
    }
}
