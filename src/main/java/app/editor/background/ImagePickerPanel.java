/*
 * Lists the editor's photo paths after a leading add-photo entry and lets one be set as the
 * FitView background bitmap. A seek bar taken from the editor's content view sets a progress value
 * for that image. Tapping entry 0 starts the photo selector. Tapping the current background image
 * only shows the seek bar. Tapping another photo loads it, stores bitmap, progress and path on the
 * view, redraws the check marks and marks tab -3. loadImage does the same load for any given path,
 * can reset progress to 0 and hide the bar, and reloads the list from the editor.
 */
package app.editor.background;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.background.BackgroundFragment;
import app.base.BasePanel;
import com.bumptech.glide.request.transition.Transition;
import imageload.ImageLoadCallback;
import listener.SeekBarListener;
import app.resources2.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import decoration.SpaceItemDecoration2;
import app.settings.ImageLoader;
import util.DensityUtil;

public class ImagePickerPanel extends BasePanel implements SeekBarListener {

    private PhotoEditorActivity activity;
    private BackgroundFragment editor;
    private ImageAdapter adapter;
    private FitView fitView;
    private CustomSeekBar seekBar;
    /**
     * Shared tab state; a photo loaded from the list marks tab -3 here.
     */
    private BackgroundTabs controller;

