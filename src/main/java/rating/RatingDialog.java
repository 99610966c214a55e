/*
 * Checks the rated flag first; otherwise it shows an alert whose two buttons each deliver a result
 * through the builder.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;

import com.prisario.gallery.R;

import ads.AdServiceHub;
import util.MarketUtils;

/**
 * The dialog that asks the user to rate the app on leaving it: Rate opens the app's store page
 * (result 0), Exit leaves (result 1). A user who has rated already is not asked again: the result
 * is 1 at once.
 */
public class RatingDialog {

    public static void show(Activity activity, RatingDialogBuilder builder) {
        if (AdServiceHub.getInstance().isRated()) {
            builder.deliver(1);
            return;
        }
        // Closing the dialog with back or an outside tap, which is possible only when the builder
        // is cancelable, delivers no result at all.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_app)
                .setMessage(R.string.rate_message)
                .setCancelable(builder.isCancelable())
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The store page opens before result 0 is delivered.
                    MarketUtils.open(activity, "market://details?id=" + activity.getPackageName());
                    builder.deliver(0);
                })
                .setNegativeButton(R.string.exit_positive, (dialog, which) -> builder.deliver(1))
                .show();
    }
}
