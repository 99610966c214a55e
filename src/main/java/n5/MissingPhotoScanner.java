/*
 * Wraps a FileScanTask: it passes the database's current entries in as the known list and turns
 * the task's result and count callbacks into Callback calls.
 */
package n5;

import android.content.Context;

import java.util.List;

import app.database2.HideDBManager;
import app.similar.FileScanTask;
import app.similar.SimilarTask;

/**
 * Looks on the storage for hidden or private files that the privacy space's database no longer
 * knows (FileScanTask), so they can be recovered.
 */
public class MissingPhotoScanner {
    /**
     * One task per scanner, so cancel stops whichever scan this scanner started.
     */
    private final FileScanTask task = new FileScanTask();

    /** Runs the scan on the calling thread; the callback is called on it too. */
    public void scan(Context context, Callback callback) {
        // The known entries are read once, before the scan starts; files hidden during the scan
        // aren't in this list.
        List known = HideDBManager.getInstance().queryAll();
        task.execute2(context, known, new SimilarTask.ProgressListener() {
            @Override
            public void onResult(Object obj) {
                // The result is cast to a raw List and passed on unchanged.
                callback.onComplete((List) obj);
            }

            @Override
            public void onProgressPercent(int progress) {
            }

            @Override
            public void onProgressCount(int position, int total) {
                // Only the position is forwarded; the total and the percent callback are dropped.
                callback.onCountChanged(position);
            }
        });
    }

    public void cancel() {
        task.cancel();
    }

    public interface Callback {
        /** count files were found so far. */
        void onCountChanged(int count);

        /** The files found. */
        void onComplete(List images);
    }
}
