/*
 * A fixed set of puzzle layout types, with one shared instance per index. get returns the instance
 * for an index from 0 to 2, and any other index throws. isVertical is true only for VERTICAL, so
 * the template and horizontal layouts both read as not vertical.
 */
package com.prisario.photoeditor.puzzle.editor.layout;

/**
 * The layouts the puzzle editor offers, by index: 0 the grid template, 1 the pictures stitched
 * top to bottom, 2 stitched left to right. Each has the tab that selects it.
 */
public final class LayoutType {

    public static final int TEMPLATE = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /**
     * Built in index order, so get(i).getIndex() equals i.
     */
    private static final LayoutType[] TYPES = {
            new LayoutType(TEMPLATE), new LayoutType(VERTICAL), new LayoutType(HORIZONTAL)
    };

    private final int index;

    private LayoutType(int index) {
        this.index = index;
    }

    public static LayoutType get(int index) {
        return TYPES[index];
    }

    public int getIndex() {
        return index;
    }

    public boolean isVertical() {
        return index == VERTICAL;
    }
}
