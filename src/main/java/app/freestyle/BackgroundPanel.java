/*
 * Shows a horizontal list of background images for the freestyle editor, with an add tile first
 * and a seek bar for the chosen background's progress. The adapter takes its paths from
 * activity.getBackgroundPaths(): position 0 is the add tile and position n shows path n-1.
 * Choosing a path loads its bitmap asynchronously through ImageLoader. The callback then writes
 * the bitmap, progress and path into FreestyleParentView in that order, refreshes the check marks
 * and shows the seek bar. The seek bar is visible only while parentView has a background path, and
 * user drags write the progress back to parentView.
 */
package app.freestyle;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration2;
import imageload.ImageLoadCallback;
import com.bumptech.glide.request.transition.Transition;
import app.base.BasePanel;
import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import listener.SeekBarListener;
import app.settings.ImageLoader;
import util.DensityUtil;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPanel extends BasePanel implements SeekBarListener {
    private FreestyleActivity activity; // Activity 引用
    private FreestyleParentView parentView; // FreestyleParentView 引用
    /**
     * Told setPageState(-3) after a list item's background has been applied.
     */
    private FreestyleTabPanel styleCallback;
    private CustomSeekBar seekBar; // 背景图调节器
    private BackgroundAdapter adapter; // 背景图列表

    public BackgroundPanel(FreestyleActivity activity, FreestyleParentView parentView,FreestyleTabPanel callback) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.styleCallback=callback;
        // Must run after activity and parentView are assigned, because it inflates through the
        // activity and reloads items from activity.getBackgroundPaths().
        initViews();
    }

    /**
     * Re-reads the whole path list from the activity and rebinds every row; call it after the
     * activity's list of backgrounds changes.
     */
    public void reloadBackgrounds() {
        adapter.reloadItems();
    }

    /**
     * The request is ANDed with having a path, so show=true with a null background path still
     * gives GONE. Progress is copied from parentView before the bar is revealed so it never shows
     * a stale value.
     */
    public void updateSeekBarVisibility(boolean show) {
        boolean hasPath = parentView.getBackgroundPath() != null;
        show = hasPath && show;
        if (show) {
            seekBar.setProgress(parentView.getBackgroundProgress());
        }
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes back only for user drags, only when the background content is a Bitmap with a
        // non-empty path, and only when the value actually differs, which skips redundant
        // setBackgroundProgress calls.
        if (fromUser
                && parentView.getBackgroundContent() instanceof Bitmap
                && !TextUtils.isEmpty(parentView.getBackgroundPath())
                && parentView.getBackgroundProgress() != progress) {
            parentView.setBackgroundProgress(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        super.attachView(viewGroup);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void refresh() {
        // Refresh only rebinds rows for their check state; it does not re-read the path list.
        adapter.notifyCheckChanged();
    }

    public void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.backgroundPanel, null);
        RecyclerView backgroundRecycler = (RecyclerView) panelView.findViewById(ResourceIds2.backgroundRecycler);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // A 4dp gap converted to pixels for the current screen density.
        int spacing = DensityUtil.dp2px(activity, 4.0f);
        backgroundRecycler.addItemDecoration(new SpaceItemDecoration2(spacing, true, false));
        this.adapter = new BackgroundAdapter();
        backgroundRecycler.setAdapter(this.adapter);
        // The seek bar is looked up in the activity's view tree, not in panelView, so it must
        // already exist there when this panel is built. Otherwise seekBar is null and the next
        // line throws.
        seekBar = activity.findViewById(ResourceIds2.backgroundSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        adapter.reloadItems();
    }

    /**
     * Applies a background from a path outside the list. With resetProgress true the progress
     * becomes 0 and the seek bar stays hidden; with false the current bar value is kept and the
     * bar is shown. The list is fully reloaded because the path set may have changed.
     */
    public void loadBackground(final String str, final boolean resetProgress) {
        ImageLoader.loadBitmap(this.activity, str, new ImageLoadCallback() {

            @Override
            public void onLoadCleared(Drawable drawable) {

            }

            @Override
            public void onResourceReady(Object obj, Transition loader) {
                // The cast assumes loadBitmap always delivers a Bitmap.
                Bitmap bitmap = (Bitmap) obj;
                parentView.setBackgroundBitmap(bitmap);
                parentView.setBackgroundProgress(resetProgress ? 0 : seekBar.getProgress());
                parentView.setBackgroundPath(str);
                adapter.reloadItems();
                updateSeekBarVisibility(!resetProgress);
            }
        });
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView imageView;
        AppCompatImageView checkView;
        private String path;

        BackgroundViewHolder(View view) {
            super(view);
            this.imageView = (AppCompatImageView) view.findViewById(ResourceIds2.backgroundImage);
            this.checkView = (AppCompatImageView) view.findViewById(ResourceIds2.backgroundCheck);
            view.setOnClickListener(this);
        }

        /**
         * A null path marks the add tile: 13dp padding, FIT_XY, the add-item background colour and
         * the add icon. A real path resets padding and background, because a recycled holder may
         * previously have been the add tile.
         */
        public void bindPath(String str) {
            this.path = str;
            if (str == null) {
                int padding = DensityUtil.dp2px(activity, 13.0f);
                this.imageView.setPadding(padding, padding, padding, padding);
                this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.imageView.setBackgroundColor(activity.getResources().getColor(ColorIds.addItemBackground));
                // Clears whatever the loader placed or is placing into this view before the icon
                // is set, since this holder may last have shown a path image.
                ImageLoader.clear(activity, this.imageView);
                this.imageView.setImageResource(ResourceIds.addImageIcon);
            } else {
                this.imageView.setPadding(0, 0, 0, 0);
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.imageView.setBackground(null);
                ImageLoader.loadImage(activity, this.path, this.imageView);
            }
            updateCheckState();
        }

        @Override
        public void onClick(View view) {
            // The first position opens the photo picker limited to one photo.
            if (getAdapterPosition() == 0) {
                PhotoSelectActivity.openActivity(activity, 51, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
            } else if (path.equals(parentView.getBackgroundPath())) {
                updateSeekBarVisibility(true);
            } else {
                // Unlike loadBackground, this keeps the current seek bar value and only refreshes
                // check marks, because the path list itself has not changed.
                ImageLoader.loadBitmap(activity, this.path, new ImageLoadCallback() {

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }
                    @Override
                    public void onResourceReady(Object obj, Transition loader) {
                        Bitmap bitmap = (Bitmap) obj;
                        parentView.setBackgroundBitmap(bitmap);
                        parentView.setBackgroundProgress(seekBar.getProgress());
                        parentView.setBackgroundPath(path);
                        adapter.notifyCheckChanged();
                        updateSeekBarVisibility(true);
                        styleCallback.setPageState(-3);
                    }
                });
            }
        }

        /**
         * The check mark shows only when this holder's path equals parentView's background path;
         * the add tile (null path) is never checked.
         */
        public void updateCheckState() {
            if (path == null) {
                this.checkView.setVisibility(View.GONE);
            } else if (path.equals(parentView.getBackgroundPath())) {
                this.checkView.setVisibility(View.VISIBLE);
            } else {
                this.checkView.setVisibility(View.GONE);
            }
        }
    }

    private class BackgroundAdapter extends RecyclerView.Adapter {
        private List<String> paths;

        BackgroundAdapter() {
            this.paths = new ArrayList();
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new BackgroundViewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.backgroundItem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((BackgroundViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            // One extra slot for the add tile, so an empty path list still yields one item.
            return this.paths == null ? 1 : this.paths.size() + 1;
        }

        public void reloadItems() {
            this.paths.clear();
            // Replaces the list contents rather than appending, so repeated reloads do not
            // duplicate entries.
            this.paths.addAll(activity.getBackgroundPaths());
            notifyDataSetChanged();
        }

        public void bindItem(BackgroundViewHolder backgroundViewHolder, int i) {
            // Shifts by one for the add tile: position 3 binds paths.get(2).
            if (i > 0) {
                backgroundViewHolder.bindPath(paths.get(i - 1));
            } else {
                backgroundViewHolder.bindPath(null);
            }
        }

        private void notifyCheckChanged() {
            // Marks every row, the add tile included, as changed with a "check" payload so each is
            // rebound and its check mark follows the new background path.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }
}
