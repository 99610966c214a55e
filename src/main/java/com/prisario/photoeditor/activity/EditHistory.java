/*
 * A process-wide singleton. addStep trims the redo tail and appends PNG bytes, undo and redo move
 * the index current, and getCurrentBitmap decodes a step lazily after a move. The listener hears
 * every move; clear resets everything, so a new editor session must set its listener again.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's undo history: every edit adds the whole picture as a step, kept as PNG bytes
 * so many steps fit in memory. undo and redo move between the steps and return the bytes of the
 * step then shown; adding a step drops the steps that were undone. One step can be marked (the
 * editor marks its one-tap enhance) so the editor can tell when that step is shown again.
 */
public class EditHistory {

    private static final EditHistory INSTANCE = new EditHistory();

    private final List<byte[]> steps = new ArrayList<>();
    private int current = -1;
    private Bitmap currentBitmap;
    /**
     * Identity hash of the marked byte array: arrays keep Object's hashCode, so only that same
     * array matches, never an equal copy.
     */
    private int markedHash;
    private OnProgressChangedListener listener;

    public static EditHistory getInstance() {
        return INSTANCE;
    }

    public void setListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Adds bitmap as the newest step and shows it; marked remembers this step. */
    public synchronized void addStep(Bitmap bitmap, boolean marked) {
        // Drops the undone tail: with 5 steps and current at 2, steps 3 and 4 go before the new
        // one is added.
        while (steps.size() > current + 1) {
            steps.remove(steps.size() - 1);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so undo restores the exact pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        steps.add(bytes);
        current = steps.size() - 1;
        // The given bitmap is cached as it is, so a later change to it shows in getCurrentBitmap
        // but not in the stored bytes.
        currentBitmap = bitmap;
        if (marked) {
            markedHash = bytes.hashCode();
        }
        notifyListener();
    }

    /** The identity hash of the marked step's bytes, 0 while none is marked. */
    public int getMarkedHash() {
        return markedHash;
    }

    /** The bytes undo would go back to, or null at the first step. */
    public synchronized byte[] peekUndo() {
        return current > 0 ? steps.get(current - 1) : null;
    }

    public synchronized byte[] undo() {
        if (current > 0) {
            current--;
            currentBitmap = null;
            notifyListener();
        }
        // Needs at least one step, because with current at -1 this get throws; at the first step
        // the same bytes come back and the listener is not told.
        return steps.get(current);
    }

    public synchronized byte[] redo() {
        if (current < steps.size() - 1) {
            current++;
            currentBitmap = null;
            notifyListener();
        }
        return steps.get(current);
    }

    /** The step shown, decoded again when undo or redo moved to it. */
    public synchronized Bitmap getCurrentBitmap() {
        if (currentBitmap == null && current >= 0) {
            byte[] bytes = steps.get(current);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded mutable, so a Canvas can draw on the restored step.
            options.inMutable = true;
            currentBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return currentBitmap;
    }

    public synchronized int getStepCount() {
        return steps.size();
    }

    /** Forgets every step and the listener's screen. */
    public synchronized void clear() {
        steps.clear();
        current = -1;
        currentBitmap = null;
        markedHash = 0;
        listener = null;
    }

    private void notifyListener() {
        if (listener != null) {
            // Progress is zero-based: after three adds the listener gets 2 and 3.
            listener.onProgressChanged(current, steps.size());
        }
    }
}
