/*
 * A subclass keeps its outline in step with the bounds and spacing held here: setSpacing rebuilds
 * it at once, edits to the bounds only when refreshShape is called, and draw uses whichever
 * outline was built last.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A decorative shape drawn over a collage. The layout sets its bounds and the spacing around it;
 * a subclass rebuilds its outline in refreshShape and draws it.
 */
public abstract class ShapeDrawable {

    private final RectF bounds = new RectF();
    protected float spacing;

    /** The shape's rectangle; the layout changes it in place and then calls refreshShape. */
    public RectF getBounds() {
        // Returns the same object every time, so a caller's edits change the shape's bounds
        // directly.
        return bounds;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        // Can run before any bounds are set, in which case the subclass rebuilds against an
        // all-zero rectangle.
        refreshShape();
    }

    public abstract void refreshShape();

    public abstract void draw(Canvas canvas);
}
