/*
 * Describes one decorative shape of a template, as filled in from the JSON. init has to run after
 * reading so that each of the four edge getters returns a Relation rather than null; the size and
 * the relations are then read to place the shape.
 */
package com.prisario.photoeditor.view.collage.template;

/**
 * A decorative shape of a collage template (read from the template JSON): its size as a fraction
 * of the collage's shorter side, and where each of its edges is anchored (see Relation).
 */
public class ShapeInfo {

    private float size;
    private Relation leftRelation;
    private Relation topRelation;
    private Relation rightRelation;
    private Relation bottomRelation;

    /** Prepares the shape after reading: an edge without a relation is centred on the collage. */
    public void init() {
        // Each missing edge gets a fresh Relation whose code and position are both 0. An edge
        // given in the JSON keeps its Relation as read, so a second call to init changes nothing.
        if (leftRelation == null) {
            leftRelation = new Relation();
        }
        if (topRelation == null) {
            topRelation = new Relation();
        }
        if (rightRelation == null) {
            rightRelation = new Relation();
        }
        if (bottomRelation == null) {
            bottomRelation = new Relation();
        }
    }

    public float getSize() {
        return size;
    }

    public Relation getLeftRelation() {
        return leftRelation;
    }

    public Relation getTopRelation() {
        return topRelation;
    }

    public Relation getRightRelation() {
        return rightRelation;
    }

    public Relation getBottomRelation() {
        return bottomRelation;
    }
}
