/*
 * Wraps the native ad view from AdManager in an AlertDialog and reports the outcome through
 * ResultCallback: (true, true) from the close button, (true, false) when the dialog is cancelled
 * by back or, if allowed, by a touch outside.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.prisario.gallery.R;

import adconfig.AdRequestBuilder;
import app.ads.AdManager;
import app.resourceids.LayoutIds;

/**
 * The ad dialog: the native ad of the ADMOB_NATIVE placement in a dialog, its close button in the
 * request's colour. With no native ad ready (always, in this build: see AdServiceHub) no dialog
 * shows and the callback hears (false, false) at once.
 */
public class AdDialogs {

    /** Told how the dialog went: shown, and closed by its button (not cancelled). */
    public interface ResultCallback {
        void onResult(boolean shown, boolean closed);
    }

    public static void show(Activity activity, AdRequestBuilder request, boolean cancelable,
                            boolean canceledOnTouchOutside, ResultCallback callback) {
        View adView = AdManager.getInstance().createNativeAd("ADMOB_NATIVE", "dialog_native_ad", LayoutIds.nativeAdLayout);
        if (adView == null) {
            callback.onResult(false, false);
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(adView)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.close, (d, which) -> callback.onResult(true, true))
                .setOnCancelListener(d -> callback.onResult(true, false))
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // Coloured only after show, because getButton returns null until the dialog has been
        // shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(request.getColor());
    }
}
