/*
 * Backs a selectable grid of image cells grouped under headers, where items mixes headers and
 * images while displayItems keeps only the images used to open previews. Selection lives in
 * SelectionManager2: taps, header check boxes and drag gestures all write through it, and cells
 * and headers read their checked state back from it. SlidingSelectLayout reports drags through the
 * listener methods, and onRangeSelected repaints the cells between the old and new ends of a drag.
 * attachLayout connects that layout, and setItems loads data and rebuilds the images-only list.
 * When a cell's selection changes, its header is rebound with a "check" payload so the header's
 * select-all box follows.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.FileUtils;
import app.gallery.core.TimeUtil;
import app.imageload.ImageLoaderUtil;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import view.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends BaseImageAdapter implements SlidingSelectLayout.SlidingSelectListener {
    private final BaseActivity activity;
    private final SelectionManager2 selectionManager;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Rebuilt only in setItems, so it mirrors items as of the last setItems call.
     */
    private List displayItems = new ArrayList<>();
    /**
     * The state a drag applies, set in onSelectionBegin to the opposite of the start cell's
     * current state.
     */
    private boolean selectTarget = false;
    /**
     * Reset to false in onSelectionBegin; while true, the range loop skips the drag's start cell.
     */
    private boolean dragActive;
    /**
     * Adapter position where the current drag started, used to decide which side of it a cell lies
     * on.
     */
    private int dragPosition;


    public ImageSelectAdapter(BaseActivity activity, RecyclerView recyclerView, SelectionManager2 selectionManager) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
    }

    private List collectVisibleItems() {
        List result = new ArrayList<>();
        // Keeps only the image entries, dropping the group headers; this list backs preview
        // opening.
        for (Object item : items) {
            if (!((BaseImageEntity) item).isGroup()) {
                result.add((ImageEntity) item);
            }
        }
        return result;
    }


    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageGroupViewHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.imageGroupHeader, viewGroup, false));
    }

    /**
     * When recyclerView is null the list is looked up inside the sliding layout, so that case
     * needs a sliding layout passed now or earlier.
     */
    public void attachLayout(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            slidingSelectLayout.setSelectListener(this);
            selectionManager.attachSlidingLayout(slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = slidingLayout.findViewById(ResourceIds2.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }


    @Override
    public void onRangeSelected(int start, int end) {
        // Drags only change cells while the manager is in select mode.
        if (selectionManager.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int min = Math.min(start, end);
                int max = Math.max(start, end);
                boolean selected = false;
                // Cells on the far side of the start are set to the drag's target and cells on the
                // near side are reverted. For example, with the start at 5 and selectTarget true,
                // a range from 3 to 7 leaves 3 and 4 false and sets 5 to 7 true, while a range
                // from 7 to 3 sets 3 to 5 true and 6 and 7 false.
                for (int position = min; position <= max; position++) {
                    if (position < dragPosition && start < end) {
                        selected = !selectTarget;
                    } else if (position <= dragPosition || start <= end) {
                        selected = selectTarget;
                    } else {
                        selected = !selectTarget;
                    }
                    // Only cells with an attached view and an image holder change; setChecked also
                    // records the choice in the manager, so positions without a view keep their
                    // previous selection.
                    if (!dragActive || position != dragPosition) {
                        View itemView = layoutManager.findViewByPosition(position);
                        if (itemView != null) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                            if (holder instanceof ImageViewHolder) {
                                ((ImageViewHolder) holder).setChecked(selected);
                            }
                        }
                    }
                }
                // The new end cell is set again after the loop, using the last state the loop
                // computed.
                View endView = layoutManager.findViewByPosition(end);
                if (endView != null) {
                    RecyclerView.ViewHolder endHolder = recyclerView.getChildViewHolder(endView);
                    if (endHolder instanceof ImageViewHolder) {
                        ((ImageViewHolder) endHolder).setChecked(selected);
                    }
                }
            }
        }
    }


    @Override
    public void onSelectionStart() {
    }

    @Override
    public void onSelectionBegin(int position) {
        // Each new drag starts with the start cell not skipped.
        dragActive = false;
        dragPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                if (holder instanceof ImageViewHolder) {
                    // If the start position has no view or is a header, selectTarget keeps its
                    // value from the previous drag.
                    selectTarget = !((ImageViewHolder) holder).cell.isSelected();
                }
            }
        }
    }

    // header rows: header height plus item decorations; image cells: one column's width
    @Override
    public int getFlags(RecyclerView recyclerView, int position) {
        if (isHeaderType(position)) {
            int childCount = recyclerView.getChildCount();
            int decorationHeight = 0;
            if (childCount > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(childAt == null || layoutManager == null)) {
                    decorationHeight = layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt);
                }
            }
            return (int) (((float) decorationHeight) + activity.getResources().getDimension(DimenRes.groupHeaderHeight));
        }
        // For a 1080 px wide list with 4 columns this returns 270.
        return recyclerView.getWidth() / ViewSettings.getInstance().getColumnCount();
    }

    @Override
    public void onSelectionEnd(int position) {
    }


    @Override
    public List getImageEntities() {
        // Returns the images-only list built by setItems, not the mixed list.
        return displayItems;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            // Only image cells release their thumbnail; header holders need nothing cleared.
            ImageLoaderUtil.clearImage(activity, imageViewHolder.cell);
        }
    }

    @Override
    public void bindImageViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        if (payloads == null || payloads.isEmpty()) {
            // A non-empty payload, such as the "check" sent by setChecked, only refreshes the
            // checked state instead of reloading the thumbnail.
            imageViewHolder.bind((ImageEntity) items.get(position));
        } else {
            imageViewHolder.refreshCheck();
        }
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        ImageGroupViewHolder imageGroupViewHolder = (ImageGroupViewHolder) viewHolder;
        if (payloads == null || payloads.isEmpty()) {
            // The "check" payload from setChecked takes the else branch, so the header only
            // recomputes its select-all box.
            imageGroupViewHolder.bind((ImageGroupEntity) items.get(position));
        } else {
            imageGroupViewHolder.updateCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Cells are built in code as CheckableImageView rather than inflated from a layout.
        return new ImageViewHolder(new CheckableImageView(viewGroup.getContext()));
    }

    public void setItems(List imageEntities) {
        items.clear();
        items.addAll(imageEntities);
        // Rebuilt here so the preview list matches the new items.
        displayItems = collectVisibleItems();
        notifyDataSetChanged();
    }

    private class ImageGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageGroupEntity group;
        TextView nameView;
        ColorImageView checkView;

        ImageGroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds2.groupTitle);
            checkView = itemView.findViewById(ResourceIds2.groupCheck);
            checkView.setLinkedView(itemView.findViewById(ResourceIds2.groupCheckFrame));
            checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity entity) {
            group = entity;
            nameView.setText(entity.getTitle());
            updateCheck();
        }

        void updateCheck() {
            checkView.setVisibility(View.VISIBLE);
            // The box is checked only when the manager reports every image of the group as
            // selected.
            boolean selected = selectionManager.isAllSelected(group.getImages());
            checkView.setSelected(selected);
        }

        @Override
        public void onClick(View view) {
            // The new state is the opposite of the box's current state and is applied to all
            // images in the group at once.
            boolean selected = !view.isSelected();
            selectionManager.selectAll(group.getImages(), selected);
            view.setSelected(selected);
            refreshSelection();
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements CheckableImageView.CheckListener {
        ImageEntity image;
        CheckableImageView cell;

        ImageViewHolder(View itemView) {
            super(itemView);
            cell = (CheckableImageView) itemView;
            cell.setCheckable(true);
            cell.setCheckListener(this);
        }

        @Override
        public void onSlideStart(boolean isSelect) {
            // Needs a sliding layout from attachLayout; it tells the layout a slide has begun and
            // toggles the touched cell.
            slidingLayout.setSliding(true);
            setChecked(!cell.isSelected());
        }

        @Override
        public void onItemClick(boolean isPreviewMode) {
            List list;
            if (isPreviewMode) {
                // Preview opens over the image entries only, without the group headers.
                list = getImageEntities();
                ((BasePreviewActivity) activity).openSelectPreview(list, list.indexOf(image), selectionManager);
                return;
            }
            cell.startClickAnimation();
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition is negative while the holder is unbound, and then the scroll is
            // skipped.
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.smoothScrollToPosition(adapterPosition);
            }
            setChecked(!cell.isSelected());
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoaderUtil.loadThumbnail(activity, image, cell);
            if (!image.isImageType()) {
                cell.setDurationText(TimeUtil.formatDuration(image.getDuration()));
            } else {
                cell.setDurationText("");
            }
            cell.setMarked(FileUtils.isMarked(image));
            refreshCheck();
        }

        void setChecked(boolean checked) {
            selectionManager.select(image, checked);
            // Header position is the adapter position minus getGroupType minus one; for example
            // position 7 with getGroupType 2 gives 4, which then receives the "check" payload.
            int headerPosition = this.getAdapterPosition() - this.image.getGroupType() - 1;
            notifyItemChanged(headerPosition, "check");
            cell.setSelected(checked);
        }

        void refreshCheck() {
            // The type icon shows only with fewer than five columns, the same limit used in the
            // preview strip.
            cell.setIconVisible(ViewSettings.getInstance().getColumnCount() < 5);
            boolean selected = selectionManager.isSelected(image);
            cell.setSelected(selected);
        }
    }
}
