/*
 * Shows one group's items in a grid inside a sliding-select layout with pull-to-refresh, and
 * passes selection events on to an AlbumPrivacyActivity. The constructor inflates and wires the
 * views first and only then calls the subclass's initAdapter, so the view fields are already set
 * when the adapter is built. Selection state lives in the SelectionManager2 that a subclass
 * returns from getSelectionController. Both leaving select mode and clearing a selection end in
 * reload2, so the item marks are redrawn.
 */
package app.gallery.page;

import android.view.View;

import app.gallery.core.ViewHelper;

import app.nativead.SelectionManager2;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.scan.ScanController;

import java.util.List;

public abstract class AbstractGroupPage extends BaseContentPage implements SelectionManager2.SelectionListener {
    /**
     * The group this page lists, fixed for the page's lifetime.
     */
    protected final GroupEntity group;
    protected ScanController itemAdapter;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected AutoRefreshLayout refreshLayout;
    protected View emptyView;
    protected boolean initialized;

    public AbstractGroupPage(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        // The views must exist before initAdapter runs, since the adapter is bound to them.
        // Because initAdapter is called from this constructor, a subclass's own field initialisers
        // have not run yet when it executes.
        initViews();
        initAdapter();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutGroup, null);
        selectLayout = (SlidingSelectLayout) rootView.findViewById(ResourceIds2.selectLayoutId);
        refreshLayout = (AutoRefreshLayout) rootView.findViewById(ResourceIds2.refreshLayoutId);
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds2.recyclerViewId);
        // Links the refresh layout to the list, so pull-to-refresh follows this recycler's scroll
        // state.
        refreshLayout.bindRecyclerView(recyclerView);

        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The list starts hidden and is not made visible anywhere in this class.
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds2.headerView4Id);
        // The empty view is labelled from a new GroupEntity built from PRIVACY_ID and a title
        // string, not from this page's group.
        ViewHelper.bindAlbumLabel(emptyView, new GroupEntity(GroupEntity.PRIVACY_ID, activity.getString(ResourceIds3.albumLabelTitle)));
    }

    protected abstract void initAdapter();

    @Override
    public boolean isSelectionMode() {
        // Returns true when select mode was left, so the caller treats the back action as
        // handled.
        if (getSelectionController().hasSelection()) {
            clearSelection();
            return true;
        }
        return false;
    }

    @Override
    public void onOffsetChanged(int offset) {
        // This skips the work while the list is missing. The same offset pads both the list and
        // the select layout, so their bottom edges stay in step.
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, offset);
            recyclerView.setBottomInset(offset);
            selectLayout.setPaddingBottom(offset);
        }
    }

    @Override
    public void onSelectionCleared() {
        // Any cleared selection ends in a full reload2, which redraws the marks.
        reload2();
    }

    /**
     * The cast means the host activity must be an AlbumPrivacyActivity, or a ClassCastException
     * follows.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).onSelectedCountChanged(count);
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        // Refresh is enabled only while selection mode is off.
        refreshLayout.setRefreshEnabled(!selectionMode);
        ((AlbumPrivacyActivity) activity).onSelectionModeChanged(selectionMode);
    }

    /** Leaves select mode, which drops the selection, and redraws the marks. */
    public void clearSelection() {
        // Select mode is switched off before reload2 so the redraw sees no selection.
        getSelectionController().setSelectMode(false);
        reload2();
    }

    /**
     * getSelectionController must not return null, because isSelectionMode and clearSelection call
     * into its result directly.
     */
    public abstract void loadData(boolean reload);
    public abstract List getSelectedItems3();
    public abstract List getItems2();
    public abstract void reload2();
    public abstract SelectionManager2 getSelectionController();
    public abstract void onHide();
    public abstract void onShow2();
}
