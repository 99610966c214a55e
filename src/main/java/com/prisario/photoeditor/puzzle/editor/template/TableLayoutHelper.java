/*
 * Builds and drives the picture cells of a TableLayout from a TableTemplate. setTemplate puts one
 * ImageView per template cell into the table, tags each view with its PuzzlePiece and places it by
 * the cell's column, row and spans. refresh and onTap later read that tag back, either to draw the
 * piece or to report it. getContainer wraps the table in one TemplateView, which forwards refresh
 * and the click listener here. Touch events given to onTouchEvent go through a GestureDetector,
 * and a single tap selects the cell whose bounds hold the point.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.puzzle.editor.PuzzlePiece;

/**
 * Does the work of a TableLayout: makes one picture view per cell of its template, shows the
 * pieces' pictures (a plus for an empty slot), wraps the table in its TemplateView and turns a
 * tap into the selection of the cell under it.
 */
public class TableLayoutHelper {

    /** Hears a tap on a cell: its view and its piece. */
    public interface OnCellClickListener {
        void onCellClick(View cell, PuzzlePiece piece);
    }

    private final TableLayout table;
    private final GestureDetector detector;
    private TemplateView container;
    private OnCellClickListener listener;

    public TableLayoutHelper(TableLayout table) {
        this.table = table;
        this.detector = new GestureDetector(table.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true for it, so the rest of
                // the gesture is delivered and a tap can be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    public FrameLayout getContainer() {
        // The container is made only on the first call, and the table is added to it only then,
        // since a view cannot be added to a second parent.
        if (container == null) {
            container = new TemplateView(table.getContext(), this);
            container.addView(table, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return container;
    }

    void setOnCellClickListener(OnCellClickListener listener) {
        this.listener = listener;
    }

    public void setTemplate(TableTemplate template) {
        // The old cells are removed first, so a template with fewer pieces leaves no stale views
        // behind.
        table.removeAllViews();
        table.setGrid(template.getSize(), template.getSize());
        table.setScale(template.getScale());
        for (TableTemplate.Cell cell : template.getCells()) {
            ImageView view = new ImageView(table.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundResource(R.drawable.puzzle_selected_background);
            // The tag is the only link from a view back to its piece; refresh and onTap cast it
            // back to PuzzlePiece.
            view.setTag(cell.piece);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams();
            params.column = cell.column;
            params.row = cell.row;
            params.columnSpan = cell.columnSpan;
            params.rowSpan = cell.rowSpan;
            table.addView(view, params);
        }
        refresh();
        // setScale does not lay the table out again; the new template needs it.
        table.requestLayout();
    }

    /** Shows each cell's piece again. */
    void refresh() {
        for (int i = 0; i < table.getChildCount(); i++) {
            // Every child is cast to ImageView, which holds as long as setTemplate is the only
            // code adding children to the table.
            ImageView view = (ImageView) table.getChildAt(i);
            PuzzlePiece piece = (PuzzlePiece) view.getTag();
            // An empty slot shows the plus icon centred and uncropped; a filled slot is cropped to
            // fill its cell.
            if (piece.isPlaceholder()) {
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setImageResource(R.drawable.ic_add);
            } else {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(piece.getBitmap());
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * x and y are compared with the children's bounds, which are in the table's coordinates, so
     * they must be relative to the table. The first cell holding the point wins; a tap in a gap or
     * margin matches no cell and does nothing.
     */
    private void onTap(int x, int y) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // Clearing the selection first keeps at most one cell selected at a time.
                table.clearSelection();
                child.setSelected(true);
                if (listener != null) {
                    listener.onCellClick(child, (PuzzlePiece) child.getTag());
                }
                return;
            }
        }
    }
}
