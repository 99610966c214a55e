/*
 * Shows the images of one album read from HideDBManager by bucket name and grouped by AlbumUtils,
 * in a selectable grid. initAdapter builds the grid layout and adapter and ends with a load. Each
 * result fills the adapter, stops the refresh spinner and starts a scan, and an empty result
 * closes the activity.
 */
package app.gallery.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.adapter.GroupImageAdapter;
import app.database2.HideDBManager;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import gallery.scan.ScanController;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;

import java.util.List;

public class ImageGroupPage
        extends AbstractGroupPage {

    private GroupImageAdapter adapter;

    private GridLayoutManager layoutManager;

    public ImageGroupPage(BaseActivity activity, GroupEntity group) {
        super(activity, group);
        // Marks the first load, which scrolls to the start or the end; onDataLoaded clears the
        // flag.
        this.initialized = true;
    }

    @Override
    protected Object loadData() {
        // Runs on a load executor thread.
        List<ImageEntity> images = HideDBManager.getInstance().queryByAlbum(group.getBucketName());
        return AlbumUtils.groupImages(images);
    }

    @Override
    protected void onDataLoaded(Object result) {
        List<Object> items = (List<Object>) result;
        if (items.isEmpty()) {
            // When the album has no images, the activity is closed and the adapter is not updated.
            activity.finish();
            return;
        }
        adapter.setItems(items);
        if (initialized) {
            // First load: jump to the start (or the end in reverse order) before showing
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(AppConfig.picReverse ? adapter.getItemCount() - 1 : 0);
                initialized = false;
                recyclerView.setEmptyView(emptyView);
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Created on the first load and reused afterwards, with a scan started after every load.
        if (itemAdapter == null) {
            itemAdapter = new ScanController(activity);
        }
        itemAdapter.startScan();
    }

    @Override
    public int findImagePosition(ImageEntity entity) {
        int index = adapter.indexOfEntity(entity);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public void reload2() {
        if (adapter != null) adapter.refreshSelection();
    }

    @Override
    public void onShow2() {
        if (layoutManager != null) {
            // Applies the current column count each time the page is shown, so a count changed
            // elsewhere takes effect. A null layoutManager means initAdapter has not run yet.
            layoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount());
            adapter.refreshSelection();
        }
    }

    @Override
    public void onHide() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void loadData(boolean all) {
        if (adapter != null) {
            // true selects every item, and false deselects every item.
            adapter.setAllSelected(all);
        }
    }

    @Override
    public List getItems2() {
        // These two expect initAdapter to have run, since before it adapter is null.
        return adapter.getImageEntities();
    }

    @Override
    public SelectionManager2 getSelectionController() {
        return adapter.getSelection();
    }

    @Override
    public List getSelectedItems3() {
        return adapter.getSelection().getSelectedList();
    }

    @Override
    protected void initAdapter() {
        layoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        if (this.adapter == null) {
            this.adapter = new GroupImageAdapter(activity, null);
            this.adapter.bind(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // The page receives selection changes from the adapter's selection.
            this.adapter.getSelection().setListener(this);
        }
        this.recyclerView.addItemDecoration(new SelectionItemDecoration(activity, adapter, adapter));
        // Loads right after setup so the grid fills.
        reload();
    }

    @Override
    public View getCurrentItemView() {
        int pos = this.activity.getPreviewPosition();
        if (pos < 0 || this.recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(pos);
        return holder != null ? holder.itemView : null;
    }
}
