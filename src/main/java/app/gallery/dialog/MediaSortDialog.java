/*
 * Edits the sort key and direction stored for the private folder, and posts MediaSortChangeEvent
 * when either one changes. The stored pair is read in createContentView, so each time the view is
 * built it starts from the saved settings. Option clicks change only the in-memory pair and call
 * updateSelection to redraw. Confirm writes back only the parts that differ; cancel drops the
 * pending choice.
 */
package app.gallery.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.core2.BaseLayoutDialog;

import org.greenrobot.eventbus.EventBus;
import event.MediaSortChangeEvent;

import res.R;

import app.gallery.core.AppSettings;

import app.theme2.ThemeManager;

public class MediaSortDialog extends BaseLayoutDialog implements View.OnClickListener {

    /**
     * Pending key: 1 date modified, 2 add time, 3 the none option, 4 date taken, matching the ids
     * handled in onClick.
     */
    private int sortType;
    private boolean sortDescending;

    private View ascendingContainer;
    private View descendingContainer;
    private ImageView ascendingView;
    private ImageView descendingView;

    private ImageView sortNoneView;
    private ImageView sortOption1View;
    private ImageView sortOption4View;
    private ImageView sortOption2View;

    public MediaSortDialog(Context context) {
        super(context);
    }

    /**
     * Clears the four boxes and checks the one for sortType. There is no default case, so a stored
     * value outside 1–4 leaves no box checked. It needs the views bound in createContentView.
     */
    private void updateSelection() {
        sortNoneView.setSelected(false);
        sortOption1View.setSelected(false);
        sortOption2View.setSelected(false);
        sortOption4View.setSelected(false);

        ascendingView.setSelected(!sortDescending);
        descendingView.setSelected(sortDescending);

        switch (sortType) {
            case 1:
                sortOption1View.setSelected(true);
                break;
            case 2:
                sortOption2View.setSelected(true);
                break;
            case 3:
                sortNoneView.setSelected(true);
                break;
            case 4:
                sortOption4View.setSelected(true);
                break;
        }

        // Date taken (4) has no direction, so both direction rows are disabled and dimmed. The
        // pending direction is kept for when another key is chosen.
        boolean enable = sortType != 4;
        ascendingContainer.setEnabled(enable);
        ascendingContainer.setAlpha(enable ? 1 : 0.3f);
        descendingContainer.setEnabled(enable);
        descendingContainer.setAlpha(enable ? 1 : 0.3f);
    }

    @Override
    protected boolean hasCustomGravity() {
        return true;
    }

    @Override
    protected Drawable createBackground() {
        return AlbumOperationUtil.createRoundedBackground(ThemeManager.getInstance().getScheme().getBackgroundColor());
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_media_sort, null);
        // Both fields are read before updateSelection runs at the end of this method, which
        // depends on them.
        sortType = AppSettings.getInstance().getPrivateFolderSortType();
        sortDescending = AppSettings.getInstance().isPrivacyFolderSortReverse();

        // The none option uses a video-specific id while the other rows reuse the image sort ids;
        // onClick matches the same ids.
        rootView.findViewById(R.id.dialog_video_sort_option_none).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_date_modified).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_add_time).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_date_taken).setOnClickListener(this);
        ascendingContainer = rootView.findViewById(R.id.dialog_image_sort_ascending);
        ascendingContainer.setOnClickListener(this);
        descendingContainer = rootView.findViewById(R.id.dialog_image_sort_descending);
        descendingContainer.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_cancel).setOnClickListener(this);

        sortNoneView = rootView.findViewById(R.id.dialog_video_sort_checkbox_none);
        sortOption1View = rootView.findViewById(R.id.dialog_image_sort_checkbox_date_modified);
        sortOption2View = rootView.findViewById(R.id.dialog_image_sort_checkbox_add_time);
        sortOption4View = rootView.findViewById(R.id.dialog_image_sort_checkbox_date_taken);
        ascendingView = rootView.findViewById(R.id.dialog_image_sort_checkbox_ascending);
        descendingView = rootView.findViewById(R.id.dialog_image_sort_checkbox_descending);

        updateSelection();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_video_sort_option_none) {
            sortType = 3;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_date_modified) {
            sortType = 1;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_add_time) {
            sortType = 2;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_date_taken) {
            sortType = 4;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_ascending) {
            sortDescending = false;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_descending) {
            sortDescending = true;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_confirm) {
            boolean update = false;
            // Key and direction are compared separately, so only the part that changed is written.
            if (sortType != AppSettings.getInstance().getPrivateFolderSortType()) {
                AppSettings.getInstance().setPrivateFolderSortType(sortType);
                update = true;
            }
            // Direction is written with a toggle, which stays in step only because it runs after
            // the mismatch check. Example: stored false and pending true differ, so one toggle
            // makes the stored value true.
            if (sortDescending != AppSettings.getInstance().isPrivacyFolderSortReverse()) {
                AppSettings.getInstance().togglePrivacyFolderSortReverse();
                update = true;
            }
            // When nothing changed, no event is posted and listeners are not notified.
            if (update) {
                EventBus.getDefault().post(MediaSortChangeEvent.create());
            }
            dismiss();
        } else if (id == R.id.dialog_image_sort_cancel) {
            dismiss();
        }
    }
}
