/*
 * Offers blur backgrounds through a horizontal list and a blur-strength seek bar. Cell 0 opens the
 * photo picker, cell 1 switches to a mode where each photo blurs its own image, and every later
 * cell is one of the activity's photo paths used as a shared blurred image. A choice writes the
 * path, bitmap and progress into SolnoRoConfigure, asks the activity to refreshBackground, and
 * rebinds the cells so the check marks follow the new state. applyBlurImage loads a path the same
 * way from outside the list. The seek bar stays hidden while the configure is in same-background
 * mode with no blur path.
 */
package app.solnoro.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import app.base.BasePanel;
import util.DensityUtil;

/**
 * Panel allowing user to choose a blur image for the background. Contains an
 * adapter of the photos and a SeekBar to adjust blur intensity.
 */
public class BlurPanel extends BasePanel implements SeekBarListener {

    private BlurAdapter adapter;
    private SolnoRoActivity activity;
    private CustomSeekBar seekBar;
    private SolnoRoConfigure configure;
    private BackgroundPanel callback;


    public BlurPanel(SolnoRoActivity activity, SolnoRoConfigure configure, BackgroundPanel callback) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        initViews();
    }

    /**
     * Rebuilds the list from activity.getPhotoPaths and redraws every cell.
     */
    public void refreshAdapter() {
        adapter.reloadItems();
    }

    /**
     * Update visibility and reflect current seekbar value based on configure state.
     */
    public void updateVisibility(boolean visible) {
        // The seek bar is hidden whenever isSameBg is true and no blur path is set, whatever
        // visible says. Otherwise it follows visible: true shows it, false hides it.
        int i = 0;
        if (!(configure.isSameBg() && configure.getBlurImagePath() == null)) {
            if (visible) {
                i = 1;
            } else {
                i = 0;
            }
        }

        // Before the bar becomes visible its position is restored from the configure, so it shows
        // the stored strength and not a value left from an earlier session.
        if(i != 0) {
            this.seekBar.setProgress(configure.getBlurProgress());
        }
        this.seekBar.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the blur; progress set by code is ignored here.
        if (fromUser) {
            // In per-photo mode every drag is applied. In shared-image mode the drag is applied
            // only when the background is a Bitmap, a blur path is set and the value differs. For
            // example, dragging to 40 while the stored value is 40 does nothing.
            if (!configure.isSameBg()) {
                configure.setBlurProgress(progress);
                activity.refreshBackground();
            } else if ((configure.getBgObject() instanceof Bitmap) && !TextUtils.isEmpty(configure.getBlurImagePath()) && configure.getBlurProgress() != progress) {
                configure.setBlurProgress(progress);
                activity.refreshBackground();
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
    public void refresh() {
        // The adapter does not override the payload version of onBindViewHolder, so each cell goes
        // through the full bind, which also re-evaluates its check mark.
        adapter.requestCheckRefresh();
    }

    public void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.solnoRoBlurPanel, null);
        RecyclerView recyclerView = contentView.findViewById(ResourceIds2.blurRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
         int padding = DensityUtil.dp2px(activity, 4.0F);
        // Spacing of 4 dp, converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration2(padding, true, false));
        recyclerView.setAdapter((adapter = new BlurAdapter()));
        // The seek bar is looked up in the activity's layout, not in contentView, so
        // updateVisibility works on a view outside this panel's content.
        seekBar = activity.findViewById(ResourceIds2.blurSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        adapter.reloadItems();
    }

    /**
     * The bitmap loads asynchronously, and the configure is untouched until it arrives. With
     * resetProgress true the stored progress becomes 0 and the bar is hidden. With false the
     * current bar value is kept and the bar is shown, because the path has just been set.
     */
    public void applyBlurImage(String path, boolean resetProgress) {
        ImageLoader.loadBitmap(activity, path, new CustomTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                applyBitmap((Bitmap) resource, transition);
            }

            public void applyBitmap(Bitmap resource, Transition transition) {
                // Path and bitmap are stored before progress and before refreshBackground, so the
                // refresh sees a complete state.
                configure.setBlurImagePath(path);
                configure.setBlurBg(resource);
                configure.setBlurProgress(resetProgress ? 0 : seekBar.getProgress());
                activity.refreshBackground();
                // A full reload from activity.getPhotoPaths, not the check-only rebind that list
                // clicks use.
                adapter.reloadItems();
                updateVisibility(!resetProgress);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Adapter of blur options: position 0 picks an image, position 1 blurs each
     * photo with its own image, other items are image paths.
     */
    private class BlurAdapter extends RecyclerView.Adapter {
        /**
         * Holds only the photo paths. Adapter positions are shifted by two because of the two
         * fixed cells.
         */
        private List items = new ArrayList();

        private BlurAdapter() {
        }

        private void requestCheckRefresh() {
            int size = getItemCount();
            notifyItemRangeChanged(0, size, "check");
        }

        @Override
        public int getItemCount() {
            // The count is the number of paths plus the two fixed cells; for example, three photos
            // give five cells.
            if (items == null) {
                return 2;
            }
            return items.size() + 2;
        }

        public void bindItem(BlurViewHolder holder, int position) {
            // Position 2 maps to items[0], position 3 to items[1], and so on.
            if (position > 1) {
                holder.bind(position, (String) items.get(position - 2));
                return;
            }
            // The two fixed cells are bound with a null path.
            holder.bind(position, null);
        }

        @Override
        public BlurViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BlurViewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.blurBgItem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BlurViewHolder) holder, position);
        }

        public void reloadItems() {
            // Clear and add replace the whole list, and notifyDataSetChanged redraws every cell,
            // the fixed ones included.
            items.clear();
            items.addAll(activity.getPhotoPaths());
            notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder for a blur option cell. Handles user click to pick an image,
     * blur each photo with its own image or apply the chosen image.
     */
    class BlurViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Null for cells 0 and 1; photo cells hold their path.
         */
        private String path;
        AppCompatImageView checkView;
        AppCompatImageView thumbView;

        BlurViewHolder(View itemView) {
            super(itemView);
            thumbView = (AppCompatImageView) itemView.findViewById(ResourceIds2.itemImage);
            checkView = (AppCompatImageView) itemView.findViewById(ResourceIds2.itemCheck);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, String path) {
            this.path = path;
            if (position == 0) {
                 // Fixed cells show a padded icon on a coloured background, and any image loaded
                 // into this recycled view is cleared first.
                 int padding = DensityUtil.dp2px(activity, 13.0F);
                thumbView.setPadding(padding, padding, padding, padding);
                thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                thumbView.setBackgroundColor(activity.getResources().getColor(ColorIds.itemIconBackground));
                ImageLoader.clear(activity, thumbView);
                thumbView.setImageResource(ResourceIds.icSelectPhoto);
            } else if (position == 1) {
                 int padding2 = DensityUtil.dp2px(activity, 13.0F);
                thumbView.setPadding(padding2, padding2, padding2, padding2);
                thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                thumbView.setBackgroundColor(activity.getResources().getColor(ColorIds.itemIconBackground));
                ImageLoader.clear(activity, thumbView);
                thumbView.setImageResource(ResourceIds.icBlurEachPhoto);
            } else {
                // Photo cells undo the padding, scale type and background a recycled fixed cell
                // may have set.
                thumbView.setPadding(0, 0, 0, 0);
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbView.setBackground(null);
                ImageLoader.loadImage(activity, path, thumbView);
            }
            updateCheckVisibility(position);
        }

        @Override
        public void onClick(View v) {
            // The adapter position at click time is used, not the position the cell was bound
            // with.
            int index = getAdapterPosition();
            if (index == 0) {
                // Opens the photo picker with a limit of one photo.
                PhotoSelectActivity.openActivity(activity, 51, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
            } else if (index == 1) {
                // Per-photo mode keeps the current bar value as the blur strength and records type
                // -3.
                configure.setNotSameBg();
                configure.setBlurProgress(seekBar.getProgress());
                activity.refreshBackground();
                adapter.requestCheckRefresh();
                updateVisibility(true);
                callback.setSelectedType(-3);
            } else if (path.equals(configure.getBlurImagePath())) {
                updateVisibility(true);
            } else {
                // A different image is loaded asynchronously, and the state changes only once the
                // bitmap is ready.
                ImageLoader.loadBitmap(activity, path, new CustomTarget() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        applyBitmap((Bitmap) resource, transition);
                    }

                    public void applyBitmap(Bitmap resource, Transition transition) {
                        configure.setBlurImagePath(path);
                        configure.setBlurBg(resource);
                        // Keeps the current bar value; applyBlurImage can reset it to 0 instead.
                        configure.setBlurProgress(seekBar.getProgress());
                        activity.refreshBackground();
                        adapter.requestCheckRefresh();
                        updateVisibility(true);
                        callback.setSelectedType(-3);
                    }
                });

            }
        }

        public void updateCheckVisibility(int position) {
            // Cell 0 never shows a check. Cell 1 shows one whenever isSameBg is false. A photo
            // cell shows one when its path equals the stored blur path.
            if (position == 0) {
                checkView.setVisibility(View.GONE);
            } else if (position == 1) {
                checkView.setVisibility(!configure.isSameBg() ? View.VISIBLE : View.GONE);
            } else {
                checkView.setVisibility(path.equals(configure.getBlurImagePath()) ? View.VISIBLE : View.GONE);
            }
        }

    }
}
