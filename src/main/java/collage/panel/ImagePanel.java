/*
 * Lists the collage's photos as background choices and drives a shared seek bar that adjusts the
 * progress value of an image background. A leading entry in the list opens the photo picker.
 * Tapping another photo loads its bitmap, sets it as the collage background with its path and the
 * seek bar's current progress, refreshes the check marks and reports -3 to the tab panel; tapping
 * the photo already in use only shows the seek bar. loadPhoto applies a given path in the same
 * way, but with isFirst it starts progress at 0 and keeps the seek bar hidden. The seek bar lives
 * in the activity's layout, not in this panel's view.
 */
package collage.panel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.settings.ImageLoader;
import com.bumptech.glide.request.transition.Transition;
import imageload.ImageLoadCallback;
import res.R;
import listener.SeekBarListener;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePanel extends BasePanel implements SeekBarListener {
    /**
     * Seek bar taken from the activity's layout; this panel listens to it and sets its progress.
     */
    private CustomSeekBar seekBar;
    private CollageActivity activity;
    private CollageParentView parentView;
    private CollageTabPanel listener;
    private ImageAdapter adapter;

    public ImagePanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel listener) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.listener = listener;
        setupViews();
    }

    public void refreshList() {
        adapter.reload();
    }

    public void updateSeekBar(boolean show) {
        // The seek bar shows only when show is true and the collage has a path; the progress is
        // synced from the collage first, so a call with false only hides it.
        boolean has = parentView.getPath() != null && show;
        if (has) seekBar.setProgress(parentView.getProgress());
        seekBar.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        if (byUser) {
            // Moves by the user change progress only for a bitmap background with a non-empty
            // path, and an unchanged value is not written again; calls where byUser is false are
            // ignored.
            if (parentView.getBgContent() instanceof Bitmap && !TextUtils.isEmpty(parentView.getPath())) {
                if (parentView.getProgress() != progress)
                    parentView.setProgress(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onShow() {
        // Rebinds every row, including the picker entry, so the selection marks match the
        // collage's current path.
        adapter.notifyCheckChanged();
    }

    public void setupViews() {
        panelView = activity.getLayoutInflater().inflate(R.layout.image_panel_view, null);
        RecyclerView recyclerView = panelView.findViewById(R.id.recycler_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        int space = DensityUtil.dp(activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setAdapter(adapter = new ImageAdapter());
        // The seek bar is looked up in the activity, so it must already exist in the activity's
        // layout when this panel is built.
        seekBar = activity.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        adapter.reload();
    }

    public void loadPhoto(final String path, final boolean isFirst) {
        ImageLoader.loadBitmap(this.activity, path, new ImageLoadCallback() {
            @Override
            public void onImageFailed(Drawable error) {
            }

            @Override
            public void onImageReady(Object resource, Transition dataSource) {
                Bitmap bitmap = (Bitmap) resource;
                parentView.setImage(bitmap);
                // A first load starts progress at 0; later loads carry over the seek bar's current
                // value.
                parentView.setProgress(isFirst ? 0 : seekBar.getProgress());
                parentView.setPath(path);
                // Paths are reloaded from the activity before the marks update, unlike a tap in
                // the list, which only re-marks rows.
                adapter.reload();
                updateSeekBar(!isFirst);
            }
        });
    }

    private class ImageAdapter extends RecyclerView.Adapter {
        /**
         * Photo paths from the activity; adapter position p shows items[p-1] because position 0 is
         * the picker entry.
         */
        private List<String> items = new ArrayList<>();

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        // One extra leading item opens the photo picker
        @Override
        public int getItemCount() {
            // With a null list only the picker entry remains, so the count is never below 1.
            if (items == null) return 1;
            return items.size() + 1;
        }

        public void bindItem(ImageHolder holder, int position) {
            // Position 0 binds null, which ImageHolder draws as the picker entry; position 3, for
            // example, shows items.get(2).
            if (position > 0) {
                holder.bindPath(items.get(position - 1));
            } else {
                holder.bindPath(null);
            }
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.photo_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageHolder) holder, position);
        }

        public void reload() {
            items.clear();
            // Each reload replaces the whole list with the paths the activity collects at that
            // moment.
            items.addAll(activity.collectPhotoPaths());
            notifyDataSetChanged();
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Path bound to this row; null for the picker entry.
         */
        private String path;
        AppCompatImageView photo;
        AppCompatImageView selectedMark;

        ImageHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.item_image);
            selectedMark = view.findViewById(R.id.item_selected_mark);
            view.setOnClickListener(this);
        }

        // A null path shows the photo picker entry
        public void bindPath(String path) {
            this.path = path;
            if (path == null) {
                // The picker entry uses a padded, stretched icon on a tinted background, while
                // photo rows reset padding, scale type and background, so a recycled picker row
                // does not keep its style.
                int dp = DensityUtil.dp(activity, 13);
                photo.setPadding(dp, dp, dp, dp);
                photo.setScaleType(ImageView.ScaleType.FIT_XY);
                photo.setBackgroundColor(activity.getResources().getColor(R.color.picker_item_bg_color));
                ImageLoader.showPlaceholder(activity, photo);
                photo.setImageResource(R.drawable.picker_ic_take_photo);
            } else {
                photo.setPadding(0, 0, 0, 0);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setBackground(null);
                ImageLoader.loadInto(activity, path, photo);
            }
            updateSelected();
        }

        @Override
        public void onClick(View v) {
            // Position 0 is the picker entry; returning here keeps its null path from being used
            // below.
            if (getAdapterPosition() == 0) {
                PhotoSelectActivity.openPhotoSelect(activity, 51, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                return;
            }
            // Tapping the current photo only reveals the seek bar; any other photo is loaded and
            // applied first, and a failed load changes neither the background nor the marks.
            if (path.equals(parentView.getPath())) {
                updateSeekBar(true);
            } else {
                ImageLoader.loadBitmap(activity, path, new ImageLoadCallback() {
                    @Override
                    public void onImageFailed(Drawable error) {
                    }

                    @Override
                    public void onImageReady(Object resource, Transition dataSource) {
                        Bitmap bitmap = (Bitmap) resource;
                        parentView.setImage(bitmap);
                        // The new photo takes the seek bar's current progress rather than
                        // resetting it.
                        parentView.setProgress(seekBar.getProgress());
                        parentView.setPath(path);
                        adapter.notifyCheckChanged();
                        updateSeekBar(true);
                        // -3 is the index this list reports to the tab panel after a new photo is
                        // applied.
                        listener.refreshPanels(-3);
                    }
                });
            }
        }

        public void updateSelected() {
            // Only a row with a non-null path equal to the collage's path shows the mark, so the
            // picker entry never shows it.
            if (path == null) {
                selectedMark.setVisibility(View.GONE);
                return;
            }
            if (path.equals(parentView.getPath())) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }
    }
}
