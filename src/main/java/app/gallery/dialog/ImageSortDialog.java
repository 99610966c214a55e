/*
 * Lets the user pick a sort key and a sort direction, saves the choice and announces it over
 * EventBus. In album-image mode it can also save the choice as a per-album override. The
 * constructor loads the starting key and direction, either from AppSettings or from the group,
 * depending on mode. createContentView binds the option rows and checkboxes, then calls
 * updateSelection. Each option click changes sortType, sortDescending or groupSort and calls
 * updateSelection again. Nothing is saved until confirm, which writes only when the choice differs
 * from the stored one or is random; cancel drops the pending choice.
 */
package app.gallery.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.core2.BaseLayoutDialog;

import com.prisario.gallery.entity.GroupEntity;

import app.database.MediaDatabase;

import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;
import event.SortOrderChangeEvent;

import res.R;

import app.gallery.core.AppSettings;

import app.theme2.ThemeManager;

import app.threading.ExecutorPools;

public class ImageSortDialog extends BaseLayoutDialog implements View.OnClickListener {
    /**
     * Chooses which stored sort pair is read and written: 2 uses the album-image settings or the
     * group's own sort, 0 the main album settings, and any other value the other-album settings.
     * It also decides which rows createContentView shows.
     */
    private final int mode;
    /**
     * Pending sort key, held in memory until confirm. onClick sets it to 0 for manual, 1 date
     * modified, 2 add time, 3 file size, 4 date taken, 5 name, 6 random and 7 for the add_modify
     * option.
     */
    private int sortType;
    private boolean sortDescending;
    /**
     * True when the pick should be stored on the group instead of in AppSettings. It starts true
     * only when the group already has its own sort type, and the group-sort row flips it.
     */
    private boolean groupSort;
    /**
     * Null when the mode constructor is used; only the group constructor sets it.
     */
    private GroupEntity group;

    /**
     * Direction rows are kept as fields so updateSelection can disable and dim them for keys that
     * have no direction.
     */
    private View ascendingContainer;
    private View descendingContainer;
    private ImageView ascendingView;
    private ImageView descendingView;
    private ImageView groupSortView;

    /**
     * One checkbox per sort key. updateSelection clears all eight, then the switch selects exactly
     * one, so one box is always checked.
     */
    private ImageView sortNoneView;
    private ImageView sortOption6View;
    private ImageView sortOption7View;
    private ImageView sortOptionDefaultView;
    private ImageView sortOption2View;
    private ImageView sortOption3View;
    private ImageView sortOption4View;
    private ImageView sortOption5View;

    public ImageSortDialog(Context context, int mode) {
        super(context);
        this.mode = mode;

        // The starting pair is read once here. createContentView only displays it, so mode must
        // already name the settings group the caller wants to edit.
        if (mode == 2) {
            sortType = AppSettings.getInstance().getAlbumImageSortType();
            sortDescending = AppSettings.getInstance().isAlbumImageSortReverse();
        } else if (mode == 0) {
            sortType = AppSettings.getInstance().getAlbumSortType();
            sortDescending = AppSettings.getInstance().isMainAlbumSortReverse();
        } else {
            sortType = AppSettings.getInstance().getOtherAlbumSortType();
            sortDescending = AppSettings.getInstance().isOtherAlbumSortReverse();
        }
    }

    /**
     * Always runs in album-image mode. A group sort type above 0 counts as a per-group override:
     * it is loaded and the group-sort box starts checked. Otherwise the global album-image
     * settings are shown and groupSort stays false. group is dereferenced at once, so it must not
     * be null.
     */
    public ImageSortDialog(Context context, GroupEntity group) {
      super(context);
      mode = 2;
      this.group = group;
      if (group.getImageSortType() > 0) {
          groupSort = true;
          sortType = group.getImageSortType();
          sortDescending = group.isImageSortDesc();
      } else {
          sortType = AppSettings.getInstance().getAlbumImageSortType();
          sortDescending = AppSettings.getInstance().isAlbumImageSortReverse();
      }
    }

