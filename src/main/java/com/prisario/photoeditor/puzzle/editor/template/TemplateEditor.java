/*
 * Shows the puzzle pieces as a grid and saves that grid as a square picture. attach builds the
 * screen anew each time: a TableLayout filled from a TableTemplate of the current pieces, plus a
 * slider whose value is the cell spacing in pixels. The spacing is the only state saveState and
 * restoreState carry. A tap on a cell goes to onCellClick, which picks a picture for an empty slot
 * or offers to replace or clear a filled one. createBitmap draws the same template again at save
 * size and scales the spacing from screen to file.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.puzzle.editor.Editor;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.editor.PuzzlePiece;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.util.ArrayList;

/**
 * The grid layout of the puzzle editor: the pieces in a square TableLayout made from a
 * TableTemplate, with a slider for the spacing between the cells (the state kept across
 * switches). A tap on an empty slot picks its picture; on a picture it offers to replace the
 * picture or empty the slot.
 */
public class TemplateEditor extends Editor {

    /** The side of a saved grid at save scale 1. */
    private static final int SAVE_SIZE = 1080;
    private static final int MAX_SPACING_DP = 24;

    private final ArrayList<PuzzlePiece> pieces;
    private TableLayout table;
    private TemplateView templateView;
    private SeekBar spacingBar;
    private int spacing;

    public TemplateEditor(PuzzleActivity activity, ArrayList<PuzzlePiece> pieces) {
        super(activity);
        this.pieces = pieces;
    }

    public TemplateView getLayoutView() {
        return templateView;
    }

    @Override
    public void attach(ViewGroup container) {
        // Whatever the container held before, such as another editor's views, is removed first.
        container.removeAllViews();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        table = new TableLayout(activity);
        templateView = (TemplateView) table.getContainer();
        templateView.setOnCellClickListener(this::onCellClick);
        table.setTemplate(TableTemplate.create(pieces));
        layout.addView(templateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(activity);
        label.setText(R.string.puzzle_spacing);
        layout.addView(label);
        spacingBar = new SeekBar(activity);
        // The slider runs in pixels, from 0 up to 24 dp; at a density of 2 its max is 48.
        spacingBar.setMax(Math.round(MAX_SPACING_DP * activity.getResources().getDisplayMetrics().density));
        spacingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for user drags and for setProgress alike, so restoring the slider
                // also sets the spacing.
                setSpacing(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(spacingBar);
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setSpacing(int spacing) {
        this.spacing = spacing;
        table.setSpacing(spacing);
    }

    private void onCellClick(View cell, final PuzzlePiece piece) {
        if (piece.isPlaceholder()) {
            activity.pickImage(piece.getImage());
            return;
        }
        // Item 0 replaces the picture through the same picker an empty slot uses; any other index
        // empties the slot and shows the whole layout again.
        activity.getImageSelector().show(cell, new int[]{R.string.puzzle_replace, R.string.puzzle_delete}, index -> {
            if (index == 0) {
                activity.pickImage(piece.getImage());
            } else {
                piece.clear();
                activity.refreshLayout();
            }
        });
    }

    @Override
    public Bitmap createBitmap() {
        TableTemplate template = TableTemplate.create(pieces);
        int size = Math.round(SAVE_SIZE * activity.getSaveImageScale());
        // The spacing grows with the picture as it does from the table on screen to the file.
        float space = table.getWidth() > 0 ? (float) spacing * size / table.getWidth() : 0;
        // The n cells share the width left after one spacing. At save size 1080, with a 540 pixel
        // wide table and spacing 12, space is 24 and each of 3 cells is (1080 - 24) / 3 = 352
        // wide.
        float cellWidth = (size - space) / template.getSize();
        float cellHeight = cellWidth * template.getScale();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (TableTemplate.Cell cell : template.getCells()) {
            Bitmap bitmap = cell.piece.getBitmap();
            // A piece without a bitmap leaves its cell white.
            if (bitmap == null) {
                continue;
            }
            // Each cell starts one spacing in from its grid line and ends on the next line, so
            // neighbours are one spacing apart. The last column and row end at size - space, which
            // leaves the same margin on the right and bottom. In the example above, column 1
            // covers 376 to 704.
            RectF dst = new RectF(cell.column * cellWidth + space, cell.row * cellHeight + space,
                    (cell.column + cell.columnSpan) * cellWidth, (cell.row + cell.rowSpan) * cellHeight);
            canvas.drawBitmap(bitmap, centerCrop(bitmap, dst), dst, paint);
        }
        return result;
    }

    /** The middle part of the bitmap that has the shape of dst. */
    private static Rect centerCrop(Bitmap bitmap, RectF dst) {
        // A bitmap wider than dst's shape loses its sides, otherwise its top and bottom. For
        // example, a 400 x 300 bitmap drawn into a 352 x 528 cell (ratio 0.667) keeps Rect(100, 0,
        // 300, 300).
        float ratio = dst.width() / dst.height();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((float) width / height > ratio) {
            int cropWidth = Math.round(height * ratio);
            int left = (width - cropWidth) / 2;
            return new Rect(left, 0, left + cropWidth, height);
        }
        int cropHeight = Math.round(width / ratio);
        int top = (height - cropHeight) / 2;
        return new Rect(0, top, width, top + cropHeight);
    }

    @Override
    public Object saveState() {
        return spacing;
    }

    @Override
    public void restoreState(Object state) {
        // The state is the Integer that saveState boxed. spacingBar exists only after attach, so
        // attach must come first. setSpacing is also called directly because setProgress does not
        // report a value equal to the current one.
        spacingBar.setProgress((Integer) state);
        setSpacing((Integer) state);
    }

    @Override
    public void onImagePicked(int requestCode, SelectImage image, String path) {
        // A null image means a new slot: the picture becomes a new piece at the end, and the grid
        // is rebuilt for the new count. Otherwise the pieces stay as they are and only the layout
        // is shown again.
        if (image == null) {
            pieces.add(new PuzzlePiece(activity, new SelectImage(path)));
            table.setTemplate(TableTemplate.create(pieces));
        } else {
            activity.refreshLayout();
        }
    }
}
