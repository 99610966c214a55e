/*
 * Plain option holder read by RatingDialog. cancelable defaults to false, and both setters return
 * the builder so calls can be chained.
 */
package rating;

/**
 * The options of the rating dialog: whether back or a tap outside closes it, and who hears the
 * result (0 rate, 1 exit).
 */
public class RatingDialogBuilder {

    /** Told the button the user chose: 0 rate, 1 exit. */
    public interface OnResultListener {
        void onResult(int which);
    }

    private boolean cancelable;
    private OnResultListener onResultListener;

    public RatingDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public RatingDialogBuilder setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
        return this;
    }

    /**
     * Package-private, so only code in this package, such as RatingDialog, can deliver results;
     * with no listener set, the result is dropped.
     */
    void deliver(int which) {
        if (onResultListener != null) {
            onResultListener.onResult(which);
        }
    }
}
