/*
 * Shows the hidden images of one bucket as a selectable grid. loadData queries HideDBManager by
 * the group's bucket name and sorts the result. onDataLoaded fills the ImageGridAdapter, scrolls
 * once on the first load, stops the refresh spinner and starts a scan. initAdapter must run first,
 * because it builds the grid layout and adapter and then calls reload; the remaining methods pass
 * selection and column changes on to the adapter.
 */
package app.gallery.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database2.HideDBManager;
import app.gallery.adapter.ImageGridAdapter;
import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import gallery.scan.ScanController;

import java.util.List;

public class BucketImageFragment extends AbstractGroupPage {

    private ImageGridAdapter adapter;

    private GridLayoutManager layoutManager;

    public BucketImageFragment(BaseActivity activity, GroupEntity group) {
        super(activity, group);
        // Marks the first load; onDataLoaded clears it after its one-time scroll.
        initialized = true;
    }

    @Override
    protected Object loadData() {
        List images = HideDBManager.getInstance().queryByAlbumWithLocation(group.getBucketName(), true);

        int sortType;
        boolean isReverseOrder;

        // the album's own sort order wins over the global setting
        if (group.getImageSortType() > 0) {
            // A sort type above 0 counts as set on the album, and 0 or less falls back to the
            // privacy grid settings. E.g. an album set to type 2 descending uses that, whatever
            // the global setting is.
            sortType = group.getImageSortType();
            isReverseOrder = group.isImageSortDesc();
        } else {
            sortType = AppSettings.getInstance().getPrivacyGridSortType();
            isReverseOrder = AppSettings.getInstance().isPrivacyGridSortReverse();
        }

        AlbumUtils.sortImages(images, sortType, isReverseOrder);

        return images;
    }

    @Override
    protected void onDataLoaded(Object data) {

        List images = (List) data;
        // An empty bucket closes the screen at once, so it gets no items, empty view, refresh stop
        // or scan.
        if (images.isEmpty()) {
            activity.finish();
            return;
        }

        adapter.setItems(images);

        if (initialized) {
            recyclerView.post(
                    () -> {
                        // Scrolls to the last item when picReverse is set, e.g. 20 images go to
                        // position 19; otherwise it scrolls to position 0.
                        recyclerView.scrollToPosition(AppConfig.picReverse ? (adapter.getItemCount() - 1) : 0);
                        initialized = false;

                        recyclerView.setEmptyView(emptyView);
                    });
        } else {
            recyclerView.setEmptyView(emptyView);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // Created once and started after every non-empty load.
        if (itemAdapter == null) {
            itemAdapter = new ScanController(activity);
        }
        itemAdapter.startScan();
    }

    @Override
    protected void initAdapter() {

        // The layout manager is rebuilt with the current column count on every call, while the
        // adapter and its listener are set up only once.
        layoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, null);
            adapter.bindViews(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);

            adapter.getSelectionManager().addListener(this);

        }
        reload();
    }

    @Override
    public int findImagePosition(ImageEntity image) {
        int index = adapter.indexOfItem(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public void onHide() {
        if (adapter != null) {
            adapter.enterSelection();
        }
    }

    @Override
    public void onExit() {
        if (adapter != null) {
            adapter.exitSelection();
        }
    }

    /**
     * Unlike the no-argument loadData, this overload loads nothing; it only passes the selected
     * flag to the adapter's setAllSelected.
     */
    @Override
    public void loadData(boolean selected) {
        if (adapter != null) {
            adapter.setAllSelected(selected);
        }
    }

    @Override
    public List getItems2() {
        return adapter.getItems();
    }

    @Override
    public SelectionManager2 getSelectionController() {
        return adapter.getSelectionManager();
    }

    @Override
    public List getSelectedItems3() {
        return adapter.getSelectionManager().getSelectedItems();

    }

    @Override
    public void reload2() {
        if (adapter != null) {
            adapter.refreshChecks();
        }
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
    public void onShow2() {
        // Re-reads the column count and redraws every item; it does nothing before initAdapter has
        // built the layout manager.
        if (layoutManager != null) {
            layoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount());
            adapter.notifyDataSetChanged();
        }
    }
}
