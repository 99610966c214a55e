/*
 * Shows a group's content in one RecyclerView as up to four stacked sections: images, albums,
 * covers and folders. Each section has its own header and a collapsed state that shows only its
 * first few entries. setData copies the full lists, hands them to four selection managers and
 * calls rebuildDisplayLists, which cuts the displayed prefixes and computes each header's adapter
 * position; getItemViewType, getContentCount and every holder's getDataPosition read those
 * positions, so they must be recomputed before any notify call. Only one section can select at a
 * time: each click handler returns early while another section's selector is in select mode, and
 * the holders dim themselves meanwhile. Image selection can also be extended by dragging through
 * the SlidingSelectLayout callbacks, which need bindLayout to have run first.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.FileUtils;
import app.gallery.core.StringUtils;
import app.gallery.core.TimeUtil;
import app.gallery.core.ViewHelper;

import app.imageload.ImageLoaderUtil;

import app.nativead.SelectionManager;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import app.resources2.Drawables;
import app.resources2.Layouts;
import app.resources2.ResourceIds;
import app.resources2.Strings;

import app.ui.marker.ItemFlagProvider;

import view.CheckableImageView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import util.FileUtil;

import event.AnalyticsEvents;
import org.greenrobot.eventbus.EventBus;

public class AlbumGroupAdapter extends HeaderAdapter implements SlidingSelectLayout.SlidingSelectListener, ItemFlagProvider {

    /**
     * Used to inflate layouts, load images and open screens; image clicks cast it to
     * BasePreviewActivity, so it has to be one for those clicks to work.
     */
    private final BaseActivity activity;

    private final GroupEntity group;
    /**
     * Full data for the images section; the displayed list beside it holds the prefix actually
     * shown, which equals the full list when the section is expanded or short enough. The other
     * three sections follow the same pairing.
     */
    private final List images = new ArrayList();
    private final List displayedImages = new ArrayList<>();
    private final List albums = new ArrayList();
    private final List displayedAlbums = new ArrayList<>();
    private final List covers = new ArrayList();
    private final List displayedCovers = new ArrayList<>();
    private final List folders = new ArrayList();
    private final List displayedFolders = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Expand flags toggled by each section header's action button; a true flag makes
     * rebuildDisplayLists show that section's whole list.
     */
    private boolean showAllImages;
    private boolean showAllAlbums;
    private boolean showAllCovers;
    private boolean showAllFolders;
    private SlidingSelectLayout slidingLayout;
    /**
     * One selector per section; the click handlers check each selector's select-mode flag to keep
     * selection limited to a single section at a time.
     */
    private final SelectionManager albumSelector;
    private final SelectionManager coverSelector;
    private final SelectionManager folderSelector;
    /**
     * State that a drag applies to items on the start item's side: the opposite of the start
     * item's selection when the drag began.
     */
    private boolean dragSelected = false;
    private final SelectionManager2 imageSelector;
    /**
     * Set by a long press that enters image select mode and reset by onSlidingStart; while it is
     * set, onSelectRange leaves the drag start item unchanged.
     */
    private boolean dragging;
    /**
     * Adapter position where the current drag began, used to split a dragged range into its two
     * sides.
     */
    private int dragStartPosition;

    // Adapter positions of the section headers, -1 when a section is empty
    private int imageHeaderPosition = -1;
    private int albumHeaderPosition = -1;
    private int coverHeaderPosition = -1;
    private int folderHeaderPosition = -1;

    public AlbumGroupAdapter(BaseActivity activity, GroupEntity group) {
        super();
        this.activity = activity;
        this.group = group;
        imageSelector = new SelectionManager2();
        albumSelector = new SelectionManager();
        coverSelector = new SelectionManager();
        folderSelector = new SelectionManager();
        // Item ids are the adapter positions themselves (see getItemId).
        setHasStableIds(true);
    }

    // Collapsed sections only show a limited number of items; each header sits right after the previous section
    private void rebuildDisplayLists() {
        displayedImages.clear();
        displayedFolders.clear();
        displayedCovers.clear();
        displayedAlbums.clear();
        imageHeaderPosition = -1;
        albumHeaderPosition = -1;
        coverHeaderPosition = -1;
        folderHeaderPosition = -1;
        // Images collapse to three rows of the grid, and the other sections collapse to
        // getDisplayMode() entries. Example: 4 columns and display mode 3, with 20 images, 5
        // albums, 2 covers and 4 folders, give 12 images with their header at 0, 3 albums with
        // their header at 13, both covers with their header at 17, and 3 folders with their header
        // at 20, so the folders start at 21.
        int columnCount = ViewSettings.getInstance().getColumnCount();

        int imageLimit = columnCount * 3;
        if (showAllImages || images.size() <= imageLimit) {
            displayedImages.addAll(images);
        } else {
            displayedImages.addAll(images.subList(0, imageLimit));
        }
        if (!displayedImages.isEmpty())
            imageHeaderPosition = 0;

        if (showAllAlbums || albums.size() <= ViewSettings.getInstance().getDisplayMode()) {
            displayedAlbums.addAll(albums);
        } else {
            displayedAlbums.addAll(albums.subList(0, ViewSettings.getInstance().getDisplayMode()));
        }
        // The album header follows the displayed images plus their header, or takes position 0
        // when there are no images.
        if (!displayedAlbums.isEmpty())
            if (imageHeaderPosition == 0) {
                albumHeaderPosition = displayedImages.size() + 1;
            } else {
                albumHeaderPosition = 0;
            }

        if (showAllCovers || covers.size() <= ViewSettings.getInstance().getDisplayMode()) {
            displayedCovers.addAll(covers);
        } else {
            displayedCovers.addAll(covers.subList(0, ViewSettings.getInstance().getDisplayMode()));
        }
        // The cover header sits after every non-empty section before it, each counted as its
        // displayed size plus one for its header.
        if (!displayedCovers.isEmpty()) {
            coverHeaderPosition = 0;
            if (!displayedImages.isEmpty())
                coverHeaderPosition = displayedImages.size() + 1;
            if (!displayedAlbums.isEmpty())
                coverHeaderPosition += displayedAlbums.size() + 1;
        }

        if (showAllFolders || folders.size() <= ViewSettings.getInstance().getDisplayMode()) {
            displayedFolders.addAll(folders);
        } else {
            displayedFolders.addAll(folders.subList(0, ViewSettings.getInstance().getDisplayMode()));
        }
        // Same sum as for covers, now also including the cover section.
        if (!displayedFolders.isEmpty()) {
            folderHeaderPosition = 0;
            if (!displayedImages.isEmpty())
                folderHeaderPosition = displayedImages.size() + 1;
            if (!displayedAlbums.isEmpty())
                folderHeaderPosition += displayedAlbums.size() + 1;
            if (!displayedCovers.isEmpty())
                folderHeaderPosition += displayedCovers.size() + 1;

        }

    }

    /**
     * Must run before any drag or scroll. With no RecyclerView passed in, the RecyclerView is
     * looked up inside the sliding layout by ResourceIds.recycler_view, which relies on a sliding
     * layout set in this call or an earlier one.
     */
    public void bindLayout(SlidingSelectLayout ssl, RecyclerView rv) {
        if (ssl != null) {
            slidingLayout = ssl;
            ssl.setSelectListener(this);
            imageSelector.setSlidingLayout(slidingLayout);
        }
        if (rv == null) {
            recyclerView = slidingLayout.findViewById(ResourceIds.recycler_view);
        } else {
            recyclerView = rv;
        }
    }

    /**
     * Acts only on the selector that is in select mode, checked in the order images, albums,
     * covers, folders. Selecting all passes the full list, so entries hidden in a collapsed
     * section are selected too. The refresh that follows redraws every row's check state.
     */
    public void selectAll(boolean selectAll) {
        if (imageSelector.isSelectMode()) {
            if (!selectAll)
                imageSelector.clearSelection();
            else
                imageSelector.selectAll(images);
        } else if (albumSelector.isSelectMode()) {
            if (!selectAll)
                albumSelector.clearSelection();
            else
                albumSelector.selectAll(albums);
        } else if (coverSelector.isSelectMode()) {
            if (!selectAll)
                coverSelector.clearSelection();
            else
                coverSelector.selectAll(covers);
        } else if (folderSelector.isSelectMode()) {
            if (!selectAll)
                folderSelector.clearSelection();
            else
                folderSelector.selectAll(folders);
        }
        refreshChecks();
    }

    public void clearAll() {
        images.clear();
        displayedImages.clear();
        albums.clear();
        displayedAlbums.clear();
        covers.clear();
        displayedCovers.clear();
        folders.clear();
        displayedFolders.clear();
        // Empties both the full and the displayed list of every section, then redraws.
        notifyDataSetChanged();
    }

    public SelectionManager getAlbumSelector() {
        return albumSelector;
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public int getCoverCount() {
        return covers.size();
    }

    public int getImageCount() {
        return images.size();
    }

    public List getImages() {
        return images;
    }

    public int getFolderCount() {
        return folders.size();
    }

    /**
     * Counting starts at 1, so the first displayed image returns 1. That equals its adapter
     * position, because the image header holds position 0 whenever images exist. Returns -1 when
     * the image is not displayed, including images hidden by a collapsed section. Matching uses
     * equals.
     */
    public int indexOfImage(ImageEntity img) {
        int position = 0;
        for (ImageEntity now : (List<ImageEntity>) displayedImages) {
            position++;
            if (now.equals(img)) {
                return position;
            }
        }
        return -1;
    }

    public SelectionManager getCoverSelector() {
        return coverSelector;
    }

    public SelectionManager getFolderSelector() {
        return folderSelector;
    }

    public SelectionManager2 getImageSelector() {
        return imageSelector;
    }

    @Override
    public void onPositionChanged(int position) {
    }

    /**
     * Applies the drag state to every visible image between start and end. Positions without a
     * laid-out view are skipped, and holders of other types are ignored. Nothing happens outside
     * image select mode.
     */
    @Override
    public void onSelectRange(int start, int end) {
        if (!imageSelector.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        boolean selected = dragSelected;
        int startPos = Math.min(start, end);
        int endPos = Math.max(start, end);
        for (int now = startPos; now <= endPos; now++) {
            // Items on the far side of the drag start get the opposite state
            selected = ((now < dragStartPosition && start < end) || (now > dragStartPosition && start > end)) ? !dragSelected : dragSelected;
            // Example with dragStartPosition 5: start 2 and end 8 give positions 2 to 4
            // !dragSelected and 5 to 8 dragSelected; start 8 and end 3 give positions 6 to 8
            // !dragSelected. The start item is skipped while dragging is set, since the long press
            // already selected it.
            if (dragging && now == dragStartPosition) {
                continue;
            }
            View view = layoutManager.findViewByPosition(now);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ImageHolder) {
                    ((ImageHolder) holder).setItemSelected(selected);
                }
            }
        }
        // Applies to end the value left by the last loop pass, which is the one for the larger of
        // start and end.
        View view = layoutManager.findViewByPosition(end);
        if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof ImageHolder) {
                ((ImageHolder) holder).setItemSelected(selected);
            }
        }
    }

    /**
     * Resets dragging and makes dragSelected the inverse of the start image's current state, so a
     * drag from an unselected image selects and a drag from a selected one deselects. If the start
     * view is not an image cell, dragSelected keeps its previous value.
     */
    @Override
    public void onSlidingStart(int position) {
        dragging = false;
        dragStartPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof ImageHolder) {
                dragSelected = !((ImageHolder) holder).imageView.isSelected();
            }
        }
    }

    @Override
    public void onSlidingEnd() {
    }

    /**
     * Returns the folder selection when folders are selecting, else the cover selection, and
     * otherwise the album selection; image selection is read through getImageSelector instead.
     */
    public List getSelectedItems() {
        if (folderSelector.isSelectMode()) {
            return folderSelector.getSelected();
        } else if (coverSelector.isSelectMode()) {
            return coverSelector.getSelected();
        }
        return albumSelector.getSelected();
    }

    public boolean isInAlbumRange(int position) {
        // Covers the positions strictly after the album header, up to the header plus the
        // displayed count; for example, header 13 with 3 albums covers 14 to 16.
        return albumHeaderPosition >= 0 && position > albumHeaderPosition && position <= albumHeaderPosition + displayedAlbums.size();
    }

    public boolean isInCoverRange(int position) {
        return coverHeaderPosition >= 0 && position > coverHeaderPosition && position <= coverHeaderPosition + displayedCovers.size();
    }

    public boolean isInFolderRange(int position) {
        // Has no upper bound, so every position after the folder header counts as a folder;
        // folders are the last section.
        return folderHeaderPosition >= 0 && position > folderHeaderPosition;
    }

    public boolean isHeaderPosition(int position) {
        // Absent sections hold -1, which no adapter position equals.
        return position == imageHeaderPosition || position == albumHeaderPosition
        || position == coverHeaderPosition || position == folderHeaderPosition;
    }

    @Override
    public long getItemId(int position) {
        // Paired with setHasStableIds(true); a row's id changes whenever a section above it
        // expands or collapses.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each header is tested before its range, in display order. A position that matches none
        // of them is an image cell (type 2), which covers positions 1 to the end of the displayed
        // images.
        if (position == imageHeaderPosition) return 1;
        if (position == albumHeaderPosition) return 3;
        if (isInAlbumRange(position)) return 4;
        if (position == coverHeaderPosition) return 5;
        if (isInCoverRange(position)) return 6;
        if (position == folderHeaderPosition) return 7;
        if (isInFolderRange(position)) return 8;
        return 2;
    }

    @Override
    public int getFlags(RecyclerView parent, int viewType) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (viewType == 1 || viewType == 3 || viewType == 7) {
            View itemView = activity.getLayoutInflater().inflate(Layouts.item_section_header, null);
            itemView.measure(widthSpec, heightSpec);
            return itemView.getMeasuredHeight();
        }
        if (viewType == 4 || viewType == 8) {
            View itemView = activity.getLayoutInflater().inflate(Layouts.item_album, null);
            itemView.measure(widthSpec, heightSpec);
            return parent.getWidth() / ViewSettings.getInstance().getDisplayMode() + itemView.getMeasuredHeight();
        }
        return parent.getWidth() / ViewSettings.getInstance().getColumnCount();
    }

    public void refreshChecks() {
        // The "check" payload makes bindContent skip the thumbnail reload for image cells, while
        // every other holder rebinds in full.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void releaseHolder(HeaderViewHolder holder) {
        // Only image cells have their loaded image cleared through ImageLoaderUtil when released.
        if (holder instanceof ImageHolder) {
            ImageLoaderUtil.clearImage(activity, ((ImageHolder) holder).imageView);
        }
    }

    /**
     * The adapter keeps its own copies of the lists, but the selectors receive the caller's lists.
     * Display lists and header positions are rebuilt before the notify so that counts and view
     * types match the new data.
     */
    public void setData(List images, List albums, List covers, List folders) {
        this.images.clear();
        this.images.addAll(images);
        this.albums.clear();
        this.albums.addAll(albums);
        this.covers.clear();
        this.covers.addAll(covers);
        this.folders.clear();
        this.folders.addAll(folders);
        imageSelector.setData(images);
        albumSelector.setData(albums);
        coverSelector.setData(covers);
        folderSelector.setData(folders);
        rebuildDisplayLists();
        notifyDataSetChanged();
    }

    @Override
    protected int getContentCount() {
        // The image header counts only when it is at 0, which holds whenever images exist; the
        // earlier example gives 12 + 3 + 2 + 3 + 4 = 24 rows.
        int headerCount = (imageHeaderPosition == 0 ? 1 : 0) +
                (albumHeaderPosition >= 0 ? 1 : 0) +
                (coverHeaderPosition >= 0 ? 1 : 0) +
                (folderHeaderPosition >= 0 ? 1 : 0);
        return displayedImages.size() + displayedAlbums.size() + displayedCovers.size() + displayedFolders.size() + headerCount;
    }

    public void disableAlbumSelection() {
        // Leaving select mode is followed by a full "check" refresh, so every section drops its
        // dimming and check marks; the three methods below do the same for the other sections.
        albumSelector.setSelectMode(false);
        refreshChecks();
    }

    public void disableCoverSelection() {
        coverSelector.setSelectMode(false);
        refreshChecks();
    }

    public void disableFolderSelection() {
        folderSelector.setSelectMode(false);
        refreshChecks();
    }

    public void disableImageSelection() {
        imageSelector.setSelectMode(false);
        refreshChecks();
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // All header types share one layout and differ only by the headerType stored in the
        // holder. Image cells are a CheckableImageView built in code without inflation.
        if (viewType == 1 || viewType == 3 || viewType == 5 || viewType == 7) {
            View headView = activity.getLayoutInflater().inflate(Layouts.item_section_header, null);
            return new SectionHeaderHolder(headView, viewType);
        }
        if (viewType == 4) {
            View itemView = activity.getLayoutInflater().inflate(Layouts.item_album, parent, false);
            return new AlbumHolder(itemView);
        }
        if (viewType == 6) {
            View itemView = activity.getLayoutInflater().inflate(Layouts.item_group_cover, parent, false);
            return new CoverHolder(itemView);
        }
        if (viewType == 8) {
            View itemView = activity.getLayoutInflater().inflate(Layouts.item_album, null);
            return new FolderHolder(itemView);
        }
        return new ImageHolder(new CheckableImageView(parent.getContext()));
    }

    @Override
    public void bindContent(HeaderViewHolder holder, int position, List payloads) {
        // Headers recompute their counts and action state on every bind, including "check"
        // refreshes, so a change in select mode updates their action buttons.
        if (holder instanceof SectionHeaderHolder) {
            ((SectionHeaderHolder) holder).updateCount();
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // Image cells reload their thumbnail only on a full bind with no payload; a "check"
            // payload updates only their selection state.
            if (payloads == null || payloads.isEmpty()) {
                imageHolder.bind();
            }
            imageHolder.updateSelectState();
        } else if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).bind();
        } else if (holder instanceof CoverHolder) {
            ((CoverHolder) holder).bind();
        } else if (holder instanceof FolderHolder) {
            ((FolderHolder) holder).bind();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder built in createContentViewHolder extends HeaderViewHolder.
        releaseHolder((HeaderViewHolder) holder);
    }

    /**
     * Folder cell: shows the cover, name and count, opens the folder on click, and starts folder
     * selection on a long press when no section is selecting.
     */
    private class FolderHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity folder;
        ClickAnimImageView coverImage;
        ImageView selectIcon;
        ColorImageView checkView;
        TextView nameText;
        TextView countText;

        public FolderHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(ResourceIds.cover_image);
            selectIcon = itemView.findViewById(ResourceIds.select_icon);
            checkView = itemView.findViewById(ResourceIds.check_view);
            checkView.setLinkedView(itemView.findViewById(ResourceIds.check_background));
            nameText = itemView.findViewById(ResourceIds.name_text);
            countText = itemView.findViewById(ResourceIds.count_text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind() {
            // With the folder header at 20, adapter position 21 maps to data index 0. The index
            // reads the full folders list, whose prefix is what is displayed.
            int position = getDataPosition();
            if (position < folders.size()) {
                folder = (GroupEntity) folders.get(position);
                // The tag combines path and signature key, so a recycled view that already shows
                // this same folder skips reloading its cover.
                String tag = folder.getPath() + "-" + folder.getSignatureKey();
                if (!tag.equals(coverImage.getTag())) {
                    ImageLoaderUtil.loadGroupCover(activity, folder, coverImage);
                    coverImage.setTag(tag);
                }
                countText.setText(StringUtils.formatCount(folder.getCount()));
                nameText.setText(folder.getBucketName());
                updateSelectState();
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while another section is selecting.
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode() || coverSelector.isSelectMode()) {
                return;
            }
            coverImage.playClickAnimation();
            if (!folderSelector.isSelectMode()) {
                EventBus.getDefault().post(AnalyticsEvents.create());
                AlbumImageActivity.open(activity, folder);
            } else {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // itemView's selected state mirrors the folder's selection, as set by
                // updateSelectState.
                boolean selected = !v.isSelected();
                folderSelector.setSelected(folder, selected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            coverImage.playClickAnimation();
            // A long press is consumed without effect while any section is selecting, the folder
            // section included.
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                return true;
            }
            folderSelector.setSelectMode(true);
            folderSelector.setSelected(folder, true);
            refreshChecks();
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                // The scroll is delayed by 500 ms, after refreshChecks has queued the redraw of
                // every row.
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
            }
            return true;
        }

        int getDataPosition() {
            return getAdapterPosition() - folderHeaderPosition - 1;
        }

        void updateSelectState() {
            // While another section is selecting, the cell is dimmed to 0.2 alpha and its check is
            // hidden.
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode() || coverSelector.isSelectMode()) {
                ViewHelper.setAlphaRecursive(itemView, 0.2f);
                checkView.setVisibility(View.GONE);
            } else {
                ViewHelper.setAlphaRecursive(itemView, 1.0f);
                if (folderSelector.isSelectMode()) {
                    selectIcon.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.VISIBLE);
                    boolean selected = folderSelector.isSelected(folder);
                    checkView.setSelected(selected);
                    selectIcon.setImageResource(selected ? Drawables.ic_selected : Drawables.ic_unselected);
                    itemView.setSelected(selected);
                } else {
                    selectIcon.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Header type 1 titles images, 5 covers and 7 folders; any other type, which in practice is 3,
     * titles albums.
     */
    private class SectionHeaderHolder extends HeaderViewHolder implements View.OnClickListener {
        TextView countText;
        TextView actionView;
        TextView titleText;
        int headerType;

        public SectionHeaderHolder(View itemView, int headerType) {
            super(itemView);
            this.headerType = headerType;
            titleText = itemView.findViewById(ResourceIds.header_title);
            countText = itemView.findViewById(ResourceIds.header_count);
            if (headerType == 1) {
                titleText.setText(Strings.section_images);
            } else if (headerType == 5) {
                titleText.setText(Strings.section_groups);
            } else if (headerType == 7) {
                titleText.setText(Strings.section_folders);
            } else {
                titleText.setText(Strings.section_albums);
            }
            actionView = itemView.findViewById(ResourceIds.header_action);
            actionView.setOnClickListener(this);
        }

        public void updateCount() {
            if (headerType == 1) {
                // The count shows the full list size, not the displayed prefix; for example, 20
                // images with 12 shown read 20.
                countText.setText(activity.getString(Strings.item_count, images.size()));
            } else if (headerType == 5) {
                countText.setText(activity.getString(Strings.item_count, covers.size()));
            } else if (headerType == 7) {
                countText.setText(activity.getString(Strings.item_count, folders.size()));
            } else {
                countText.setText(activity.getString(Strings.item_count, albums.size()));
            }
            // The action is made transparent when the section fits within its collapse limit,
            // since expanding would change nothing. Otherwise it is dimmed and disabled while
            // another section is selecting.
            if ((headerType == 1 && images.size() <= ViewSettings.getInstance().getColumnCount() * 3)
                    || (headerType == 3 && albums.size() <= ViewSettings.getInstance().getDisplayMode())
                    || (headerType == 5 && covers.size() <= ViewSettings.getInstance().getDisplayMode())
                    || (headerType == 7 && folders.size() <= ViewSettings.getInstance().getDisplayMode())) {
                actionView.setAlpha(0);
            } else {
                if ((headerType == 1 && (albumSelector.isSelectMode() || folderSelector.isSelectMode() || coverSelector.isSelectMode()))
                        || (headerType == 3 && (imageSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()))
                        || (headerType == 5 && (imageSelector.isSelectMode() || albumSelector.isSelectMode() || folderSelector.isSelectMode()))
                        || (headerType == 7 && (albumSelector.isSelectMode() || coverSelector.isSelectMode() || imageSelector.isSelectMode()))) {
                    actionView.setEnabled(false);
                    actionView.setAlpha(0.2f);
                } else {
                    actionView.setEnabled(true);
                    actionView.setAlpha(1.0f);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The action view's selected state stands for "expanded". Toggling it switches the
            // label and the section's flag, then header positions are rebuilt before the full
            // redraw.
            boolean selected = !actionView.isSelected();
            actionView.setSelected(selected);
            actionView.setText(selected ? Strings.collapse : Strings.show_all);
            if (headerType == 1) {
                showAllImages = selected;
            } else if (headerType == 5) {
                showAllCovers = selected;
            } else if (headerType == 7) {
                showAllFolders = selected;
            } else {
                showAllAlbums = selected;
            }
            rebuildDisplayLists();
            notifyDataSetChanged();
        }
    }

    /**
     * Cover cell: shows the group's cover set and opens GroupListActivity with
     * AppConfig.groupListType. Its selection toggle reads checkView rather than itemView.
     */
    private class CoverHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Shadows the adapter's group field inside this holder.
         */
        GroupEntity group;
        GroupCoverView coverView;
        ColorImageView checkView;
        TextView nameText;

        public CoverHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ResourceIds.group_cover);
            checkView = itemView.findViewById(ResourceIds.check_view);
            checkView.setLinkedView(itemView.findViewById(ResourceIds.check_background));
            nameText = itemView.findViewById(ResourceIds.name_text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind() {
            // Maps from the cover header in the same way folder cells map from theirs.
            int position = getDataPosition();
            if (position < covers.size()) {
                group = (GroupEntity) covers.get(position);
                coverView.setCovers(activity, group.getCoverAlbumList());
                updateSelectState();
                nameText.setText(group.getBucketName());
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while images, albums or folders are selecting.
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode() || folderSelector.isSelectMode()) {
                return;
            }
            coverView.playClickAnimation();
            if (!coverSelector.isSelectMode()) {
                GroupListActivity.open(activity, group, AppConfig.groupListType);
            } else {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                boolean selected = !checkView.isSelected();
                coverSelector.setSelected(group, selected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press is consumed without effect while any section is selecting; otherwise
            // cover selection starts with this group selected.
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                return true;
            }
            coverSelector.setSelectMode(true);
            coverSelector.setSelected(group, true);
            refreshChecks();
            int position = getAdapterPosition();
            if (position >= 0) {
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
            }
            return true;
        }

        int getDataPosition() {
            return getAdapterPosition() - coverHeaderPosition - 1;
        }

        void updateSelectState() {
            // While another section is selecting, the cell is dimmed and its check is hidden; in
            // cover select mode the check shows this group's state.
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode() || folderSelector.isSelectMode()) {
                ViewHelper.setAlphaRecursive(itemView, 0.2f);
                checkView.setVisibility(View.GONE);
            } else {
                ViewHelper.setAlphaRecursive(itemView, 1.0f);
                if (coverSelector.isSelectMode()) {
                    checkView.setVisibility(View.VISIBLE);
                    boolean selected = coverSelector.isSelected(group);
                    checkView.setSelected(selected);
                } else {
                    checkView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Image cell: a tap opens the preview or toggles selection, and a long press starts image
     * select mode and enables drag selection.
     */
    private class ImageHolder extends HeaderViewHolder implements CheckableImageView.CheckListener {
        CheckableImageView imageView;
        ImageEntity image;

        ImageHolder(View view) {
            super(view);
            imageView = (CheckableImageView) view;
            imageView.setCheckListener(this);
        }

        @Override
        public void onCheckLongClick(boolean check) {
            imageView.playClickAnimation();
            if (albumSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                return;
            }
            // Enables drag selection on the sliding layout, which must have been set through
            // bindLayout.
            slidingLayout.setSelectEnabled(true);
            if (imageSelector.isSelectMode()) {
                setItemSelected(!imageView.isSelected());
            } else {
                // Entering select mode selects this image, marks the press as a drag start and
                // redraws every row's check state.
                imageSelector.setSelectMode(true);
                dragging = true;
                imageSelector.setSelected(image, true);
                refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
                }
            }
        }

        @Override
        public void onCheckClick(boolean check) {
            if (albumSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                return;
            }
            if (imageSelector.isSelectMode()) {
                // In select mode, check being true opens the selection preview at this image's
                // index in the full list instead of toggling it.
                if (check) {
                    ((BasePreviewActivity) activity).openSelectPreview(images, getDataPosition(), imageSelector);
                    return;
                }
                imageView.playClickAnimation();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setItemSelected(!imageView.isSelected());
            } else {
                // Outside select mode, posts an analytics event and opens the preview over the
                // full images list at this image's index.
                EventBus.getDefault().post(AnalyticsEvents.create());
                ((BasePreviewActivity) activity).openPreview(images, getDataPosition(), group);
            }
        }

        void bind() {
            int position = getDataPosition();
            // Indexes the full images list; the displayed images are its prefix, so the two
            // indexes agree.
            if (position < images.size()) {
                image = (ImageEntity) images.get(position);
                ImageLoaderUtil.loadThumbnail(activity, image, imageView);
                // Entries whose isImageType() is false show a formatted duration; images set an
                // empty text so that a recycled cell shows none.
                if (!image.isImageType()) {
                    imageView.setDurationText(TimeUtil.formatDuration(image.getDuration()));
                } else {
                    imageView.setDurationText("");
                }
                imageView.setBadge(FileUtils.getBadge(image));
                updateSelectState();
            }
        }

        void setItemSelected(boolean selected) {
            // Updates the selector and the view together, then redraws only this row with the
            // "check" payload.
            imageSelector.setSelected(image, selected);
            imageView.setSelected(selected);
            notifyItemChanged(getAdapterPosition(), "check");
        }

        int getDataPosition() {
            // The image header is at 0 whenever images exist, so adapter position 1 is image index
            // 0.
            return imageHeaderPosition >= 0 ? getAdapterPosition() - 1 : getAdapterPosition();
        }

        void updateSelectState() {
            // Large mode is used when the grid has fewer than 5 columns.
            imageView.setLargeMode(ViewSettings.getInstance().getColumnCount() < 5);
            if (albumSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                ViewHelper.setAlphaRecursive(itemView, 0.2f);
                imageView.setCheckVisible(false);
            } else {
                ViewHelper.setAlphaRecursive(itemView, 1.0f);
                if (imageSelector.isSelectMode()) {
                    imageView.setCheckVisible(true);
                    boolean selected = imageSelector.isSelected(image);
                    imageView.setSelected(selected);
                } else {
                    imageView.setCheckVisible(false);
                    // Cleared outside select mode so that a recycled cell keeps no check.
                    imageView.setSelected(false);
                }
            }
        }
    }

    /**
     * Album cell: works like the folder cell and adds a video icon.
     */
    private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity album;
        ClickAnimImageView coverImage;
        ImageView selectIcon;
        ColorImageView checkView;
        TextView nameText;
        TextView countText;
        ImageView videoIcon;

        public AlbumHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(ResourceIds.select_icon);
            checkView = itemView.findViewById(ResourceIds.check_view);
            checkView.setLinkedView(itemView.findViewById(ResourceIds.check_background));
            videoIcon = itemView.findViewById(ResourceIds.video_icon);
            coverImage = itemView.findViewById(ResourceIds.cover_image);
            nameText = itemView.findViewById(ResourceIds.name_text);
            countText = itemView.findViewById(ResourceIds.count_text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind() {
            int position = getDataPosition();
            if (position < albums.size()) {
                album = (GroupEntity) albums.get(position);
                // Skips reloading the cover when the recycled view already carries this album's
                // path and signature key.
                String tag = album.getPath() + "-" + album.getSignatureKey();
                if (!tag.equals(coverImage.getTag())) {
                    ImageLoaderUtil.loadGroupCover(activity, album, coverImage);
                    coverImage.setTag(tag);
                }
                // The video icon shows only when AppConfig.showVideoIcon is on and
                // FileUtil.isVideoFolder accepts the album path.
                boolean showVideo = AppConfig.showVideoIcon && FileUtil.isVideoFolder(album.getPath());
                videoIcon.setVisibility(showVideo ? View.VISIBLE : View.GONE);
                countText.setText(StringUtils.formatCount(album.getCount()));
                nameText.setText(album.getBucketName());
                updateSelectState();
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while images, covers or folders are selecting.
            if (imageSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                return;
            }
            coverImage.playClickAnimation();
            if (!albumSelector.isSelectMode()) {
                EventBus.getDefault().post(AnalyticsEvents.create());
                AlbumImageActivity.open(activity, album);
            } else {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                boolean selected = !v.isSelected();
                albumSelector.setSelected(album, selected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            coverImage.playClickAnimation();
            // A long press is consumed without effect while any section is selecting; otherwise
            // album selection starts with this album selected.
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                return true;
            }
            albumSelector.setSelectMode(true);
            albumSelector.setSelected(album, true);
            refreshChecks();
            int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
            }
            return true;
        }

        int getDataPosition() {
            // With the album header at 13, adapter position 14 maps to data index 0 of the full
            // albums list.
            return getAdapterPosition() - albumHeaderPosition - 1;
        }

        void updateSelectState() {
            // While another section is selecting, the cell is dimmed to 0.2 alpha; in album select
            // mode the icon, the check and itemView all reflect this album's selection.
            if (imageSelector.isSelectMode() || coverSelector.isSelectMode() || folderSelector.isSelectMode()) {
                ViewHelper.setAlphaRecursive(itemView, 0.2f);
                checkView.setVisibility(View.GONE);
            } else {
                ViewHelper.setAlphaRecursive(itemView, 1.0f);
                if (albumSelector.isSelectMode()) {
                    selectIcon.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.VISIBLE);
                    boolean selected = albumSelector.isSelected(album);
                    checkView.setSelected(selected);
                    selectIcon.setImageResource(selected ? Drawables.ic_selected : Drawables.ic_unselected);
                    itemView.setSelected(selected);
                } else {
                    selectIcon.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);
                }
            }
        }
    }
}
