/*
 * Shows the media items of one group as a grid of checkable cells. It keeps its own
 * SelectionManager2 in step with taps, long presses and finger slides across the grid. setItems
 * copies the data in, and a full bind loads a thumbnail, a duration and a name. A "check" payload
 * only re-applies selection state, which refreshChecks sends out after every change of select mode
 * or selection. bindViews must run before any slide or long press, because it wires the sliding
 * layout to this adapter and its selection manager and supplies the RecyclerView used to find
 * visible cells.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GridSpanProvider;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import app.imageload.ImageLoaderUtil;
import res.Ids;
import res.Strings;
import util.FileUtil;
import app.gallery.core.FileUtils;
import app.gallery.core.TimeUtil;
import util.ToastUtils;
import view.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends HeaderAdapter implements GridSpanProvider, SlidingSelectLayout.SlidingSelectListener {
    private final BaseActivity activity;
    private final GroupEntity group;
    /**
     * The adapter owns this list and setItems copies into it, but getItems and getImages hand out
     * the live list itself.
     */
    private final List items = new ArrayList<>();
    private final SelectionManager2 selectionManager;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Set by a long press that opens select mode and cleared when a slide begins; while it is
     * true, updateSlideRange leaves the start cell alone.
     */
    private boolean sliding;
    private int slideStart;
    /**
     * slideStart and targetSelected are written by onSlideBegin and read by updateSlideRange for
     * the rest of the slide.
     */
    private boolean targetSelected = false;


    public ImageGridAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = new SelectionManager2();
    }

    public void bindViews(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setSlidingListener(this);
            // The selection manager is attached to the same sliding layout that reports slides to
            // this adapter.
            selectionManager.attachTo(slidingLayout);
        }
        if (recyclerView == null) {
            // With no RecyclerView given, it is looked up inside the sliding layout, so at least
            // one of the two must already be set.
            this.recyclerView = this.slidingLayout.findViewById(Ids.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public void setAllSelected(boolean all) {
        // Select mode is switched on first, so both true and false leave the adapter in select
        // mode.
        if (!selectionManager.isSelectMode()) selectionManager.setSelectMode(true);
        if (!all) {
            selectionManager.clearSelection();
        } else {
            selectionManager.selectAll(items);
        }
        refreshChecks();
    }

    public int indexOfItem(ImageEntity entity) {
        // Scans the list with equals and returns the index of the first match, or -1 when nothing
        // matches or the list is empty.
        int idx = -1;
        for (Object o : items) {
            idx++;
            if (((ImageEntity) o).equals(entity)) return idx;
        }
        return -1;
    }

    public List getItems() {
        return items;
    }

    public SelectionManager2 getSelectionManager() {
        return selectionManager;
    }

    public void refreshChecks() {
        // The "check" payload makes bindContent skip the full bind and only re-run refreshState,
        // so thumbnails are not loaded again.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void releaseHolder(HeaderAdapter.HeaderViewHolder holder) {
        if (holder instanceof ImageGridAdapter.ImageHolder) {
            ImageGridAdapter.ImageHolder hl = (ImageGridAdapter.ImageHolder) holder;
            ImageLoaderUtil.clearImage(activity, hl.cell);
        }
    }

    public void setItems(List data) {
        items.clear();
        items.addAll(data);
        // The selection manager is only told about the new data while select mode is on.
        if (selectionManager.isSelectMode()) {
            selectionManager.updateItems(data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getContentCount() {
        return items.size();
    }

    @Override
    public void bindContent(HeaderAdapter.HeaderViewHolder holder, int position, List payloads) {
        ImageGridAdapter.ImageHolder hl = (ImageGridAdapter.ImageHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            hl.bind((ImageEntity) items.get(position));
        }
        // refreshState runs for both full and payload binds; on a full bind, bind has already
        // called it once.
        hl.refreshState();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((HeaderAdapter.HeaderViewHolder) holder);
    }

    @Override
    public HeaderAdapter.HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Every cell is a CheckableImageView built in code with no layout resource, and the view
        // type is not used.
        CheckableImageView view = new CheckableImageView(parent.getContext());
        return new ImageGridAdapter.ImageHolder(view);
    }

    public void enterSelection() {
        selectionManager.setSelectMode(true);
        refreshChecks();
    }

    public void exitSelection() {
        selectionManager.setSelectMode(false);
        refreshChecks();
    }

    // The names the album grid screen (AlbumImageMenuActivity) uses.

    public SelectionManager2 getSelector() {
        return selectionManager;
    }

    public void enterSelectMode() {
        enterSelection();
    }

    public void exitSelectMode() {
        exitSelection();
    }

    public List getImages() {
        return items;
    }

    public void setImages(List images) {
        setItems(images);
    }

    public int getImageCount() {
        return items.size();
    }

    public void notifySelectChanged() {
        refreshChecks();
    }

    /** The column count changed: the cells are laid out again at their new size. */
    public void notifyViewSizeChanged() {
        // A full rebind, because every cell has to be measured again at the new column count.
        notifyDataSetChanged();
    }

    @Override
    public void updateSlideRange(int start, int end) {
        // Slides do nothing outside select mode or before the RecyclerView has a layout manager.
        if (!selectionManager.isSelectMode()) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        boolean selectRange = false;
        // Example: with slideStart 5, start 2 and end 8, positions 2 to 4 get the opposite of
        // targetSelected and positions 5 to 8 get targetSelected. When start is greater than end,
        // positions above slideStart are the ones that get the opposite.
        for (int pos = min; pos <= max; pos++) {
            // positions moving away from the slide start take the opposite of the target state
            if (pos < slideStart && start < end) {
                selectRange = !targetSelected;
            } else if (pos > slideStart && start > end) {
                selectRange = !targetSelected;
            } else {
                selectRange = targetSelected;
            }
            // The start cell is skipped while sliding is set, because the long press that opened
            // select mode has already selected it.
            if (sliding && pos == slideStart) {
                continue;
            }
            View view = lm.findViewByPosition(pos);
            // Positions with no attached view are passed over; only visible cells are changed
            // here.
            if (view == null) continue;
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            if (vh instanceof ImageGridAdapter.ImageHolder) {
                ((ImageGridAdapter.ImageHolder) vh).setChecked(selectRange);
            }
        }
        // The view at end is set once more, using the value computed for the last position in the
        // loop, which is max.
        View view = lm.findViewByPosition(end);
        if (view != null) {
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
            if (vh instanceof ImageGridAdapter.ImageHolder) {
                ((ImageGridAdapter.ImageHolder) vh).setChecked(selectRange);
            }
        }
    }

    @Override
    public void onSlideFinish() { }

    @Override
    public void onSlideBegin(int startPosition) {
        // The new slide will select when the start cell is unselected and unselect when it is
        // selected. If the start cell has no visible view, targetSelected keeps its value from the
        // previous slide.
        sliding = false;
        this.slideStart = startPosition;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        View view = lm.findViewByPosition(startPosition);
        if (view == null) return;
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
        if (vh instanceof ImageGridAdapter.ImageHolder) {
            targetSelected = !((ImageGridAdapter.ImageHolder) vh).cell.isSelected();
        }
    }

    private class ImageHolder extends HeaderAdapter.HeaderViewHolder implements CheckableImageView.CheckListener {

        CheckableImageView cell;

        ImageEntity image;

        ImageHolder(View view) {
            super(view);
            cell = (CheckableImageView) view;
            cell.setCheckListener(this);
        }

        @Override
        public void onLongPress(boolean checkBox) {
            cell.stopAnimation();
            // Any long press turns sliding selection on in the layout, whether or not select mode
            // was already on.
            slidingLayout.setSlidingEnabled(true);
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                sliding = true;
                // The first long press both opens select mode and selects the pressed item, then
                // refreshes every cell so the check boxes appear.
                selectionManager.setItemSelected(image, true);
                refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    final ImageHolder self = this;
                    // The position is read at press time, and the smooth scroll to it starts 500
                    // milliseconds later.
                    recyclerView.postDelayed(() -> self.getOuter().recyclerView.smoothScrollToPosition(position), 500);
                }
            } else {
                // Once select mode is on, a long press simply toggles this cell.
                setChecked(!cell.isSelected());
            }
        }

        @Override
        public void onClick(boolean checkBox) {
            if (selectionManager.isSelectMode()) {
                if (checkBox) {
                    ((BasePreviewActivity) activity).openSelectPreview(items, getAdapterPosition(), selectionManager);
                    return;
                }
                cell.stopAnimation();
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // Any other tap in select mode scrolls the cell into view and toggles it.
                setChecked(!cell.isSelected());
            } else {
                // Preview opens only when the item has a non-empty path to a readable file;
                // otherwise a "media not found" toast is shown.
                if (!TextUtils.isEmpty(image.getData()) && FileUtil.isFileReadable(image.getData())) {
                    ((BasePreviewActivity) activity).openPreview(items, getAdapterPosition(), group);
                } else {
                    ToastUtils.showBottomToastRes(activity, Strings.media_not_found);
                }
            }
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoaderUtil.loadThumbnail(activity, image, cell);
            if (!image.isImageType()) {
                cell.setDurationText(TimeUtil.formatDuration(image.getDuration()));
            } else {
                cell.setDurationText("");
            }
            cell.setNameText(FileUtils.getDisplayName(image));
            refreshState();
        }

        void setChecked(boolean checked) {
            // The manager, the cell and a "check" payload update are kept in step, so a later
            // rebind shows the same state.
            selectionManager.setItemSelected(image, checked);
            cell.setSelected(checked);
            notifyItemChanged(getAdapterPosition(), "check");
        }

        void refreshState() {
            // Names are shown only below five columns: four columns show the title, five or more
            // hide it.
            cell.setTitleVisible(ViewSettings.getInstance().getColumnCount() < 5);
            if (selectionManager.isSelectMode()) {
                cell.setSelectable(true);
                boolean checked = selectionManager.isItemSelected(image);
                cell.setSelected(checked);
            } else {
                cell.setSelectable(false);
                // Outside select mode every cell is drawn unselected, whatever the manager still
                // holds.
                cell.setSelected(false);
            }
        }

        private ImageGridAdapter getOuter() {
            // Lets the delayed scroll lambda reach the adapter's RecyclerView through this holder.
            return ImageGridAdapter.this;
        }
    }

    @Override
    public String getSectionName(int position) {
        // Any exception, such as a position outside the list, is swallowed, and an empty section
        // name is returned.
        try {
            if (!items.isEmpty()) {
                String name = ((ImageEntity) items.get(position)).getPath2();
                return TextUtils.isEmpty(name) ? "" : name;
            }
        } catch (Exception e) {
            
        }
        return "";
    }

    @Override
    public void onSectionScrollEnd(int position) {
    }
}