    /**
     * Redraws every checkbox from the three pending fields. It touches all the bound views, so it
     * may only run after createContentView has looked them up.
     */
    private void updateSelection() {
        sortNoneView.setSelected(false);
        sortOption4View.setSelected(false);
        sortOptionDefaultView.setSelected(false);
        sortOption5View.setSelected(false);
        sortOption2View.setSelected(false);
        sortOption7View.setSelected(false);
        sortOption3View.setSelected(false);
        sortOption6View.setSelected(false);

        ascendingView.setSelected(!sortDescending);
        descendingView.setSelected(sortDescending);
        groupSortView.setSelected(groupSort);

        switch (sortType) {
            case 0:
                sortNoneView.setSelected(true);
                break;
            case 4:
                sortOption4View.setSelected(true);
                break;
            // default is placed in the middle of the switch but is taken only when no case
            // matches. sortType 1, and any value outside 0–7, lands here and checks the
            // date-modified box.
            default:
                sortOptionDefaultView.setSelected(true);
                break;
            case 6:
                sortOption6View.setSelected(true);
                break;
            case 5:
                sortOption5View.setSelected(true);
                break;
            case 2:
                sortOption2View.setSelected(true);
                break;
            case 7:
                sortOption7View.setSelected(true);
                break;
            case 3:
                sortOption3View.setSelected(true);
                break;

        }

        // Sort direction does not apply to the manual and date-taken orders
        boolean enable = sortType != 0 && sortType != 4;
        // Disabled rows are also dimmed to 30% opacity. sortDescending itself is kept, so choosing
        // a key that has a direction brings back the previous direction.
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
        // The rounded background uses the current theme's background colour, read each time the
        // content is built.
        return AlbumOperationUtil.createRoundedBackground(ThemeManager.getInstance().getScheme().getBackgroundColor());
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_image_sort, null);

        // The manual row always gets its listener. Mode 0 forces the row visible; other modes
        // leave its visibility as the layout declares it.
        rootView.findViewById(R.id.dialog_image_sort_option_manual).setOnClickListener(this);

