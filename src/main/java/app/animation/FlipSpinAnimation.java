/*
 * Turns a view about a vertical line from 360 to 270 degrees, while its depth offset grows from
 * zero to its width, at a decelerating pace.
 */
package app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 翻转自旋过渡动画
 */
public class FlipSpinAnimation extends Animation {
    private final Camera camera = new Camera();
    private int pivotX;
    private int pivotY;

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        camera.save();
        // The depth offset is 2 times pivotX, the view width, scaled by progress.
        camera.translate(0, 0, 2 * pivotX * t);
        camera.rotateY(360.0f - 90.0f * t);
        camera.getMatrix(matrix);
        camera.restore();
        // The rotation line moves from the center at t=0 to the left edge at t=1; at t=0.5 it sits
        // at a quarter of the width.
        matrix.preTranslate(-pivotX * (1.0f - t), -pivotY);
        matrix.postTranslate(pivotX * (1.0f - t), pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.pivotX = width / 2;
        this.pivotY = height / 2;
        // Set during initialize, overriding any interpolator set before the animation starts.
        setInterpolator(new DecelerateInterpolator());
    }
}
