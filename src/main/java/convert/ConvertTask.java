/*
 * Wraps each FileItem in a Delivery, the TaskItem that OperationTask runs, and gives every
 * Delivery a back reference to this task, so target and options are read only when an item runs
 * and setters called before then still apply. The result listener unwraps the Deliveries back to
 * FileItems before calling the Callback. Each item fails on its own by returning false from
 * execute, with no exception: a missing name, a blocked destination or a failed FileWork.move.
 */
package convert;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.operation.FileWork;
import app.gallery.operation.OperationTask;
import app.gallery.operation.TaskItem;
import options.ConvertOptions;

/**
 * The file task that delivers converted files to their place, run by TaskScheduler: each
 * FileItem's file (its path) is moved to its name, a full path, or into the target folder under
 * that name when a target is set. A file already there is replaced only when the options allow
 * it. Delivered files are scanned into the media store, and the callback gets the delivered items
 * and their count on the main thread. It shows no progress screen of its own.
 */
public class ConvertTask extends OperationTask {

    public interface Callback {
        void onComplete(List<FileItem> resultList, int successCount);
    }

    /**
     * These defaults stand if setOptions is never called; isOverwrite decides what happens when a
     * destination already exists.
     */
    private ConvertOptions options = new ConvertOptions();
    private String target;

    public ConvertTask(Context context, List<FileItem> items) {
        // The deliveries are made in a static helper because this() must come first and can't
        // refer to this; the back reference is set in the private constructor.
        this(context, toDeliveries(items));
    }

    private ConvertTask(Context context, Delivery[] deliveries) {
        super(context, Arrays.asList(deliveries));
        for (Delivery delivery : deliveries) {
            // Set before any item can run, since execute reads task.target and task.options
            // through it.
            delivery.task = this;
        }
        setShowProgress(false);
    }

    private static Delivery[] toDeliveries(List<FileItem> items) {
        // One Delivery per item in the same order; an empty list gives a task with no items.
        Delivery[] deliveries = new Delivery[items.size()];
        for (int i = 0; i < deliveries.length; i++) {
            deliveries[i] = new Delivery(items.get(i));
        }
        return deliveries;
    }

    public void setOptions(ConvertOptions options) {
        this.options = options;
    }

    /**
     * The folder the files go to; null keeps each item's name as its full path.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    public void setCallback(Callback callback) {
        setResultListener(new ResultListener() {
            @Override
            public void onCompleted(List processed, int count) {
                List<FileItem> results = new ArrayList<>();
                for (Object item : processed) {
                    // Every processed entry is a Delivery, so getData gives back the FileItem it
                    // wraps.
                    results.add((FileItem) ((Delivery) item).getData());
                }
                // count is passed on as OperationTask reports it, not recomputed from the list.
                callback.onComplete(results, count);
            }
        });
    }

    /**
     * Moves one file to its place.
     */
    private static class Delivery implements TaskItem {
        private final FileItem item;
        /**
         * Filled in by the private constructor right after creation.
         */
        private ConvertTask task;

        Delivery(FileItem item) {
            this.item = item;
        }

        @Override
        public Object getData() {
            return item;
        }

        @Override
        public boolean execute(Context context) {
            String name = item.getSource().getName();
            if (name == null) {
                return false;
            }
            // With a target only the last segment of the name is kept: name /a/b/x.jpg and target
            // /c give /c/x.jpg; with no target the name itself is the destination.
            String destination = task.target == null ? name : new File(task.target, new File(name).getName()).getPath();
            File file = new File(destination);
            // An existing file blocks the move unless overwrite is on and its delete succeeds; the
            // short-circuit means delete is tried only when overwrite is set.
            if (file.exists() && !(task.options.isOverwrite() && file.delete())) {
                return false;
            }
            // The source path is where the file is now; a failed move fails this item before any
            // scan.
            if (!FileWork.move(context, item.getSource().getPath(), destination)) {
                return false;
            }
            // Scans only the destination with no MIME type and no callback; the scan runs in the
            // background after execute has returned true.
            MediaScannerConnection.scanFile(context, new String[]{destination}, null, null);
            return true;
        }
    }
}
