/*
 * Runs the main photo grid: it builds the header, toolbar and footer views, fills a
 * GroupImageAdapter laid out by a GridLayoutManager, and keeps the grid in step with EventBus
 * events while attached. A load goes through prepareData, which reads two batches from
 * MediaDatabase around a split offset and may push an early merged list to the UI. It then goes
 * through onResult, which drops results older than latestRequestTime before setting the adapter
 * items. Selection changes come back through SelectionManager2.SelectionListener and drive the
 * summary text, the header flipper and the selection menu. EventBus registration is bounded by
 * attachTo and detach.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.theme.ColorScheme;
import app.theme2.ColorItem;
import app.gallery.core.AppSettings;
import app.gallery.core.ImageActions;
import app.gallery.core.StringUtils;
import util.ToastUtils;
import app.gallery.core.ViewHelper;

import app.nativead.ActivityDialogLauncher;
import app.nativead.AdFeatureConfig;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import app.database.MediaDatabase;

import app.gallery.dialog.AlbumOperationUtil;
import app.gallery.dialog.InfoDialog;

import app.popup.AlbumListPopup;
import app.popup.MenuItem2;

import util.DensityUtil;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import app.gallery.adapter.GroupImageAdapter;

import event.BehaviorChangeEvent;
import event.ColumnsChangeEvent;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import app.gallery.event.DataRefreshEvent;
import app.gallery.event.DateViewChangeEvent;
import org.greenrobot.eventbus.EventBus;
import event.ImageRotateEvent;
import app.gallery.event.PermissionAccessEvent;
import app.gallery.event.ScrollOffsetEvent;
import app.event.SlideModeChangeEvent;
import event.SlidingSelectEvent;

import billing.BillingChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import options.SpanCalculator;

import gallery.callback.ActivityProgressNotifier;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.base.BaseBehaviorActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.behavior.ScrollViewHeaderBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MainPhotoPage extends BaseContentPage implements SelectionManager2.SelectionListener {
    private GroupImageAdapter imageAdapter;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private ViewFlipper viewFlipper;
    private TextView summaryText;
    private GridLayoutManager gridLayoutManager;
    private View emptyView;
    private View topBarView;
    private View contentView;
    private ScrollViewHeaderBehavior headerBehavior;
    private View emptyContainer;
    private LottieAnimationView loadingAnimation;
    private View permissionView;
    protected Toolbar toolbar;
    /**
     * Recomputed on every selection count change. It chooses between the add-favourite and
     * remove-favourite entries and gives the flag passed to setImagesHidden.
     */
    private boolean isFavoriteSelected;
    /**
     * True at start and after date-view, slide-mode and data-refresh events. onResult then scrolls
     * once to the first or last item and clears it.
     */
    private boolean initialScrollPending = true;
    /**
     * Timestamp of the last early merged list that was applied. Load results with an older
     * timestamp are discarded in onResult.
     */
    private long latestRequestTime = 0;
    /**
     * Set from ScrollOffsetEvent. prepareData uses it only when it lies strictly between 0 and
     * 200, and it goes back to 0 once an early merged list has been applied.
     */
    private int scrollOffset = 0;

    public MainPhotoPage(BaseGalleryActivity activity) {
        super(activity);
        // initViews must run first, since setupRecyclerView uses loadingAnimation, recyclerView,
        // selectLayout and the header views it finds.
        initViews();
        setupRecyclerView();
    }

    @Override
    public View getCurrentItemView() {
        // This returns null for a negative preview position, a missing list, or a row with no
        // bound holder, such as one scrolled off screen.
        int pos = activity.getPreviewPosition();
        if (pos < 0 || recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }

    @Override
    public boolean isTransparent() {
        // The page counts as transparent exactly while any item is selected.
        return imageAdapter.getSelection().hasSelection();
    }

    @Override
    public boolean isSelectionMode() {
        // As with a back press, this returns true only when it had a selection to clear, so the
        // caller treats the action as handled.
        if (imageAdapter.getSelection().hasSelection()) {
            imageAdapter.clearSelection();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        // Re-arms the one-time scroll so the reloaded grid jumps back to its start or end.
        initialScrollPending = true;
        reload();
    }

    @Override
    public void onSelectionCleared() {
        imageAdapter.refreshSelection();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event) {
        initialScrollPending = true;
        reload();
    }

    @Subscribe
    public void onSlidingSelect(SlidingSelectEvent event) {
        // The slide is applied only while MainActivity is the top activity.
        if (headerBehavior != null && (com.lb.library.ActivityTracker.getInstance().getTopActivity() instanceof MainActivity)) {
            headerBehavior.applySlide(event.getStart(), event.getEnd());
        }
    }

    @Override
    public List getMenuItems() {
        // The list order is the menu order. The ad feature entry appears only when
        // AdFeatureConfig.enabled is set.
        ArrayList result = new ArrayList();
        result.add(MenuItem2.ofResource(ResourceIds3.menuSelect));
        result.add(MenuItem2.ofResource(ResourceIds3.menuCollage));
        result.add(MenuItem2.ofChecked(ResourceIds3.menuAlbumOptions));
        result.add(MenuItem2.ofChecked(ResourceIds3.menuInfo));
        if (AdFeatureConfig.enabled) {
            result.add(MenuItem2.ofResource(ResourceIds3.menuAdFeature));
        }
        result.add(MenuItem2.ofResource(ResourceIds3.menuPreview));
        result.add(MenuItem2.ofResource(ResourceIds3.menuSettings));
        return result;
    }

    @Subscribe
    public void onPermissionAccess(PermissionAccessEvent event) {
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(MenuItem2 item, View source) {
        // Select-all and preview both show a toast instead of acting when the grid has no images.
        // All other items fall through to handleMenuAction.
        if (item.getTitleRes() == ResourceIds3.menuSelect) {
            if (imageAdapter.getImageEntities().isEmpty()) {
                util.ToastUtils.showToastRes(activity, ResourceIds3.noImagesMessage);
            } else {
                imageAdapter.selectAll();
            }
            return;
        }
        if (item.getTitleRes() == ResourceIds3.menuPreview) {
            if (imageAdapter.getImageEntities().isEmpty()) {
                util.ToastUtils.showToastRes(activity, ResourceIds3.noImagesMessage);
            } else {
                // The cast means the host activity must be a BasePreviewActivity.
                BasePreviewActivity basePreviewActivity = (BasePreviewActivity) activity;
                basePreviewActivity.openPreview(imageAdapter.getImageEntities(), null);
            }
            return;
        }
        handleMenuAction(item, source);
    }

    @Override
    public void onExit() {
        // Collapses the header and forces item decorations to be measured again on leaving the
        // page.
        if (headerBehavior != null) {
            headerBehavior.collapse();
        }
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * Joins a group split across two batches. When primary's last item and secondary's first share
     * getPath2, it searches back from primary's second-to-last item for the nearest group and
     * appends secondary's first item's images to it. The last item itself is never tested. For
     * example, with primary [G, a, b] where b matches secondary[0], index 1 (a) is checked and
     * then index 0 (G), and G receives the images. Secondary's head is removed even if no group is
     * found. Both lists are changed in place.
     */
    public void mergeGroupBoundary(List primaryList, List secondaryList) {
        if (primaryList.isEmpty() || secondaryList.isEmpty() ||
                !((BaseImageEntity) primaryList.get(primaryList.size() - 1)).getPath2().equals(((BaseImageEntity) secondaryList.get(0)).getPath2())) {
            return;
        }

        for (int i = 2; i <= primaryList.size(); i++) {
            if (((BaseImageEntity) primaryList.get(primaryList.size() - i)).isGroup()) {
                ImageGroupEntity primaryGroup = (ImageGroupEntity) primaryList.get(primaryList.size() - i);
                ImageGroupEntity secondaryGroup = (ImageGroupEntity) secondaryList.get(0);
                primaryGroup.getImages().addAll(secondaryGroup.getImages());
                break;
            }
        }
        secondaryList.remove(0);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // The select-all thumbnail is marked only when the count equals the adapter's image count.
        summaryText.setText(activity.getString(ResourceIds3.selectedCountFormat, count));
        updateSelectAllState(count == imageAdapter.getImageCount());
        isFavoriteSelected = imageAdapter.getSelection().hasFavoriteSelected();
    }

    /** The summary line and the date rows take the theme's text colours, as the background does. */
    @Override
    public void onThemeChanged(ColorItem theme) {
        super.onThemeChanged(theme);
        summaryText.setTextColor(((ColorScheme) theme).getSecondaryTextColor());
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);
        // Registers after the base attach and unregisters before the base detach, so events reach
        // the page only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public void onSelectionModeChanged(boolean selectedMode) {
        ((MainActivity) activity).setSelectionMode(selectedMode);
        // The flipper shows child 1 in select mode and child 0 otherwise. The summary is reset to
        // a zero count either way.
        viewFlipper.setDisplayedChild(selectedMode ? 1 : 0);
        resetSummary();
        // Entering select mode collapses the header. Leaving it does not expand the header.
        if (selectedMode && headerBehavior != null) {
            headerBehavior.collapse();
        }
    }

    @Override
    public List getSelectedItems() {
        // Builds the action menu for the current selection. Rename appears only for exactly one
        // item, and set-as needs one item with no unsupported image. Collage is added only when
        // AlbumUtils.noVideos returns false. The favourite entry follows isFavoriteSelected, and
        // the move-or-copy variant depends on whether any selected image has an empty key.
        List selected = imageAdapter.getSelection().getSelectedItems();
        ArrayList result = new ArrayList();
        
        result.add(MenuItem2.ofResource(ResourceIds3.menuAddToAlbum));
        result.add(MenuItem2.ofResource(ResourceIds3.menuMoveToAlbum));
        
        if (selected.size() == 1) {
            result.add(MenuItem2.ofResource(ResourceIds3.menuRename));
        }
        
        result.add(MenuItem2.ofResource(isFavoriteSelected ? ResourceIds3.menuRemoveFavorite : ResourceIds3.menuAddFavorite));
        
        if (!AlbumUtils.noVideos(selected)) {
            result.add(MenuItem2.ofResource(ResourceIds3.menuCollage));
        }
        
        if (selected.size() == 1 && !AlbumUtils.hasUnsupportedImage(selected)) {
            result.add(MenuItem2.ofResource(ResourceIds3.menuSetAs));
        }
        
        if (AlbumUtils.hasImageWithEmptyKey(selected)) {
            result.add(MenuItem2.ofResource(ResourceIds3.menuMoveOrCopyFlagged));
        } else {
            result.add(MenuItem2.ofResource(ResourceIds3.menuMoveOrCopy));
        }
        
        result.add(MenuItem2.ofResource(ResourceIds3.menuDetails));
        return result;
    }

    @Override
    public void onShow3() {
        ((MainActivity) activity).scrollTo(0, 0.0f);
    }

    @Override
    public void reload() {
        // The reload mode comes from AppConfig.reloadMode each time this is called.
        reloadWith(AppConfig.reloadMode);
    }

    @Override
    public int findImagePosition(ImageEntity target) {
        // This returns 0 before the adapter, list or layout manager exist. Otherwise it returns
        // the adapter index, which may be negative when the image is absent.
        if (imageAdapter == null || recyclerView == null || gridLayoutManager == null) {
            return 0;
        }
        int position = imageAdapter.indexOfEntity(target);
        int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = gridLayoutManager.findLastVisibleItemPosition();
        // The list scrolls only to a found item outside the visible range. With rows 10 to 30
        // visible, position 45 scrolls and position 20 does not.
        if (position >= 0 && (position < firstVisible || lastVisible < position)) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Before the layout manager exists the event is ignored. Afterwards the span count is
        // reread from ViewSettings and the selection marks are refreshed for the new layout.
        if (gridLayoutManager != null) {
            int columnCount = ViewSettings.getInstance().getColumnCount();
            gridLayoutManager.setSpanCount(columnCount);
            imageAdapter.refreshSelection();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }

    @Subscribe
    public void onDataChange(ScrollOffsetEvent event) {
        // The offset is only stored here. The next prepareData reads it.
        scrollOffset = event.getOffset();
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        initialScrollPending = true;
        reload();
    }

    @Subscribe
    public void onImageRotate(ImageRotateEvent event) {
        ImageEntity entity = event.getImage();
        // An event without an image, or one arriving before the adapter exists, is ignored
        // entirely.
        if (entity == null || imageAdapter == null) {
            return;
        }
        // Incremented whenever the event carries an image and the adapter exists, whether or not
        // the image is found.
        skipCount++;
        int position = imageAdapter.indexOfEntity(entity);
        if (position >= 0) {
            // The adapter's own entity at that index receives the new size, orientation,
            // dimensions and modification time, and only that row is redrawn. Any exception, such
            // as a ClassCastException for a non-image entry, leaves the row unchanged.
            try {
                ImageEntity current = (ImageEntity) imageAdapter.getEntities().get(position);
                current.setSize(entity.getSize());
                current.setOrientation(entity.getOrientation());
                current.setWidth(entity.getWidth());
                current.setHeight(entity.getHeight());
                current.setLastModify(entity.getLastModify());
                imageAdapter.notifyItemChanged(position);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected Object prepareData(Object arg) {
        LoadResult result = new LoadResult();
        result.items = new ArrayList();
        // Taken when the load starts. The same value tags any early merged list, so that list and
        // this result compare consistently against latestRequestTime.
        result.timestamp = System.currentTimeMillis();

        // A copy, so the merge below works on a snapshot of the adapter's list.
        List current = new ArrayList(imageAdapter.getEntities());
        
        int offset;
        // Picks the split point between the two batches. In reverse order with a non-empty list it
        // is imageCount + scrollOffset - 200, for example 500 + 50 - 200 = 350. Otherwise it is
        // 200.
        if (AppConfig.picReverse && !current.isEmpty()) {
            offset = imageAdapter.getImageCount() + this.scrollOffset - 200;
        } else {
            offset = 200;
        }
        
        // Any scrollOffset of 0 or less, or 200 or more, forces offset 0. For example, 0 or 250
        // gives 0, while 50 keeps the value computed above.
        if (this.scrollOffset <= 0 || this.scrollOffset >= 200) {
            offset = 0;
        }

        // The first batch uses getRecentImages when not reversed and getImagesFromOffset when
        // reversed. The second batch uses the other query.
        List firstBatch = loadImages(!AppConfig.picReverse, offset);
        
        // An early merge happens only when both the snapshot and the first batch have items and
        // the split is nonzero.
        if (current.isEmpty() || firstBatch.isEmpty() || offset == 0) {
            // Nothing to merge with or no offset
        } else {
            mergeAndSubmit(current, firstBatch, result.timestamp);
        }

        List secondBatch = loadImages(AppConfig.picReverse, offset);
        
        // The batches are joined oldest part first for the chosen order, after mergeGroupBoundary
        // folds a group split across the two batches into one entry.
        if (AppConfig.picReverse) {
            mergeGroupBoundary(secondBatch, firstBatch);
            result.items.addAll(secondBatch);
            result.items.addAll(firstBatch);
        } else {
            mergeGroupBoundary(firstBatch, secondBatch);
            result.items.addAll(firstBatch);
            result.items.addAll(secondBatch);
        }

        // The cached albums travel with the result, and onResult stores them back into
        // AlbumUtils.cachedList.
        result.extra = AlbumUtils.getCachedAlbums();
        return result;
    }

    private void mergeAndSubmit(List current, List batch, long timestamp) {
        // Finds where the fresh batch overlaps the current list, matching by equals. In reverse
        // order the marker is the batch's second item, so a batch of fewer than two items never
        // merges. Otherwise the marker is the batch's last item.
        int markerIndex;
        if (AppConfig.picReverse) {
            markerIndex = batch.size() < 2 ? -1 : current.indexOf(batch.get(1));
        } else {
            markerIndex = current.indexOf(batch.get(batch.size() - 1));
        }

        // An unmatched marker leaves the adapter untouched.
        if (markerIndex != -1) {
            List merged = new ArrayList();
            if (AppConfig.picReverse) {
                // Reverse example: current [a, b, c, d] and batch [z, c, e, f] give marker 2 and
                // the result [a, b, c, e, f]. Forward example: current [a, b, c, d, e] and batch
                // [x, y, c] give marker 2 and the result [x, y, c, d, e].
                merged.addAll(current.subList(0, markerIndex));
                merged.addAll(batch.subList(1, batch.size()));
            } else {
                merged.addAll(batch);
                merged.addAll(current.subList(markerIndex + 1, current.size()));
            }
            
            // The merged list is applied on the UI thread only if scrollOffset is still nonzero
            // there. Zeroing scrollOffset makes it apply once. Recording the timestamp drops older
            // loads, while the full result of this same load still passes the strict less-than
            // check in onResult.
            activity.runOnUiThread(() -> {
                if (scrollOffset != 0) {
                    imageAdapter.setItems(merged);
                    latestRequestTime = timestamp;
                    scrollOffset = 0;
                }
            });
        }
    }

    /**
     * True reads getRecentImages from the offset, and false reads getImagesFromOffset.
     */
    public List loadImages(boolean ascending, int offset) {
        return ascending 
            ? MediaDatabase.getInstance().getRecentImages(offset) 
            : MediaDatabase.getInstance().getImagesFromOffset(offset);
    }

    /**
     * This is also called with null from setupRecyclerView, so it must not read the event.
     */
    @Subscribe
    public void onBehaviorChange(BehaviorChangeEvent event) {
        applyBottomPadding(this.emptyContainer);

        if (this.headerBehavior != null) {
            // Rereads the toolbar hiding mode from AppSettings. The collapsed mode also collapses
            // the header.
            this.displayMode = AppSettings.getInstance().getHideToolbar();
            this.headerBehavior.setMode(this.displayMode);
            
            if (this.displayMode == BaseBehaviorActivity.MODE_COLLAPSED) {
                this.headerBehavior.collapse();
            }
            
            // In any mode other than full, MainActivity's bottom offset is zeroed and the list
            // padding follows the content view's current vertical translation.
            if (this.displayMode != BaseBehaviorActivity.MODE_FULL) {
                ((MainActivity) this.activity).setBottomOffset(0);
                applyBottomPadding((int) this.contentView.getTranslationY());
            }
        }
    }

    @Subscribe
    public void onBillingChange(BillingChangeEvent event) {
        // The bottom bar is rebuilt whenever billing state changes.
        updateBottomBar();
    }

    @Override
    public void onClick(View view) {
        // Clicks that ViewHelper counts as rapid are dropped before any handling.
        if (ViewHelper.isRapidClick()) {
            return;
        }
        int id = view.getId();
        
        // The icon only clears an existing selection. Otherwise it does nothing.
        if (id == ResourceIds2.iconId) {
            if (imageAdapter.getSelection().hasSelection()) {
                imageAdapter.clearSelection();
                return;
            }
            return;
        }
        
        // Select-all is refused with a toast until onResult has set visible. It toggles against
        // the thumbnail's current selected state.
        if (id == ResourceIds2.thumbnailId) {
            if (!visible) {
                ToastUtils.showTopToastRes(activity, ResourceIds3.dataLoadingMessage);
                return;
            }
            imageAdapter.setAllSelected(!view.isSelected());
            return;
        }
        
        if (id == ResourceIds2.permissionButtonId) {
            SpanCalculator.runWithDelay(activity, 2000, 3, new ActivityDialogLauncher());
            return;
        }
        
        // Any other id is treated as a footer action.
        handleBottomAction(view);
    }

    private void updateSummary(int selectedCount, int imageCount) {
        // Picks one of four strings by whether each count exceeds 1, so 0 counts as singular. For
        // example, 1 selected of 5 images uses summarySingularPlural.
        if (selectedCount > 1) {
            if (imageCount > 1) {
                summaryText.setText(activity.getString(ResourceIds3.summaryPluralPlural, StringUtils.formatCount(selectedCount), StringUtils.formatCount(imageCount)));
            } else {
                summaryText.setText(activity.getString(ResourceIds3.summaryPluralSingular, StringUtils.formatCount(selectedCount), StringUtils.formatCount(imageCount)));
            }
        } else {
            if (imageCount > 1) {
                summaryText.setText(activity.getString(ResourceIds3.summarySingularPlural, StringUtils.formatCount(selectedCount), StringUtils.formatCount(imageCount)));
            } else {
                summaryText.setText(activity.getString(ResourceIds3.summarySingularSingular, StringUtils.formatCount(selectedCount), StringUtils.formatCount(imageCount)));
            }
        }
    }

    private void setupRecyclerView() {
        // The loading animation plays until onResult stops it.
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        
        gridLayoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(gridLayoutManager);
        
        // The adapter is created once. It binds the select layout and the list, and this page
        // becomes its selection listener.
        if (imageAdapter == null) {
            imageAdapter = new GroupImageAdapter(activity, null);
            imageAdapter.bind(selectLayout, recyclerView);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.getSelection().addSelectionListener(this);
        }
        
        recyclerView.addItemDecoration(new SelectionItemDecoration(activity, topBarView, contentView, imageAdapter, imageAdapter));
        recyclerView.setScrollPadding(DensityUtil.dp(activity, 40.0f));
        // Applies the current toolbar mode and bottom padding at startup.
        onBehaviorChange(null);
    }

    @Override
    protected void onResult(Object arg, Object result) {
        LoadResult loadResult = (LoadResult) result;
        // The album cache is updated before the staleness check, so even a discarded result
        // refreshes it.
        AlbumUtils.cachedList = loadResult.extra;

        List items = loadResult.items;
        // A result from a load started before the latest applied early merge is dropped.
        if (loadResult.timestamp < latestRequestTime) {
            return;
        }

        imageAdapter.setItems(items);
        ((MainActivity) activity).setImageCount(items.size());
        
        // The argument must be a non-null Boolean, because it is unboxed here.
        visible = (Boolean) arg;
        // A load that is not visible and returns no items keeps the spinner running, and the empty
        // view is not attached yet.
        if (visible || !items.isEmpty()) {
            loadingAnimation.pauseAnimation();
            loadingAnimation.setVisibility(View.GONE);
            recyclerView.setEmptyView(emptyView);
        }
        
        if (initialScrollPending) {
            // Posted so the scroll runs after the new items are laid out. It targets the last item
            // in reverse order and the first otherwise, and the flag clears only once the scroll
            // has run.
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(AppConfig.picReverse ? imageAdapter.getItemCount() - 1 : 0);
                initialScrollPending = false;
            });
        }

        if (visible) {
            updateSummary(imageAdapter.countMarked(), imageAdapter.countUnmarked());
        }

        // The permission view's visibility is set again on every result from
        // SpanCalculator.isWideScreen.
        if (SpanCalculator.isWideScreen(activity, 3)) {
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        rootView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutMainHeader, null);

        this.topBarView = rootView.findViewById(ResourceIds2.topBarId);
        this.summaryText = (TextView) rootView.findViewById(ResourceIds2.summaryTextId);
        this.contentView = rootView.findViewById(ResourceIds2.contentId);

        this.viewFlipper = (ViewFlipper) rootView.findViewById(ResourceIds2.viewFlipperId);
        this.iconView = (ImageView) viewFlipper.findViewById(ResourceIds2.iconId);
        this.iconView.setOnClickListener(this);
        this.thumbnailView = (ImageView) viewFlipper.findViewById(ResourceIds2.thumbnailId);
        this.thumbnailView.setOnClickListener(this);
        this.titleView = (TextView) viewFlipper.findViewById(ResourceIds2.titleId);

        this.toolbar = (Toolbar) rootView.findViewById(ResourceIds2.toolbarId);
        // The toolbar is optional, so the title, menu and more buttons are set up only when it
        // exists. The params give the injected view full width and wrapped height.
        if (this.toolbar != null) {
            View topView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutToolbarAction, null);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
            this.toolbar.addView(topView, layoutParams);

            ((TextView) topView.findViewById(ResourceIds2.titleTextId)).setText("");

            this.bottomBar = topView.findViewById(ResourceIds2.bottomBarId);

            // The menu button opens the drawer, and the more button shows MainActivity's popup
            // anchored to itself.
            topView.findViewById(ResourceIds2.menuButtonId).setOnClickListener(v -> MainPhotoPage.this.activity.openDrawer());

            View moreButton = topView.findViewById(ResourceIds2.moreButtonId);
            topView.findViewById(ResourceIds2.moreButtonId).setOnClickListener(v -> ((MainActivity) MainPhotoPage.this.activity).showMainPopup(moreButton));
        }

        CoordinatorLayout.LayoutParams contentParams = (CoordinatorLayout.LayoutParams) this.contentView.getLayoutParams();
        // The header behaviour is read from the content view's CoordinatorLayout params and may be
        // null, which the callers here check.
        this.headerBehavior = (ScrollViewHeaderBehavior) contentParams.getBehavior();
        this.emptyContainer = rootView.findViewById(ResourceIds2.emptyViewId);
        this.loadingAnimation = (LottieAnimationView) rootView.findViewById(ResourceIds2.loadingId);
        this.selectLayout = (SlidingSelectLayout) rootView.findViewById(ResourceIds2.selectLayoutId);
        this.recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds2.recyclerViewId);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = rootView.findViewById(ResourceIds2.headerView4Id);
        this.permissionView = rootView.findViewById(ResourceIds2.permissionViewId);

        rootView.findViewById(ResourceIds2.permissionButtonId).setOnClickListener(this);
        
        if (this.headerBehavior != null) {
            // In full mode with a nonzero offset, the visible part of the bottom bar is added. For
            // example, offset 40 with a bar of height 56 translated by 16 gives 40 + 56 - 16 = 80.
            this.headerBehavior.setOnOffsetChangedListener(offset -> {
                if (MainPhotoPage.this.displayMode == BaseBehaviorActivity.MODE_FULL) {
                    View bottomView = ((MainActivity) MainPhotoPage.this.activity).getBottomBarView();
                    if (bottomView != null && offset != 0.0f) {
                        float translationY = bottomView.getTranslationY();
                        offset += bottomView.getHeight() - translationY;
                    }
                }
                MainPhotoPage.this.applyBottomPadding((int) offset);
            });
            this.headerBehavior.setProgressListener(new ActivityProgressNotifier(this.activity, 0));
        }

        // In the footer one action is hidden and the other four route through onClick to
        // handleBottomAction.
        this.footerView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutFooter, null);

        this.footerView.findViewById(ResourceIds2.actionOneId).setOnClickListener(this);
        this.footerView.findViewById(ResourceIds2.actionHiddenId).setVisibility(View.GONE);
        this.footerView.findViewById(ResourceIds2.actionTwoId).setOnClickListener(this);
        this.footerView.findViewById(ResourceIds2.actionThreeId).setOnClickListener(this);
        this.footerView.findViewById(ResourceIds2.actionFourId).setOnClickListener(this);

        updateBottomBar();
    }

    private void handleBottomAction(View view) {
        // Works on a copy of the selection. With nothing selected it only shows a toast.
        List selected = new ArrayList(imageAdapter.getSelection().getSelectedItems());
        if (selected.isEmpty()) {
            util.ToastUtils.showToastRes(activity, ResourceIds3.noSelectionMessage);
            return;
        }

        int id = view.getId();
        if (id == ResourceIds2.actionOneId) {
            // Hide clears the selection in its completion callback, and copy clears it only on
            // success. Album choice gets both the full image list and the selection object.
            activity.hideImages(selected, () -> imageAdapter.clearSelection());
        } else if (id == ResourceIds2.actionTwoId) {
            AlbumOperationUtil.chooseAlbum(activity, imageAdapter.getImageEntities(), imageAdapter.getSelection());
        } else if (id == ResourceIds2.actionThreeId) {
            ImageActions.copyImages(activity, selected, success -> {
                if (success) {
                    imageAdapter.clearSelection();
                }
            });
        } else if (id == ResourceIds2.actionFourId) {
            new AlbumListPopup(activity, this).show(view);
        }
    }

    private void handleMenuAction(MenuItem2 item, View anchor) {
        // Rename and set-as read only the first element, and getSelectedItems offers them only for
        // a single selection. Select-all and preview never reach this method.
        List selected = new ArrayList(imageAdapter.getSelection().getSelectedItems());
        
        if (item.getTitleRes() == ResourceIds3.menuAddToAlbum) {
            MoveToAlbumActivity.openMoveToAlbum(activity, selected, true);
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuMoveToAlbum) {
            MoveToAlbumActivity.openMoveToAlbum(activity, selected, false);
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuRename) {
            activity.renameImage((ImageEntity) selected.get(0), success -> imageAdapter.clearSelection());
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuCollage) {
            ImageActions.startCollageSelection(activity, selected);
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuAlbumOptions) {
            AlbumOperationUtil.showAlbumOptions(activity, 1, null);
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuInfo) {
            new InfoDialog(activity).show();
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuRemoveFavorite || item.getTitleRes() == ResourceIds3.menuAddFavorite) {
            // The selection is cleared only when the call reports success. The flag is the inverse
            // of isFavoriteSelected.
            if (ImageActions.setImagesHidden(activity, selected, !isFavoriteSelected)) {
                imageAdapter.clearSelection();
            }
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuSetAs) {
            ImageActions.setAsWallpaper(activity, (ImageEntity) selected.get(0));
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuMoveOrCopyFlagged || item.getTitleRes() == ResourceIds3.menuMoveOrCopy) {
            // The boolean is true for the flagged move-or-copy variant. The selection is cleared
            // in the callback.
            activity.moveOrCopyImages(selected, item.getTitleRes() == ResourceIds3.menuMoveOrCopyFlagged, success -> imageAdapter.clearSelection());
            return;
        }
        
        if (item.getTitleRes() == ResourceIds3.menuDetails) {
            DetailActivity.openDetail(activity, selected);
        }
    }

    private void updateSelectAllState(boolean selected) {
        thumbnailView.setSelected(selected);
    }

    private void resetSummary() {
        summaryText.setText(activity.getString(ResourceIds3.selectedCountFormat, 0));
        thumbnailView.setSelected(false);
    }

    /**
     * The same offset pads the list, its bottom inset and the select layout, so all three stay
     * aligned.
     */
    private void applyBottomPadding(int offset) {
        recyclerView.setPadding(0, 0, 0, offset);
        recyclerView.setBottomInset(offset);
        selectLayout.setPaddingBottom(offset);
    }

    /**
     * Carries one load from prepareData to onResult: the items to show, the cached albums, and the
     * start time used for the staleness check.
     */
    static class LoadResult {
        List items;
        List extra;
        long timestamp;
    }
}
