/*
 * Holds how one edge is anchored, as read from the template JSON: a relation code and the index of
 * the cell that the code refers to.
 */
package com.prisario.photoeditor.view.collage.template;

/**
 * How one edge of a collage cell (or shape) relates to the layout: the relation code and the cell
 * it refers to. Codes per edge: left 0 frame, 1 shares the edge with the cell, 2 the cell lies to
 * the left; top 3, 4, 5; right 6, 7, 8; bottom 9, 10, 11, in the same order.
 */
public class Relation {

    /**
     * Both fields are filled only when the JSON is read, since there are no setters, and a key
     * missing from the JSON leaves its field at 0.
     */
    private int relation;
    private int position;

    public int getRelation() {
        return relation;
    }

    /** The index of the related cell in the template's layout list. */
    public int getPosition() {
        return position;
    }
}
