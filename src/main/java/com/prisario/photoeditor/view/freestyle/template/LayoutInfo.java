/*
 * Holds one photo place of a freestyle template, filled from the templates JSON and read by the
 * preview, which scales the fractions by its square side.
 */
package com.prisario.photoeditor.view.freestyle.template;

/**
 * Where one photo sits in a freestyle collage: its centre and size as fractions of the collage,
 * its rotation in degrees, and its frame shape (type, 0 a rectangle) with the corner radius.
 */
public class LayoutInfo {

    /**
     * Shape number passed to ShapeUtil for the outline and its bounds.
     */
    private int type;
    private float radius;
    /**
     * Fractions of the collage side, e.g. 0.5 in a 200 px square puts the centre at 100 px.
     */
    private float centerX;
    private float centerY;
    private float size;
    /**
     * Degrees, turned about the photo's centre.
     */
    private float rotate;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getRadius() {
        return radius;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /** The photo's width as a fraction of the collage's. */
    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
