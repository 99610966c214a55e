/*
 * Shows the hidden-image privacy page in grouped form: albums built from hidden images plus
 * grouped loose images, with drag support and two selection states. loadData queries
 * HideDBManager, keeps the images that have no privacy album, groups them through
 * AlbumUtils.groupImages and builds the album list, caching it in AlbumUtils.cachedList.
 * onDataLoaded hands albums and groups to MediaGridAdapter, sets the empty and bottom views and
 * the decoration, and starts a scan. The sliding state holds selected images, the selection
 * manager holds selected albums, and while attached, album, data, sort and date-view events reload
 * the page.
 */
package app.gallery.page;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.database2.HideDBManager;
import app.gallery.adapter.MediaGridAdapter;
import app.gallery.core.AppSettings;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseBehaviorActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DragCallback;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;

import gallery.scan.ScanController;

import java.util.ArrayList;
import java.util.List;

import event.AlbumChangeEvent;
import event.BehaviorChangeEvent;
import event.ColumnsChangeEvent;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import app.event.DataChangeEvent3;
import event.DateViewEvent;
import org.greenrobot.eventbus.EventBus;
import event.GridColumnsChangeEvent;
import event.PrivacySortEvent;
import event.SecuritySetEvent;
import event.SlidingSelectEvent;

