/*
 * Album grid with its own select mode: a header shows the selected count and a select-all toggle,
 * and a footer offers move, copy, remove and detail actions on the selection. Albums come sorted
 * from the database through loadData and reach AlbumAdapter3 in onDataLoaded. The adapter and this
 * page share one SelectionManager, whose listener callbacks update the header, the footer and the
 * host. Move, copy and preview-all query images on a pooled executor, then return to the UI thread
 * to act. While attached, the page is registered on the default EventBus and reloads or re-lays
 * out on data, sort, column and SD logo events.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.core.AppConfig;
import app.gallery.core.ImageActions;
import app.gallery.core.ViewHelper;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.nativead.AdFeatureConfig;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.ViewSettings;

import app.database.MediaDatabase;
import org.greenrobot.eventbus.Subscribe;
import app.event.ColumnsChangeEvent2;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import app.event.DataChangeEvent4;
import org.greenrobot.eventbus.EventBus;
import app.event.SdLogoChangeEvent;
import app.event.SortTypeChangeEvent;
import app.gallery.adapter.AlbumAdapter3;
import app.popup.MenuItem2;
import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.threading.ExecutorPools;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectPage extends BaseContentPage implements SelectionManager.Listener {
    private GalleryRecyclerView recyclerView;
    private AlbumAdapter3 adapter;
    private View emptyView;
    private SelectionManager selector;
    private GridLayoutManager layoutManager;
    private AutoRefreshLayout refreshLayout;

    public AlbumSelectPage(BaseGalleryActivity activity) {
        super(activity);
        bindViews();
        setupRecycler();
    }

    private void setupRecycler() {
        // Created first because AlbumAdapter3 receives it in its constructor; the listener is set
        // only after the adapter exists.
        selector = new SelectionManager();
        recyclerView.setHasFixedSize(false);
        int spacing = (int) activity.getResources().getDimension(DimenRes.itemSpacing);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        // The span count is read from ViewSettings getSortType, and onColumnsChange re-reads the
        // same value.
        layoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getSortType());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumAdapter3(activity, recyclerView, selector);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        selector.setListener(this);
    }

    private void bindViews() {
        headerView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.selectHeader, null);
        headerView.findViewById(ResourceIds2.selectCancel).setOnClickListener(this);
        // thumbnailView acts as the select-all toggle: its selected state marks that all normal
        // albums are selected, and onClick reads that state to decide whether to select all or
        // clear.
        thumbnailView = headerView.findViewById(ResourceIds2.selectAll);
        titleView = headerView.findViewById(ResourceIds2.selectCount);
        thumbnailView.setOnClickListener(this);

        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.refreshRecyclerPage, null);
        refreshLayout = rootView.findViewById(ResourceIds2.refreshLayout);
        recyclerView = rootView.findViewById(ResourceIds2.recyclerView);
        refreshLayout.bindRecyclerView(recyclerView);
        emptyView = rootView.findViewById(ResourceIds2.emptyView);

        footerView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.selectFooter, null);
        footerView.findViewById(ResourceIds2.actionMove).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.actionCopy).setOnClickListener(this);
        // Only move, copy, remove and detail stay in the footer; the extra and other actions are
        // hidden.
        footerView.findViewById(ResourceIds2.actionExtra).setVisibility(View.GONE);
        footerView.findViewById(ResourceIds2.actionRemove).setVisibility(View.VISIBLE);
        footerView.findViewById(ResourceIds2.actionRemove).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.actionDetail).setVisibility(View.VISIBLE);
        footerView.findViewById(ResourceIds2.actionDetail).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.actionOther).setVisibility(View.GONE);
    }

    private void onActionClick(View view) {
        // An empty selection stops here with a toast, so each branch below can assume at least one
        // album is selected.
        List selected = selector.getSelected();
        if (selected.isEmpty()) {
            ToastUtils.show(activity, ResourceIds3.noSelection);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds2.actionMove) {
            // The database search runs off the UI thread and the activity call is posted back with
            // runOnUiThread. Move passes exitSelectMode as its callback, while copy leaves select
            // mode only when its result is true.
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = MediaDatabase.getInstance().searchImagesByRules(selected, AppConfig.searchRule);
                activity.runOnUiThread(() ->
                        activity.moveOrCopyImages(selected, images, this::exitSelectMode)
                );
            });
        } else if (id == ResourceIds2.actionCopy) {
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = MediaDatabase.getInstance().searchImagesByRules(selected, AppConfig.searchRule);
                activity.runOnUiThread(() ->
                        ImageActions.copyImages(activity, images, result -> {
                            if (result) {
                                exitSelectMode();
                            }
                        })
                );
            });
        } else if (id == ResourceIds2.actionRemove) {
            // Remove and detail act on the first selected album only; onSelectionCountChanged
            // disables both when more than one is selected. Remove leaves select mode whatever its
            // result.
            GroupEntity entity = (GroupEntity) selector.getSelected().get(0);
            activity.removeAlbum(entity, result -> exitSelectMode());
        } else if (id == ResourceIds2.actionDetail) {
            DetailAlbumActivity.start(activity, (GroupEntity) selector.getSelected().get(0), true);
        }
    }

    private void resetActionButtons() {
        // Returns the header and footer to the zero state: count 0, select-all unchecked, and
        // remove and detail enabled.
        titleView.setText(activity.getString(ResourceIds3.selectedCount, 0));
        thumbnailView.setSelected(false);
        footerView.findViewById(ResourceIds2.actionDetail).setEnabled(true);
        footerView.findViewById(ResourceIds2.actionDetail).setAlpha(1f);
        footerView.findViewById(ResourceIds2.actionRemove).setEnabled(true);
        footerView.findViewById(ResourceIds2.actionRemove).setAlpha(1f);
    }

    private void startSelection() {
        // Enters select mode without clearing any earlier selection.
        selector.setSelectMode(true);
        adapter.refresh();
    }


    @Override
    protected Object loadData() {
        return AlbumUtils.getSortedAlbumsFromDatabase();
    }

    @Override
    public void onItemSelected(MenuItem2 item, View anchor) {
        // Select enters select mode only when the adapter holds albums; otherwise a toast is
        // shown.
        if (item.getTitleRes() == ResourceIds3.menuSelect) {
            if (adapter.getGroups().isEmpty()) {
                ToastUtils.show(activity, ResourceIds3.emptyList);
            } else {
                startSelection();
            }
        } else if (item.getTitleRes() == ResourceIds3.menuPreviewAll) {
            // All images are loaded on the executor, and the preview opens on the UI thread, which
            // requires the host to be a BasePreviewActivity.
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List photos = MediaDatabase.getInstance().getAllImages();
                if (photos.isEmpty()) {
                    ToastUtils.show(activity, ResourceIds3.emptyList);
                } else {
                    activity.runOnUiThread(() ->
                            ((BasePreviewActivity) activity).openPreview(photos, null)
                    );
                }
            });
        }
    }

    @Override
    public boolean isSelectionMode() {
        // Leaves select mode and returns true when it was on; otherwise returns false and changes
        // nothing.
        if (selector.isSelectMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The empty view is attached once the list has been handed over, and the pull-to-refresh
        // spinner is stopped if it is showing.
        List list = (List) data;
        adapter.setGroups(list);
        recyclerView.setEmptyView(emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean isTransparent() {
        // Returns false while the selector is still null, as well as outside select mode.
        return selector != null && selector.isSelectMode();
    }

    @Override
    public void onOffsetChanged(int offset) {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, offset);
            recyclerView.setBottomOffset(offset);
        }
    }

    public void exitSelectMode() {
        // Unguarded: this sets the mode and refreshes the adapter even when select mode is already
        // off.
        selector.setSelectMode(false);
        adapter.refresh();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // Select-all is checked only when count equals countNormalAlbums. Traced cases: with 3
        // selected, detail and remove are both disabled at alpha 0.3; with 1 selected system
        // album, detail is enabled and remove disabled; with 0 selected, both are enabled, and
        // because count != 1 short-circuits, get(0) is never called on the empty selection.
        titleView.setText(activity.getString(ResourceIds3.selectedCount, count));
        thumbnailView.setSelected(count == adapter.countNormalAlbums());
        if (count > 1) {
            footerView.findViewById(ResourceIds2.actionDetail).setEnabled(false);
            footerView.findViewById(ResourceIds2.actionDetail).setAlpha(0.3f);
            footerView.findViewById(ResourceIds2.actionRemove).setEnabled(false);
            footerView.findViewById(ResourceIds2.actionRemove).setAlpha(0.3f);
        } else {
            footerView.findViewById(ResourceIds2.actionDetail).setEnabled(true);
            footerView.findViewById(ResourceIds2.actionDetail).setAlpha(1f);
            // A single selected system album cannot be removed
            if (count != 1 || !AlbumUtils.isSystemAlbum((GroupEntity) selector.getSelected().get(0))) {
                footerView.findViewById(ResourceIds2.actionRemove).setEnabled(true);
                footerView.findViewById(ResourceIds2.actionRemove).setAlpha(1f);
            } else {
                footerView.findViewById(ResourceIds2.actionRemove).setEnabled(false);
                footerView.findViewById(ResourceIds2.actionRemove).setAlpha(0.3f);
            }
        }
    }

    public void setSelectMode(boolean selectAll) {
        if (!selector.isSelectMode()) {
            selector.setSelectMode(true);
        }
        // false clears the selection but stays in select mode; true selects every group the
        // adapter holds.
        if (!selectAll) {
            selector.clearSelection();
        } else {
            selector.selectAll(adapter.getGroups());
        }
        adapter.refresh();
    }

    /**
     * Casts the host to VideoAlbumActivity, so this page must be hosted by one.
     */
    @Override
    public void onSelectionModeChanged(boolean isAllSelected) {
        // Called when select mode starts or ends; pull to refresh is enabled only while it is off.
        refreshLayout.setRefreshEnabled(!isAllSelected);
        ((VideoAlbumActivity) activity).updateSelectAll(isAllSelected);
        // Every mode change puts the header and footer back to the zero state before the adapter
        // redraws.
        resetActionButtons();
        adapter.refresh();
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // Registering before super.attachTo, and unregistering before super.detach, keeps the
        // event handlers below live only while the page is attached.
        EventBus.getDefault().register(this);
        super.attachTo(parent);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public List getMenuItems() {
        // The list order is the menu order; the ad option is added only when
        // AdFeatureConfig.enabled is set.
        List items = new ArrayList();
        items.add(MenuItem2.ofResource(ResourceIds3.menuSelect));
        items.add(MenuItem2.ofChecked(ResourceIds3.menuToggleTop));
        items.add(MenuItem2.ofChecked(ResourceIds3.menuToggleMiddle));
        items.add(MenuItem2.ofChecked(ResourceIds3.menuToggleBottom));
        if (AdFeatureConfig.enabled) {
            items.add(MenuItem2.ofResource(ResourceIds3.menuAdOption));
        }
        items.add(MenuItem2.ofResource(ResourceIds3.menuPreviewAll));
        items.add(MenuItem2.ofResource(ResourceIds3.menuTrailing));
        return items;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewHelper.isRapidClick reports as rapid repeats are dropped.
        if (ViewHelper.isRapidClick()) return;
        int id = v.getId();
        if (id == ResourceIds2.selectCancel) {
            // Cancel leaves select mode directly, and only when it is on.
            if (selector.isSelectMode()) {
                selector.setSelectMode(false);
                adapter.refresh();
            }
        } else if (id == ResourceIds2.selectAll) {
            // Toggle: if everything is currently selected, the selection is cleared; otherwise
            // every album is selected.
            setSelectMode(!v.isSelected());
        } else {
            // Every other id goes to the footer handler, which toasts first when nothing is
            // selected.
            onActionClick(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        if (layoutManager != null) {
            // Re-reads the same setting used at setup, so the span count follows the current
            // value.
            layoutManager.setSpanCount(ViewSettings.getInstance().getSortType());
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Each data change event triggers a full reload through loadData.
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        reload();
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        if (adapter != null) {
            // An SD logo change only redraws the check state; it does not reload.
            adapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        // A sort change reloads, so loadData returns the albums in the new order.
        reload();
    }
}