        if (mode == 0) {
            rootView.findViewById(R.id.dialog_image_sort_option_manual).setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            rootView.findViewById(R.id.dialog_image_sort_option_date_taken).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.dialog_image_sort_option_date_modified_text)).setText(R.string.image_sort_modified_label);
            ((TextView) rootView.findViewById(R.id.dialog_image_sort_option_date_taken_text)).setText(R.string.image_sort_taken_label);
        }


        rootView.findViewById(R.id.dialog_image_sort_option_date_taken).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_date_modified).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_name).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_add_time).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_add_modify).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_file_size).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_option_random).setOnClickListener(this);
        ascendingContainer = rootView.findViewById(R.id.dialog_image_sort_ascending);
        ascendingContainer.setOnClickListener(this);
        descendingContainer = rootView.findViewById(R.id.dialog_image_sort_descending);
        descendingContainer.setOnClickListener(this);
        View groupFmSort = rootView.findViewById(R.id.dialog_image_sort_group_sort);
        // The group-sort row and its divider appear only in album-image mode, with a group whose
        // album id is not TIME_ID, LABEL_ID or LOCATION_ID. The listener is attached either way.
        boolean show = false;
        if (mode == 2 && group != null && group.getAlbumId() != GroupEntity.TIME_ID &&
                group.getAlbumId() != GroupEntity.LABEL_ID && group.getAlbumId() != GroupEntity.LOCATION_ID) {
            show = true;
        }
        groupFmSort.setVisibility(show ? View.VISIBLE : View.GONE);
        groupFmSort.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_group_line).setVisibility(show ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.dialog_image_sort_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_image_sort_cancel).setOnClickListener(this);

        sortNoneView = rootView.findViewById(R.id.dialog_image_sort_checkbox_manual);
        sortOption4View = rootView.findViewById(R.id.dialog_image_sort_checkbox_date_taken);
        sortOptionDefaultView = rootView.findViewById(R.id.dialog_image_sort_checkbox_date_modified);
        sortOption5View = rootView.findViewById(R.id.dialog_image_sort_checkbox_name);
        sortOption2View = rootView.findViewById(R.id.dialog_image_sort_checkbox_add_time);
        sortOption7View = rootView.findViewById(R.id.dialog_image_sort_checkbox_add_modify);
        sortOption3View = rootView.findViewById(R.id.dialog_image_sort_checkbox_file_size);
        sortOption6View = rootView.findViewById(R.id.dialog_image_sort_checkbox_random);
        ascendingView = rootView.findViewById(R.id.dialog_image_sort_checkbox_ascending);
        descendingView = rootView.findViewById(R.id.dialog_image_sort_checkbox_descending);
        groupSortView = rootView.findViewById(R.id.dialog_image_sort_checkbox_group_fm_sort);
        // Called last, after every checkbox field is bound, so the first frame already shows the
        // loaded choice.
        updateSelection();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ImageSortDialog that = this;
        // Each option click only changes a pending field and redraws; nothing is persisted until
        // the confirm branch.
        if (id == R.id.dialog_image_sort_option_manual) {
            sortType = 0;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_date_taken) {
            sortType = 4;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_date_modified) {
            sortType = 1;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_name) {
            sortType = 5;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_add_time) {
            sortType = 2;
            updateSelection();
        }  else if (id == R.id.dialog_image_sort_option_add_modify) {
            sortType = 7;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_file_size) {
            sortType = 3;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_option_random) {
            sortType = 6;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_ascending) {
            sortDescending = false;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_descending) {
            sortDescending = true;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_group_sort) {
            // Toggles rather than sets, so a second tap switches back to saving in AppSettings.
            groupSort = !groupSort;
            updateSelection();
        } else if (id == R.id.dialog_image_sort_confirm) {
            // In album-image mode with groupSort, the pick is written to the group. Otherwise any
            // existing group override is cleared and the pick goes to the global album-image
            // settings.
            if (mode == 2) {
                boolean save = false;
                if (groupSort) {
                    // Random order is re-applied even when unchanged
                    if (sortType != group.getImageSortType() || sortDescending != group.isImageSortDesc() || sortType == 6) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDescending);
                        // The group entity is changed on the calling thread first, so the
                        // in-memory object reflects the pick at once. The database write and its
                        // DataChangeEvent then run on a pooled background thread.
                        ExecutorPools.getFiveThreadExecutor().execute(() -> {
                            MediaDatabase.getInstance().updateAlbum(that.group);
                            EventBus.getDefault().post(DataChangeEvent.of(0));
                        });
                    }
                } else {
                    // Unchecking group sort resets the group to type 0 and ascending, which the
                    // group constructor treats as no override, and saves that in the background.
                    // save is set so a DataChangeEvent is posted even when the global pair is
                    // unchanged.
                    if (group != null && group.getImageSortType() > 0) {
                        save = true;
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        ExecutorPools.getFiveThreadExecutor().execute(() -> {
                            MediaDatabase.getInstance().updateAlbum(that.group);
                            EventBus.getDefault().post(DataChangeEvent.of(0));
                        });
                    }
                    // Example: the stored type is 6 and the user confirms without changing
                    // anything. The sortType == 6 test still passes, so the settings are rewritten
                    // and a DataChangeEvent is posted, letting listeners re-apply random order.
                    if (sortType != AppSettings.getInstance().getAlbumImageSortType() || sortDescending != AppSettings.getInstance().isAlbumImageSortReverse() || sortType == 6) {
                        AppSettings.getInstance().setAlbumImageSortType(sortType);
                        AppSettings.getInstance().setAlbumImageSortReverse(sortDescending);
                        save = true;
                    }
                    if (save) {
                        EventBus.getDefault().post(DataChangeEvent.of(0));
                    }
                }
            } else if (mode == 0) {
                // Main-album mode writes the main album pair and posts SortOrderChangeEvent
                // instead of DataChangeEvent; the same rule for random applies.
                if (sortType != AppSettings.getInstance().getAlbumSortType() || sortDescending != AppSettings.getInstance().isMainAlbumSortReverse() || sortType == 6) {
                    AppSettings.getInstance().setAlbumSortType(sortType);
                    AppSettings.getInstance().setMainAlbumSortReverse(sortDescending);
                    EventBus.getDefault().post(SortOrderChangeEvent.create());
                }
            } else if (sortType != AppSettings.getInstance().getOtherAlbumSortType() || sortDescending != AppSettings.getInstance().isOtherAlbumSortReverse() || sortType == 6) {
                AppSettings.getInstance().setOtherAlbumSortType(sortType);
                AppSettings.getInstance().setOtherAlbumSortReverse(sortDescending);
                EventBus.getDefault().post(SortOrderChangeEvent.create());
            }

            // Confirm dismisses whether or not anything was saved.
            dismiss();
        } else if (id == R.id.dialog_image_sort_cancel) {
            dismiss();
        }
    }
}
