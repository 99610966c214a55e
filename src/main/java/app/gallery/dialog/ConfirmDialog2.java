/*
 * Confirmation dialog with a confirm button and a cancel button, no title, and no cancelling by
 * the back key. The static show method stores the caller's ConfirmCallback in a ConfirmViewModel
 * held by the activity's ViewModelStore and returns a new dialog. onCreateContentView later
 * fetches that same ViewModel from the store of context to wire the confirm button, so the
 * callback does not live on the dialog object itself. Confirm runs the callback and then
 * dismisses; cancel only dismisses.
 */
package app.gallery.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.gallery.core2.BaseGalleryDialog;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.theme2.ThemeManager;

import com.prisario.base.activity.BActivity;

import app.drawable.DrawableLoader;
import util.DensityUtil;
import util.DrawableUtil;

public class ConfirmDialog2 extends BaseGalleryDialog {

    /**
     * Stores callback in the activity-scoped ViewModel and returns a new dialog without displaying
     * it. A second call replaces the callback that any later content view of this activity will
     * read.
     */
    public static ConfirmDialog2 show(BActivity activity, ConfirmCallback callback) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ConfirmViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(ConfirmViewModel.class);
        viewModel.setCallback(callback);
        return new ConfirmDialog2();
    }

    @Override
    protected Drawable getButtonBackground() {
        // Picks the dark or light dialog background by the current theme's isDark flag.
        return DrawableLoader.getDrawable(context, ThemeManager.getInstance().getTheme().isDark() ? ResourceIds.dialogBackgroundDark : ResourceIds.dialogBackgroundLight);
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(context.getApplication());
        // The callback is read once, when the view is built, not at click time. If show never
        // stored one, the ViewModel that get returns holds a null callback.
        ConfirmCallback callback = new ViewModelProvider(context.getViewModelStore(), factory).get(ConfirmViewModel.class).getCallback();
        View contentView = inflater.inflate(ResourceIdsGroupOne.layoutConfirmDialog, null);
        TextView confirmButton = contentView.findViewById(ResourceIds2.confirmButton);
        // Fills the button with the current theme's accent colour.
        confirmButton.setBackground(DrawableUtil.createRoundBackground(ThemeManager.getInstance().getTheme().getAccentColor(), 0xb3ffffff, DensityUtil.dp2px(context, 100)));
        confirmButton.setOnClickListener((v) -> {
            if (callback != null) {
                callback.onConfirm();
            }
            // Dismisses after the callback has returned, whether or not a callback was set.
            dismiss();
        });
        contentView.findViewById(ResourceIds2.cancelButton).setOnClickListener((v) -> {
            dismiss();
        });
        return contentView;
    }

    /**
     * Lives in the activity's ViewModelStore, so the callback is kept across configuration changes
     * until the activity finishes.
     */
    public static class ConfirmViewModel extends ViewModel {

        private ConfirmCallback callback;

        public ConfirmCallback getCallback() {
            return callback;
        }

        public void setCallback(ConfirmCallback callback) {
            this.callback = callback;
        }
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

}
