/*
 * Lays a list of pieces out on a grid of n by n columns, where n is the rounded-up square root of
 * the count, and fills it row by row. The last piece stretches over the rest of its row. create
 * builds the cells once and the getters only read them. getScale makes each row taller than it is
 * wide, so the rows in use fill a square.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import com.prisario.photoeditor.puzzle.editor.PuzzlePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid template for a number of pieces: a square grid of size columns, filled row by row, the
 * last piece spanning what is left of its row; as many rows are used as the pieces fill, each
 * stretched by getScale so the rows together are as tall as the grid is wide.
 */
public class TableTemplate {

    /** One cell of the grid and the piece shown in it. */
    public static class Cell {
        public final int column;
        public final int row;
        public final int columnSpan;
        public final int rowSpan;
        public final PuzzlePiece piece;

        Cell(int column, int row, int columnSpan, int rowSpan, PuzzlePiece piece) {
            this.column = column;
            this.row = row;
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
            this.piece = piece;
        }
    }

    private final int size;
    private final int rows;
    private final List<Cell> cells = new ArrayList<>();

    private TableTemplate(int size, int rows) {
        this.size = size;
        this.rows = rows;
    }

    /** With 5 pieces: a 3 x 3 grid of 2 rows, the fifth piece two cells wide. */
    public static TableTemplate create(List<PuzzlePiece> pieces) {
        int count = pieces.size();
        // Zero pieces still give a one-by-one grid with one row, but no cells.
        int size = Math.max(1, (int) Math.ceil(Math.sqrt(count)));
        int rows = Math.max(1, (count + size - 1) / size);
        TableTemplate template = new TableTemplate(size, rows);
        for (int i = 0; i < count; i++) {
            int column = i % size;
            // With 7 pieces and size 3, the last piece sits at column 0 and spans 3; with 9 pieces
            // it sits at column 2 and spans 1.
            int span = i == count - 1 ? size - column : 1;
            template.cells.add(new Cell(column, i / size, span, 1, pieces.get(i)));
        }
        return template;
    }

    public int getSize() {
        return size;
    }

    /** A cell's height over its width. */
    public float getScale() {
        // For 5 pieces this is 3 / 2 = 1.5, so two rows, each 1.5 times the cell width tall, add
        // up to the width of three cells.
        return (float) size / rows;
    }

    public List<Cell> getCells() {
        return cells;
    }
}
