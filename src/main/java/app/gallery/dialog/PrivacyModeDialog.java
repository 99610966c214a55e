/*
 * Wraps a two-choice ChoiceDialog: grid at index 0, list at index 1. The current mode decides
 * which choice is marked, and the tapped index is turned back into a boolean for the listener.
 */
package app.gallery.dialog;

import android.content.Context;

import com.prisario.gallery.R;

import java.util.Arrays;

/**
 * "View as" of the privacy page: a grid of the private photos with the privacy albums, or the
 * photos listed by date. The listener says which is current and gets the choice.
 */
public class PrivacyModeDialog {

    /** The caller's side: isChecked is true while the grid is shown; onChanged(grid) the choice. */
    public interface Listener {
        boolean isChecked();

        void onChanged(boolean grid);
    }

    private final ChoiceDialog dialog;

    /**
     * type is the page asking (1, the privacy page).
     */
    public PrivacyModeDialog(Context context, int type, Listener listener) {
        dialog = new ChoiceDialog(context, context.getString(R.string.restiondetail_view_as));
        dialog.setChoices(Arrays.asList(context.getString(R.string.privacy_view_grid), context.getString(R.string.privacy_view_list)),
                listener.isChecked() ? 0 : 1, (index, checked) -> listener.onChanged(index == 0));
    }

    public void show() {
        dialog.show();
    }
}
