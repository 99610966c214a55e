/*
 * A plain data holder for one template cell; its fields have getters only, so they are filled when
 * the template JSON is read. init must run after reading, so that callers can walk all four
 * relation lists without checking for null. The edges are fractions, so a cell with left 0 and
 * right 0.5 covers the left half of the collage at any pixel size.
 */
package com.prisario.photoeditor.view.collage.template;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a collage template (read from the template JSON): its edges as fractions of the
 * collage (0 to 1), its shape type (0 a plain rectangle), the relations of each edge to the other
 * cells, and, per edge, the length of the chain of cells that share the spacing along that edge
 * and this cell's position in it.
 */
public class LayoutInfo {

    /**
     * Edge positions as fractions of the collage's width (left, right) and height (top, bottom).
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    private int type;
    private List<Relation> leftRelations;
    private List<Relation> topRelations;
    private List<Relation> rightRelations;
    private List<Relation> bottomRelations;
    /**
     * Chain length and this cell's place in the chain, per edge; they stay 0 when the template
     * gives none.
     */
    private int leftChainLength;
    private int leftChainPosition;
    private int topChainLength;
    private int topChainPosition;
    private int rightChainLength;
    private int rightChainPosition;
    private int bottomChainLength;
    private int bottomChainPosition;

    /** Prepares the cell after reading: edges without relations get empty lists. */
    public void init() {
        // Lists that were read in are kept, so calling init more than once changes nothing.
        if (leftRelations == null) {
            leftRelations = new ArrayList<>();
        }
        if (topRelations == null) {
            topRelations = new ArrayList<>();
        }
        if (rightRelations == null) {
            rightRelations = new ArrayList<>();
        }
        if (bottomRelations == null) {
            bottomRelations = new ArrayList<>();
        }
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public int getType() {
        return type;
    }

    public List<Relation> getLeftRelations() {
        return leftRelations;
    }

    public List<Relation> getTopRelations() {
        return topRelations;
    }

    public List<Relation> getRightRelations() {
        return rightRelations;
    }

    public List<Relation> getBottomRelations() {
        return bottomRelations;
    }

    public int getLeftChainLength() {
        return leftChainLength;
    }

    public int getLeftChainPosition() {
        return leftChainPosition;
    }

    public int getTopChainLength() {
        return topChainLength;
    }

    public int getTopChainPosition() {
        return topChainPosition;
    }

    public int getRightChainLength() {
        return rightChainLength;
    }

    public int getRightChainPosition() {
        return rightChainPosition;
    }

    public int getBottomChainLength() {
        return bottomChainLength;
    }

    public int getBottomChainPosition() {
        return bottomChainPosition;
    }
}
