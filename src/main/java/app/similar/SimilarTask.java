/*
 * Base for the scanning tasks: subclasses run execute2, report through ProgressListener and stop
 * early once cancel sets the public cancelled flag.
 */
package app.similar;

import android.content.Context;

import java.util.List;

public abstract class SimilarTask {

    /**
     * flag for cancel
     */
    public boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    /*
    *
    * list: List<ImageEntity>
    * */
    public abstract void execute2(Context context, List imagesList, ProgressListener progressListener);

    public interface ProgressListener {

        void onResult(Object obj);

        void onProgressPercent(int progress);

        void onProgressCount(int position, int total);
    }


}
