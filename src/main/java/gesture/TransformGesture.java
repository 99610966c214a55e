/*
 * Turns touches on a container view into drag, pinch-scale and rotate transforms applied to a
 * target view inside it. A single touch listener installed on the container drives everything:
 * ACTION_DOWN and ACTION_POINTER_DOWN record reference pointer positions, and each ACTION_MOVE
 * turns the change since those positions into updates of the shared translate, scale and rotation
 * fields. Those fields pass through the apply methods, which clamp them before writing them to the
 * target. A second pointer going down ends single-finger dragging until the next first touch, and
 * a quick second tap resets everything.
 */
package gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import geometry.GeometryUtil;

public class TransformGesture {
    private ViewGroup container;
    private View target;
    private boolean allowDrag;
    private boolean allowScale;
    private boolean allowRotate;
    /**
     * Running transform totals; the target's view properties are written only from these fields,
     * after clamping.
     */
    private float translateX = 0f;
    private float translateY = 0f;
    private float scale = 1f;
    private float rotation = 0f;
    /**
     * Pinch zoom is clamped to [minScale, maxScale] by applyScale.
     */
    private float minScale = 0.5f;
    private float maxScale = 3.0f;
    /**
     * Set on first touch and cleared when a second pointer lands, so lifting one finger of a pinch
     * does not start a drag.
     */
    private boolean dragging;
    /**
     * Pointer positions from the previous event; each move uses the change from them and then
     * overwrites them, so deltas never add up twice.
     */
    private PointF firstPoint;
    private PointF secondPoint;
    /**
     * Recomputed on every applyTranslation call from the current container and target sizes and
     * the current scale.
     */
    private float upperBoundX;
    private float upperBoundY;
    private float lowerBoundX;
    private float lowerBoundY;
    /**
     * Time of the last ACTION_DOWN that was not itself taken as a double tap.
     */
    private long lastTapTime;
    private boolean doubleTapEnabled = true;

    /**
     * Building the object replaces the container's touch listener as a side effect.
     */
    public static TransformGesture create(ViewGroup container, View target, boolean allowDrag, boolean allowScale, boolean allowRotate) {
        return new TransformGesture(container, target, allowDrag, allowScale, allowRotate);
    }
    private TransformGesture(ViewGroup container, View target, boolean allowDrag, boolean allowScale, boolean allowRotate) {
        this.container = container;
        this.target = target;
        this.allowDrag = allowDrag;
        this.allowScale = allowScale;
        this.allowRotate = allowRotate;
        // Keeps the target from taking touches itself so they go to the container's listener.
        this.target.setClickable(false);
        firstPoint = new PointF();
        secondPoint = new PointF();
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            firstPoint.x = motionEvent.getX(0);
                            firstPoint.y = motionEvent.getY(0);
                            dragging = true;
                            // A second first touch less than 250 ms after the previous one resets
                            // the target; returning false leaves this event unconsumed.
                            if (doubleTapEnabled && System.currentTimeMillis() - lastTapTime < 250) {
                                // handle double tap
                                resetTransform();
                                return false;
                            }
                            lastTapTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Incremental drag: the move since the last event is added, then the
                            // reference point is moved to the current position.
                            if (motionEvent.getPointerCount() == 1 && allowDrag && dragging) {
                                translateX += (motionEvent.getX(0) - firstPoint.x);
                                translateY += (motionEvent.getY(0) - firstPoint.y);
                                applyTranslation();
                                firstPoint.x = motionEvent.getX(0);
                                firstPoint.y = motionEvent.getY(0);
                            } else if(motionEvent.getPointerCount() >= 2) {
                                if(allowScale) {
                                    // The ratio from the old and new pointer pairs is multiplied
                                    // in, so scale builds up over the whole gesture.
                                    scale *= GeometryUtil.scaleRatio(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                                    applyScale();
                                }
                                if(allowRotate) {
                                    rotation += GeometryUtil.angleDelta(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y, motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                                    applyRotation();
                                }
                                // Both references are refreshed even when scaling and rotation are
                                // off, so turning one on later starts from current positions.
                                firstPoint.x = motionEvent.getX(0);
                                firstPoint.y = motionEvent.getY(0);
                                secondPoint.x = motionEvent.getX(1);
                                secondPoint.y = motionEvent.getY(1);
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            firstPoint.x = motionEvent.getX(0);
                            firstPoint.y = motionEvent.getY(0);
                            secondPoint.x = motionEvent.getX(1);
                            secondPoint.y = motionEvent.getY(1);
                            dragging = false;
                            break;
                    }
                } catch(Exception e) { e.printStackTrace(); }
                // Touches are consumed on every path except the double tap.
                return true;
            }
        });
    }
    private void resetTransform() {
        translateX = 0f;
        translateY = 0f;
        scale = 1f;
        rotation = 0f;
        target.setTranslationX(0f);
        target.setTranslationY(0f);
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setRotation(0f);
    }
    private void applyRotation() {
        // Java's % keeps the sign, so rotation stays within (-360, 360); for example 370 becomes
        // 10 and -370 becomes -10.
        rotation = rotation % 360f;
        target.setRotation(rotation);
    }
    /**
     * Clamping comes before the view is written, and translation is applied again because its
     * bounds depend on scale.
     */
    private void applyScale() {
        if (scale < minScale) {
            scale = minScale;
        }
        if(scale > maxScale) {
            scale = maxScale;
        }
        target.setScaleX(scale);
        target.setScaleY(scale);
        applyTranslation();
    }
    private void applyTranslation() {
        // clamp the translation so the target stays within the container
        if(scale >= 1.0f) {
            // At scale 1 or more the allowed shift grows with how far the scaled target reaches
            // past its own size; for example, with a container 1000 wide, a target 400 wide and
            // scale 2, the bound is 500 + 400 - 200 = 700, so translateX is kept in [-700, 700].
            upperBoundX = (container.getWidth() / 2f) + (target.getWidth() / 2f) * scale - (target.getWidth() / 2f);
            lowerBoundX = (container.getWidth() / 2f) + (target.getWidth() / 2f) * scale - (target.getWidth() / 2f);
            upperBoundY = (container.getHeight() / 2f) + (target.getHeight() / 2f) * scale - (target.getHeight() / 2f);
            lowerBoundY = (container.getHeight() / 2f) + (target.getHeight() / 2f) * scale - (target.getHeight() / 2f);
        } else {
            // Below scale 1 the bound is half the container size on each axis, whatever the target
            // size.
            upperBoundX = container.getWidth() / 2f;
            lowerBoundX = container.getWidth() / 2f;
            upperBoundY = container.getHeight() / 2f;
            lowerBoundY = container.getHeight() / 2f;
        }
        // Translation is clamped to [-lowerBound, upperBound] on each axis before it is written to
        // the target.
        if (translateX < -lowerBoundX) {
            translateX = -lowerBoundX;
        }
        if (translateX > upperBoundX) {
            translateX = upperBoundX;
        }
        if (translateY < -lowerBoundY) {
            translateY = -lowerBoundY;
        }
        if (translateY > upperBoundY) {
            translateY = upperBoundY;
        }
        target.setTranslationX(translateX);
        target.setTranslationY(translateY);
    }
    /**
     * Public entry point to set the target back to identity and clear the stored totals.
     */
    public void reset() {
        resetTransform();
    }
}
