/*
 * Base of the puzzle editor's layouts, holding the PuzzleActivity they work in. The editor calls
 * attach to show a layout, createBitmap to render it for saving and onImagePicked after a picture
 * is chosen. saveState returns an opaque object and restoreState takes one back; the editor keeps
 * that object across switches, and each layout chooses its type.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.prisario.photoeditor.puzzle.select.SelectImage;

/**
 * One way of laying out the puzzle's pieces in the puzzle editor: it shows itself in the
 * editor's container, renders the finished picture, keeps a state the editor caches across
 * switches, and takes the pictures picked for it.
 */
public abstract class Editor {

    protected final PuzzleActivity activity;

    protected Editor(PuzzleActivity activity) {
        this.activity = activity;
    }

    /** Replaces the container's content with this editor's view. */
    public abstract void attach(ViewGroup container);

    /** The finished picture, scaled by the editor's save scale. */
    public abstract Bitmap createBitmap();

    public abstract Object saveState();

    public abstract void restoreState(Object state);

    /**
     * A picture was picked: image is the piece's image that it replaces (already given the new
     * path), or null when the picture is to be added as a new piece.
     */
    public abstract void onImagePicked(int requestCode, SelectImage image, String path);
}
