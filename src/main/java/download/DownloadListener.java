/*
 * Every method has a default, so a listener overrides only the hooks it needs: onProgress passes
 * its arguments straight to onDownloadProgress, and onComplete calls its eight end hooks in order
 * with the same tag and result; all the hooks do nothing unless overridden.
 */
package download;

/**
 * Hears one download (named by its url or save path): it started, how many bytes arrived out of
 * the total, and how it ended (its result state). The downloader calls onStart, onProgress and
 * onComplete; a listener overrides those or the names its screen uses for the same moments
 * (onDownloadStart ..., onDownloadProgress, onDownloadEnd, onResult, onFinish ...), which the
 * three run.
 */
public interface DownloadListener {

    /**
     * The hooks run here get only the tag; the result code comes later through onComplete.
     */
    default void onStart(String tag) {
        onDownloadStart(tag);
        onDownloadError(tag);
        onDownloadStopped(tag);
        onFailed(tag);
    }

    default void onProgress(String tag, long current, long total) {
        onDownloadProgress(tag, current, total);
    }

    /**
     * Overriding onComplete itself replaces this chain, so none of the end hooks run unless the
     * override calls them.
     */
    default void onComplete(String tag, int result) {
        onDownloadComplete(tag, result);
        onDownloadEnd(tag, result);
        onDownloadStateChanged(tag, result);
        onStateChanged(tag, result);
        onStatusChanged(tag, result);
        onResult(tag, result);
        onFinish(tag, result);
        onFinished(tag, result);
    }

    default void onDownloadStart(String tag) {
    }

    default void onDownloadError(String tag) {
    }

    default void onDownloadStopped(String tag) {
    }

    default void onFailed(String tag) {
    }

    default void onDownloadProgress(String tag, long current, long total) {
    }

    default void onDownloadComplete(String tag, int result) {
    }

    default void onDownloadEnd(String tag, int result) {
    }

    default void onDownloadStateChanged(String tag, int result) {
    }

    default void onStateChanged(String tag, int result) {
    }

    default void onStatusChanged(String tag, int result) {
    }

    default void onResult(String tag, int result) {
    }

    default void onFinish(String tag, int result) {
    }

    default void onFinished(String tag, int result) {
    }
}
