/*
 * Static shared state for the puzzle flow. Screens add and remove themselves in the activity list,
 * and the editor registers itself so that finishWithResult can return the saved file and close the
 * whole flow. Editors store states by name, and pieces store decoded bitmaps under their image
 * key. clear drops both the states and the bitmaps together.
 */
package com.prisario.photoeditor.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the puzzle screens share while a puzzle is being made: the open screens of the flow, the
 * running editor, the editors' saved states by name and the decoded piece bitmaps by image key.
 */
public final class PuzzleCache {

    /**
     * The screens of the open flow; finishWithResult finishes all of them.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static final Map<String, Object> states = new HashMap<>();
    /** Decoded pieces, bounded to an eighth of the heap. */
    private static final LruCache<String, Bitmap> bitmaps =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static PuzzleActivity editor;

    private PuzzleCache() {
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The puzzle editor that is open, to which finishWithResult reports. */
    public static void register(PuzzleActivity activity) {
        editor = activity;
    }

    public static void unregister(PuzzleActivity activity) {
        // Only the registered instance clears the field, so a late call from an older editor
        // leaves a newer one registered.
        if (editor == activity) {
            editor = null;
        }
    }

    /**
     * Ends the puzzle flow once its picture is saved: the editor returns the saved file to the
     * screen that opened it, and every other screen of the flow closes.
     */
    public static void finishWithResult(String path) {
        if (editor != null) {
            // The result is set before finish so that it reaches the screen that opened the
            // editor.
            editor.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            editor.finish();
        }
        // The loop walks a copy, so activities removed from the list while it runs don't disturb
        // it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * States are stored as given under their name; an unknown name returns null.
     */
    public static synchronized Object getState(String name) {
        return states.get(name);
    }

    public static synchronized void putState(String name, Object state) {
        states.put(name, state);
    }

    /** Forgets the saved editor states and the decoded pieces of an earlier puzzle. */
    public static synchronized void clear() {
        states.clear();
        bitmaps.evictAll();
    }

    public static Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    /** Drops the decoded bitmap of a piece that is no longer used. */
    public static void remove(String key) {
        bitmaps.remove(key);
    }

    /** A picture was replaced by another file: the image takes the new path, its old bitmap goes. */
    public static void updatePath(SelectImage image, String path) {
        if (image != null) {
            // The bitmap is removed under the key the image has before setPath, so the next
            // getBitmap on the piece decodes the new file.
            remove(image.getKey());
            image.setPath(path);
        }
    }
}