    public ImagePickerPanel(PhotoEditorActivity activity, BackgroundFragment editor, FitView fitView, BackgroundTabs controller) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.controller = controller;
        this.initView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags apply, and only while the background is a bitmap with a non-empty path.
        // An unchanged progress value is not set again.
        if (fromUser && this.fitView.getBgValue() instanceof Bitmap) {
            String path = this.fitView.getBgImagePath();
            if (!TextUtils.isEmpty(path) && this.fitView.getBgImageProgress() != progress) {
                this.fitView.setBgImageProgress(progress);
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
    public void onAttach(ViewGroup container) {
        super.onAttach(container);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onShow() {
        // Redraws the check marks, since the background image may have changed while the panel was
        // hidden.
        this.adapter.refreshItems();
    }

    public void initView() {
        this.rootView = this.activity.getLayoutInflater().inflate(LayoutIds.bgImagePanel, null);

        RecyclerView recyclerView = this.rootView.findViewById(ViewIds.imageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        int spacing = DensityUtil.dpToPx(this.activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(spacing, true, false));
        // The adapter is stored in the field at once, because the holder callbacks reach it
        // through that field.
        recyclerView.setAdapter(this.adapter = new ImageAdapter());

        // The seek bar is looked up in the editor's content view, not this panel's rootView, so
        // that view must already exist when the panel is built.
        this.seekBar = this.editor.getContentView().findViewById(ViewIds.bgImageSeekBar);
        this.seekBar.setOnSeekBarChangeListener(this);

        // Fills the list from the editor's paths as soon as the panel is built.
        this.adapter.reload();
    }


    private class ImageAdapter extends RecyclerView.Adapter {

        /**
         * Photo paths; the photo at index i is shown at position i + 1, because position 0 is the
         * add entry.
         */
        private List items = new ArrayList();

        ImageAdapter() {

        }

        @Override
        public int getItemCount() {
            // One slot more than the paths for the add entry, e.g. 3 paths give 4 items; a null
            // list still shows the add entry.
            return this.items == null ? 1 : this.items.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the two-argument bind is overridden, so calls with the "check" payload also
            // rebind the whole item.
            this.bindItem((ImageViewHolder) holder, position);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(activity.getLayoutInflater().inflate(LayoutIds.bgImageItem, parent, false));
        }

        // Position 0 is the entry that opens the photo picker; photos follow it.
        public void bindItem(ImageViewHolder holder, int position) {
            if (position > 0) {
                holder.bind((String) this.items.get(position - 1));
            } else {
                holder.bind(null);
            }
        }


        public void reload() {
            // Replaces the list with the editor's current paths and rebinds every item.
            this.items.clear();
            this.items.addAll(editor.getPhotoPaths());
            notifyDataSetChanged();
        }

        private void refreshItems() {
            // Covers every position, including the add entry, so each check mark is worked out
            // again from the view's current path.
            notifyItemRangeChanged(0, this.getItemCount(), "check");
        }
    }


    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Null for the add entry at position 0; otherwise the photo path this item shows.
         */
        private String path;

        AppCompatImageView thumbView;
        AppCompatImageView checkView;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(ViewIds.imageView);
            this.checkView = itemView.findViewById(ViewIds.checkMark);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Entry 0 opens the photo selector, allowing one photo.
            if (this.getAdapterPosition() == 0) {
                PhotoSelectActivity.startForResult(editor, 51, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
            } else if (this.path.equals(fitView.getBgImagePath())) {
                ImagePickerPanel.this.setSeekBarVisible(true);
            } else {
                ImageLoader.load(activity, this.path, new ImageLoadCallback() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Object resource, Transition dataSource) {
                        this.applyBitmap((Bitmap) resource, dataSource);
                    }

                    public void applyBitmap(Bitmap bitmap, Transition dataSource) {
                        fitView.setBgBitmap(bitmap);
                        // A newly tapped photo takes the seek bar's current value instead of being
                        // reset to 0.
                        fitView.setBgImageProgress(seekBar.getProgress());
                        fitView.setBgImagePath(ImageViewHolder.this.path);
                        // Rebinds all items so the check mark moves to this photo.
                        adapter.refreshItems();
                        setSeekBarVisible(true);
                        controller.setCurrentTabAndRefresh(-3);
                    }
                });
            }
        }


        public void bind(String path) {
            this.path = path;
            if (path == null) {
                // 13dp padding keeps the add icon smaller than a photo thumbnail in the same cell.
                int padding = DensityUtil.dpToPx(activity, 13);
                this.thumbView.setPadding(padding, padding, padding, padding);
                this.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.thumbView.setBackgroundColor(activity.getResources().getColor(ColorIds.placeholderBackground));
                ImageLoader.clear(activity, this.thumbView);
                this.thumbView.setImageResource(DrawableIds.addPhotoIcon);
            } else {
                this.thumbView.setPadding(0, 0, 0, 0);
                this.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Removes the placeholder background a recycled add-entry view may still have.
                this.thumbView.setBackground(null);
                ImageLoader.loadInto(activity, path, thumbView);
            }
            // Every bind resets the check mark, since recycled views keep the state of their last
            // item.
            updateCheck();
        }

        public void updateCheck() {
            // The check shows only on the item whose path equals the view's background image path;
            // the add entry never shows it.
            if (this.path == null) {
                this.checkView.setVisibility(View.GONE);
            } else {
                if (this.path.equals(fitView.getBgImagePath())) {
                    this.checkView.setVisibility(View.VISIBLE);
                } else {
                    this.checkView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setSeekBarVisible(boolean visible) {
        // Shown only if the view has an image path. The bar is first set to the view's stored
        // progress, so it matches the current image.
        boolean visibility = this.fitView.getBgImagePath() != null && visible;
        if (visibility) {
            this.seekBar.setProgress(this.fitView.getBgImageProgress());
        }
        this.seekBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void loadImage(String path, boolean resetProgress) {
        ImageLoader.load(this.activity, path, new ImageLoadCallback() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Object resource, Transition dataSource) {
                this.applyBitmap((Bitmap) resource, dataSource);
            }

            public void applyBitmap(Bitmap bitmap, Transition dataSource) {
                fitView.setBgBitmap(bitmap);
                // resetProgress true stores 0 and then hides the bar; false keeps the bar's value
                // and shows it.
                fitView.setBgImageProgress(resetProgress ? 0 : seekBar.getProgress());
                fitView.setBgImagePath(path);
                // Reloads the paths from the editor, not just the check marks, so the list is
                // rebuilt around the new image.
                adapter.reload();
                setSeekBarVisible(!resetProgress);
            }
        });
    }
}
