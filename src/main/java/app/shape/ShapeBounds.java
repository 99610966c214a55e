/*
 * An immutable width and height pair; ShapeUtil.getShapeBounds always sets the width to 1 and
 * varies only the height.
 */
package app.shape;

/**
 * The natural size of a frame shape, whose ratio a photo is cut to before it is framed.
 */
public class ShapeBounds {
    private final float width;
    private final float height;

    public ShapeBounds(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
