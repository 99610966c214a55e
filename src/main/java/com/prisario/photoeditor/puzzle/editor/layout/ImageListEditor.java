/*
 * Puzzle layout that stitches the pieces into one scrolling line. The pieces come from the
 * activity's list. attach builds a ScrollView or a HorizontalScrollView around a LinearLayout, and
 * bindPieces refills it whenever the pieces change. A piece's menu either hands its image to
 * pickImage, whose result returns through onImagePicked, or removes the piece. createBitmap draws
 * the loaded pictures end to end on white, SAVE_SIZE times the activity's save scale across.
 */
package com.prisario.photoeditor.puzzle.editor.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.puzzle.editor.Editor;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.editor.PuzzlePiece;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stitched layouts of the puzzle editor: the pictures one after another, top to bottom or
 * left to right as the selected layout type says, each at the full width (or height). A tap on a
 * picture offers to replace or remove it. The state kept across switches is the scroll offset.
 */
public class ImageListEditor extends Editor {

    /** The width (or height) of a saved stitch at save scale 1. */
    private static final int SAVE_SIZE = 1080;

    private final List<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * Fixed when the editor is built, from the layout helper's current layout; another stitch
     * direction needs a new editor.
     */
    private final boolean vertical;
    private FrameLayout scrollView;
    private LinearLayout listView;

    public ImageListEditor(PuzzleActivity activity, List list) {
        super(activity);
        // The list is raw, so every element must be a PuzzlePiece or the cast fails.
        for (Object piece : list) {
            pieces.add((PuzzlePiece) piece);
        }
        vertical = activity.getLayoutHelper().getLayout().isVertical();
    }

    @Override
    public void attach(ViewGroup container) {
        container.removeAllViews();
        // attach must run before saveState or restoreState, which both use this view.
        scrollView = vertical ? new ScrollView(activity) : new HorizontalScrollView(activity);
        listView = new LinearLayout(activity);
        listView.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        scrollView.addView(listView);
        container.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindPieces();
    }

    private void bindPieces() {
        // Rebuilds every image view from the pieces; adjustViewBounds keeps each picture's shape
        // at full width (or height). A placeholder gets a null bitmap and shows nothing.
        listView.removeAllViews();
        for (final PuzzlePiece piece : pieces) {
            ImageView imageView = new ImageView(activity);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(piece.getBitmap());
            imageView.setOnClickListener(v -> showPieceMenu(v, piece));
            listView.addView(imageView, vertical
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void showPieceMenu(View anchor, final PuzzlePiece piece) {
        activity.getImageSelector().show(anchor, new int[]{R.string.puzzle_replace, R.string.puzzle_delete}, index -> {
            if (index == 0) {
                // Replacing goes through the activity's picker; the result comes back through
                // onImagePicked with this piece's image.
                activity.pickImage(piece.getImage());
            } else {
                // The editor drops every piece of the same file, as the activity's list does.
                activity.removeImage(piece);
                List<PuzzlePiece> removed = new ArrayList<>();
                for (PuzzlePiece other : pieces) {
                    // The tapped piece matches itself, so it is always among the removed pieces.
                    if (piece.getPath().equals(other.getPath())) {
                        removed.add(other);
                    }
                }
                pieces.removeAll(removed);
                bindPieces();
            }
        });
    }

    @Override
    public Bitmap createBitmap() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (PuzzlePiece piece : pieces) {
            // Placeholders and unreadable files give null and are left out of the saved picture.
            Bitmap bitmap = piece.getBitmap();
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        // With nothing to draw the result is null rather than an empty bitmap.
        if (bitmaps.isEmpty()) {
            return null;
        }
        int size = Math.round(SAVE_SIZE * activity.getSaveImageScale());
        // Each picture is scaled to the common width (or height); the lengths add up.
        int length = 0;
        for (Bitmap bitmap : bitmaps) {
            // Integer division rounds each length down, just as the drawing loop does, so the
            // offsets end exactly at length. E.g. size 1080 with a 2000 x 1000 and a 1000 x 1000
            // picture stacked vertically gives 540 + 1080 = 1620 px.
            length += vertical ? size * bitmap.getHeight() / bitmap.getWidth()
                    : size * bitmap.getWidth() / bitmap.getHeight();
        }
        Bitmap result = vertical ? Bitmap.createBitmap(size, length, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(length, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int offset = 0;
        for (Bitmap bitmap : bitmaps) {
            Rect dst;
            if (vertical) {
                int height = size * bitmap.getHeight() / bitmap.getWidth();
                dst = new Rect(0, offset, size, offset + height);
                offset += height;
            } else {
                int width = size * bitmap.getWidth() / bitmap.getHeight();
                dst = new Rect(offset, 0, offset + width, size);
                offset += width;
            }
            // A null source rectangle draws the whole picture, scaled into dst with bitmap
            // filtering.
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
        return result;
    }

    @Override
    public Object saveState() {
        // The scroll offset along the stitch direction, returned as an Integer.
        return vertical ? scrollView.getScrollY() : scrollView.getScrollX();
    }

    @Override
    public void restoreState(Object state) {
        // The state must be an Integer, as saveState returns.
        final int offset = (Integer) state;
        // Posted so the scroll runs after the rebuilt list has been laid out.
        scrollView.post(() -> {
            if (vertical) {
                scrollView.scrollTo(0, offset);
            } else {
                scrollView.scrollTo(offset, 0);
            }
        });
    }

    @Override
    public void onImagePicked(int requestCode, SelectImage image, String path) {
        // A replaced piece's image already has its new path, so a rebuild is enough; a new picture
        // is added at the end.
        if (image == null) {
            pieces.add(new PuzzlePiece(activity, new SelectImage(path)));
        }
        bindPieces();
    }
}