import billing.BillingChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class MainGroupedFragment extends PrivacyAlbumPage {

    private MediaGridAdapter adapter;

    public MainGroupedFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected Object loadData() {

        PrivacyAlbumPage.PrivacyLists result = new PrivacyAlbumPage.PrivacyLists();

        result.hidden = HideDBManager.getInstance().queryVisibleImages(false);

        result.albums = new ArrayList<>();

        // images not assigned to a privacy album are listed on their own
        for (ImageEntity item : (List<ImageEntity>) result.hidden) {
            if (TextUtils.isEmpty(item.getTempPrivacyAlbum())) {
                result.albums.add(item);
            }
        }

        // onDataLoaded reads only this grouped result, not the ungrouped albums list.
        result.images = AlbumUtils.groupImages(result.albums);

        result.selected = AlbumUtils.buildAlbumsFromImages();

        AlbumUtils.cachedList = result.selected;

        return result;
    }

    @Override
    protected void onDataLoaded(Object data) {

        PrivacyAlbumPage.PrivacyLists result = (PrivacyAlbumPage.PrivacyLists) data;

        // Preview uses every hidden image, including those inside albums.
        previewList = result.hidden;

        adapter.setItems(result.selected, result.images);

        emptyAnimation.pauseAnimation();

        emptyAnimation.setVisibility(View.GONE);

        recyclerView.setEmptyView(groupView);

        // With both lists empty the add view is hidden. Otherwise it is shown, unless selection
        // mode is active, in which case its visibility is left unchanged.
        if (result.selected.isEmpty() && result.images.isEmpty()) {
            bottomAddView.setVisibility(View.GONE);
        } else if (!adapter.getSlidingState().isSelectMode()) {
            bottomAddView.setVisibility(View.VISIBLE);
        }

        // Removing it first stops the decoration stacking across reloads. It is added back only
        // when there are albums but no grouped images, e.g. 2 albums and 0 groups adds it, while 0
        // albums and 4 groups does not.
        recyclerView.removeItemDecoration(itemDecoration);
        if (result.images.isEmpty() && !result.selected.isEmpty()) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        // The scan controller is created once, and a scan starts after every load.
        if (scanController == null) {
            scanController = new ScanController(this.activity);
        }
        scanController.startScan();
    }

    @Override
    protected void initData() {
        if (adapter == null) {
            adapter = new MediaGridAdapter(activity);

            adapter.setSlidingLayout(slidingSelectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getSlidingState().addListener(selectionListener);
            adapter.getSelectionManager().addListener(listListener);
        }

        // Drag is allowed only on plain image positions and starts disabled. The helper is handed
        // to the adapter together with the list.
        DragCallback dragCallback = new DragCallback(index -> adapter.isPlainImage(index));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        dragCallback.setDragEnabled(false);
        adapter.setRecyclerView(recyclerView, itemTouchHelper);

        // The span count is columns times display mode, so every cell width divides it exactly.
        // With 3 columns and mode 2 there are 6 spans: isImageItem positions take all 6, plain
        // images take 3 (two per row) and other cells take 2 (three per row).
        gridLayoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getColumnCount() * ViewSettings.getInstance().getDisplayMode());
        recyclerView.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (adapter.isImageItem(position)) {
                            return gridLayoutManager.getSpanCount();
                        } else if (adapter.isPlainImage(position)) {
                            return gridLayoutManager.getSpanCount() / ViewSettings.getInstance().getDisplayMode();
                        }
                        return gridLayoutManager.getSpanCount() / ViewSettings.getInstance().getColumnCount();
                    }
                });

        recyclerView.addItemDecoration(
                new SelectionItemDecoration(activity,
                        adapter,
                        adapter));

        // Applies the current toolbar behaviour at setup; the handler never reads its event, so
        // null is accepted.
        onBehaviorChange(null);
    }

    @Override
    protected void onDataChanged() {
        adapter.refreshSelection();
    }

    @Override
    protected List getSelectedEntities() {
        return adapter.getGroups();
    }

    @Override
    protected List getSelectedImages() {
        return adapter.getImageEntities();
    }

    @Override
    protected void onMoveSelected() {
        adapter.selectAll();
    }

    @Override
    protected List getPreviewEntities() {
        return new ArrayList<>(adapter.getSlidingState().getSelectedItems());
    }

    @Override
    protected List getCurrentEntities() {
        // Combines the selected loose images with every image stored in the selected albums, read
        // from the database. The album query is skipped when no album is selected.
        List list = new ArrayList<>(adapter.getSlidingState().getSelectedItems());

        if (!getSelectionPayload().getSelectedGroups().isEmpty()) {
            list.addAll(HideDBManager.getInstance().queryByAlbums(getSelectionPayload().getSelectedGroups()));
        }

        return list;
    }

    @Override
    public int findImagePosition(ImageEntity image) {
        int index = adapter.indexOfEntity(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public void onExit() {
        adapter.deselectAll();
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);

        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public View getCurrentItemView() {
        int position = activity.getPreviewPosition();
        if (position >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    protected SelectionManager getSelectionPayload() {
        return adapter.getSelectionManager();
    }

    @Override
    protected SelectionManager2 getSelectionState() {
        return adapter.getSlidingState();
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetEvent event) {
        if (securityTipView != null) {
            securityTipView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent3 event) {
        reload();
    }

    @Subscribe
    public void onColumnsChange(GridColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // Rebuilds the span product and calls refreshSelection; before initData has run it
            // does nothing.
            gridLayoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount() * ViewSettings.getInstance().getDisplayMode());
            adapter.refreshSelection();
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // Uses the same span product, but redraws every item rather than only refreshing the
            // selection.
            gridLayoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount() * ViewSettings.getInstance().getDisplayMode());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortEvent event) {
        reload();
    }

    @Subscribe
    public void onSlidingSelect(SlidingSelectEvent event) {
        if (headerBehavior != null) {
            // The sliding range reaches the header only while MainActivity is the top activity.
            if (com.lb.library.ActivityTracker.getInstance().getTopActivity() instanceof MainActivity) {
                headerBehavior.onSlidingSelect(event.getStart(), event.getEnd());
            }
        }
    }

    @Override
    protected void onMakeSelectionMode(boolean selected) {
        adapter.setAllSelected(selected);
    }

    @Override
    public boolean isSelectionMode() {
        // Leaves selection mode as a side effect: true means it was active and is now cleared.
        if (adapter.getSlidingState().isSelectMode()) {
            adapter.deselectAll();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onBillingChange(BillingChangeEvent event) {
        updateBottomBar();
    }

    @Subscribe
    public void onBehaviorChange(BehaviorChangeEvent event) {
        // Padding is applied from the container first, then the header takes the stored toolbar
        // mode and is shown in both fixed and hidden modes. For any mode but hidden, the tab bar
        // is updated and padding is reapplied from the container's current vertical translation.
        applyBottomPadding(this.container);
        if (headerBehavior != null) {
            displayMode = AppSettings.getInstance().getHideToolbar();
            headerBehavior.setBehaviorMode(displayMode);
            if (displayMode == BaseBehaviorActivity.BEHAVIOR_MODE_FIXED || displayMode == BaseBehaviorActivity.BEHAVIOR_MODE_HIDDEN) {
                headerBehavior.show();
            }
            if (displayMode != BaseBehaviorActivity.BEHAVIOR_MODE_HIDDEN) {
                ((MainActivity) activity).updateTabBar(2);
                applyBottomPadding((int) container.getTranslationY());
            }
        }
    }

    /**
     * Subscribes to the same BehaviorChangeEvent as onBehaviorChange, so every such event runs
     * both handlers, in an order this class does not set.
     */
    @Subscribe
    public void onToolbarHide(BehaviorChangeEvent event) {
        updateBottomMargins();
    }

    @Subscribe
    public void onDateViewChange(DateViewEvent event) {
        reload();
    }
}
