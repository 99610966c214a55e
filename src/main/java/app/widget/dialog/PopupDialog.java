/*
 * Builder is a plain holder of public fields that the caller fills in. show reads them once to
 * build a ManagedDialog, set its window's background, dim, width and animations, and show it.
 * Changing a Builder afterwards does not affect a dialog already shown.
 */
package app.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog built around a content view that the caller inflates, described by a Builder: its
 * width (a layout value such as WRAP_CONTENT, or pixels), whether back and taps outside close it,
 * how much it dims the screen, its background, and whether it takes the platform's dialog
 * animations. The dialogs are managed: ManagedDialog.dismissAll closes them.
 */
public class PopupDialog {

    public static class Builder {
        public View contentView;
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public float dimAmount;
        public Drawable background;
        public boolean applyDefaultStyle;

        /**
         * One flag drives both back-key and outside-tap closing; to set them differently, change
         * canceledOnTouchOutside afterwards.
         */
        public static Builder create(Activity activity, boolean cancelable) {
            Builder builder = new Builder();
            builder.cancelable = cancelable;
            builder.canceledOnTouchOutside = cancelable;
            return builder;
        }
    }

    /** Shows the dialog unless the activity is finishing; returns it, or null when not shown. */
    public static ManagedDialog show(Activity activity, Builder builder) {
        // A finishing activity cannot host a new window, so callers must handle the null return.
        if (activity.isFinishing()) {
            return null;
        }
        ManagedDialog dialog = new ManagedDialog(activity);
        // The title feature has to be turned off before setContentView, because window features
        // cannot be requested once content is set.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(builder.contentView);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        // With no background given, the window is transparent and only the content view's own
        // background shows.
        window.setBackgroundDrawable(builder.background != null ? builder.background : new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(builder.dimAmount);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = builder.width;
        // Height always wraps the content; only the width comes from the Builder.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (builder.applyDefaultStyle) {
            params.windowAnimations = android.R.style.Animation_Dialog;
        }
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }
}
