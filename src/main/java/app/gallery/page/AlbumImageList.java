/*
 * Shows the images of one group as a grid page and keeps that grid in step with app-wide events.
 * prepareData gathers the group's images and the cached albums into a PageLists; onResult reads
 * those lists from its params argument, loads them into the adapter and uses its result argument
 * as the content-visibility flag. Selection state lives in the adapter's selection manager, which
 * every selection method here delegates to. The page listens on the default EventBus only between
 * attachTo and detach, reacting to column, data, rotation, slide-mode and exit events.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppSettings;
import app.gallery.core.AppConfig;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import java.util.Collections;
import java.util.List;

import util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import event.ImageRotateEvent;
import app.event.DataChangeEvent;
import o6.ExitAlbumEvent;
import app.event.DataChangeEvent2;
import event.ColumnsChangeEvent;
import app.event.SlideModeChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import app.gallery.adapter.ImageGridAdapter;

public class AlbumImageList extends GroupPage {

    private boolean dateSorted;
    private ImageGridAdapter adapter;

    public AlbumImageList(BaseGalleryActivity activity, GroupEntity groupEntity, int groupType) {
        super(activity, groupEntity, groupType);
        dateSorted = false;
        // Starting with loading set makes the first onResult scroll to the list's start or end
        // once.
        loading = true;
        updateSortMode();
    }

    private void updateSortMode() {
        // A positive group sort type wins; otherwise the app default is used. For example, group
        // type 0 with default 2 makes dateSorted true.
        int sort = groupEntity.getImageSortType() > 0 ? groupEntity.getImageSortType() : AppSettings.getInstance().getDefaultImageSortType();
        // sort type 2 is the one whose values change on rotation
        dateSorted = sort == 2;
    }

    @Override
    protected Object prepareData(Object params) {
        PageLists pageLists = new PageLists();
        pageLists.albums = AlbumUtils.getImagesInGroup(groupEntity, groupType, true);
        // The list is reversed when picReverse is set, and onResult then scrolls to the last item
        // so the view opens at the same end.
        if (AppConfig.picReverse) {
            Collections.reverse(pageLists.albums);
        }
        pageLists.selected = AlbumUtils.getCachedAlbums();
        return pageLists;
    }

    // leaves selection mode if active; returns true when the event was consumed
    @Override
    public boolean isSelectionMode() {
        if (getAdapter().isSelectMode()) {
            onExitSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onResult(Object result, Object params) {
        // The lists come from params, while result is cast to Boolean for the content-visibility
        // flag.
        PageLists pageLists = (PageLists) params;
        adapter.setItems(pageLists.albums);
        visible = (Boolean) result;
        ((AlbumImageActivity) activity).setContentVisible(visible);
        AlbumUtils.cachedList = pageLists.selected;
        if (loading) {
            // Posting defers the scroll until the recycler view has handled the new items. loading
            // is cleared inside the runnable, so only the first load or a slide-mode change
            // scrolls. With 40 items and picReverse on, the target is position 39.
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(AppConfig.picReverse ? adapter.getItemCount() - 1 : 0);
                loading = false;
                recyclerView.setEmptyView(headerView3);
            });
        } else {
            recyclerView.setEmptyView(headerView3);
        }
        // An empty list is reported to the activity only for album id 0 or the location group.
        if (pageLists.albums.isEmpty()
                && (groupEntity.getAlbumId() == 0 || groupEntity.getAlbumId() == GroupEntity.LOCATION_ID)) {
            ((AlbumImageActivity) activity).onAlbumEmpty();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findImagePosition(ImageEntity entity) {
        // A negative index is returned as it is, with no scroll.
        int position = adapter.indexOfItem(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public void onRefreshFinished(boolean show) {
        adapter.setAllSelected(show);
    }

    @Override
    public List getImageList2() {
        return adapter.getItems();
    }

    @Override
    public SelectionManager2 getAdapter() {
        return adapter.getSelectionManager();
    }

    @Override
    public List getSelectedList() {
        return adapter.getSelectionManager().getSelectedItems();
    }

    @Override
    protected void initAdapterData() {
        // The adapter and its selection listener are created only once, but views are rebound on
        // every call.
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity, groupEntity);
            adapter.getSelectionManager().addListener(this);
        }
        adapter.bindViews(slidingLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemSpacing(DensityUtil.dp2px(activity, 0.0F));
    }

    @Override
    protected void loadData2() {
        adapter.refreshChecks();
    }

    @Override
    public void onEnterSelection() {
        adapter.enterSelection();
    }

    @Override
    public void onExitSelection() {
        adapter.exitSelection();
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);
        // Registering after attaching and unregistering before detaching means handlers run only
        // while the page is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public View getCurrentItemView() {
        View itemView = null;
        // Returns null when there is no preview position or the holder for that position is not
        // currently laid out.
        int position = activity.getPreviewPosition();
        if (position >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                itemView = holder.itemView;
            }
        }
        return itemView;
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Without a layout manager the column change is ignored. Otherwise the span count comes
        // from ViewSettings and every item is rebound.
        if (layoutManager != null) {
            layoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // The sort mode is refreshed before reloading so that later rotation events follow the new
        // sort.
        updateSortMode();
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent exitEventBus) {
        activity.finish();
    }

    @Subscribe
    public void onImageRotate(ImageRotateEvent event) {
        final ImageEntity entity = event.getImage();
        if (entity != null && adapter != null) {
            // The counter grows for every rotation event carrying an image, even when that image
            // is not in this list.
            skipCount++;
            int index = adapter.indexOfItem(entity);
            if (index >= 0) {
                try {
                    // The matching item is updated in place. Its size is copied only when
                    // dateSorted, and only that row is redrawn.
                    ImageEntity newEntity = (ImageEntity) adapter.getItems().get(index);
                    if (dateSorted) {
                        newEntity.setSize(entity.getSize());
                    }
                    newEntity.setOrientation(entity.getOrientation());
                    newEntity.setWidth(entity.getWidth());
                    newEntity.setHeight(entity.getHeight());
                    newEntity.setLastModify(entity.getLastModify());
                    adapter.notifyItemChanged(index);
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event) {
        // Setting loading again makes the next result scroll back to the list's start or end.
        loading = true;
        reload();
    }

    @Override
    public void reload() {
        reloadWith(AppConfig.reloadFlag);
    }
}
