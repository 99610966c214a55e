/*
 * The history is a list of cache-file paths, with current pointing at the visible one. put trims
 * the redo tail, writes the mask as a PNG and makes it current, while the two getters move current
 * and return the path to load. All public methods synchronize on the singleton, and every move
 * reports the counts to the single listener.
 */
package bitmap;

import android.graphics.Bitmap;

import com.lb.library.ApplicationHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.BitmapFileWriter;

/**
 * The undo/redo history of the cutout mask: each finished edit is written to a cache file, and
 * undo and redo step through those files. One listener is told the undo and redo counts.
 */
public class BitmapPool {

    /**
     * Told how many steps can be undone and redone after every change.
     */
    public interface PoolListener {
        void onUndoRedoChanged(int undoCount, int redoCount);
    }

    private static final BitmapPool INSTANCE = new BitmapPool();

    private final List<String> paths = new ArrayList<>();
    /** Index of the current state in paths; -1 is the state before the first edit. */
    private int current = -1;
    /**
     * This counter only grows, so a new file never takes the name of one deleted from the redo
     * tail.
     */
    private int fileCount;
    private PoolListener listener;

    private BitmapPool() {
    }

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(PoolListener listener) {
        this.listener = listener;
    }

    public synchronized void removeListener() {
        listener = null;
    }

    /**
     * Saves the mask as the newest state; states that had been undone are dropped.
     */
    public synchronized void put(Bitmap mask) {
        // An edit made after an undo drops the redo branch. With 3 paths and current at 0, two
        // files are deleted and the new mask becomes index 1.
        while (paths.size() > current + 1) {
            new File(paths.remove(paths.size() - 1)).delete();
        }
        File dir = new File(ApplicationHolder.getInstance().getContext().getCacheDir(), "cutout_history");
        dir.mkdirs();
        String path = new File(dir, "mask_" + (fileCount++) + ".png").getAbsolutePath();
        BitmapFileWriter.write(mask, path, Bitmap.CompressFormat.PNG, false);
        paths.add(path);
        current = paths.size() - 1;
        notifyListener();
    }

    /**
     * Steps back; the path of the mask to show, or null for no mask.
     */
    public synchronized String getPreviousPath() {
        if (current >= 0) {
            current--;
            notifyListener();
        }
        // An undo from current 0 reaches -1 and returns null, the state before any edit; further
        // undos stay at -1.
        return current >= 0 ? paths.get(current) : null;
    }

    /**
     * Steps forward again; the path of the mask to show.
     */
    public synchronized String getNextPath() {
        if (current < paths.size() - 1) {
            current++;
            notifyListener();
        }
        return current >= 0 ? paths.get(current) : null;
    }

    private void notifyListener() {
        if (listener != null) {
            // The undo count is current + 1 and the redo count is the number of paths after
            // current. For example, 3 paths with current at 1 report 2 and 1.
            listener.onUndoRedoChanged(current + 1, paths.size() - 1 - current);
        }
    }
}
