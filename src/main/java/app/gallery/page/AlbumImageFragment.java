/*
 * Shows the images of one album group as a selectable grid page. prepareData builds a PageLists
 * pair from two sources: the group's images from the media database and the cached albums from
 * AlbumUtils. onResult then applies it: items go to the adapter, the visibility flag goes to the
 * activity, the album list goes to AlbumUtils.cachedList, and the first load scrolls to the start.
 * The page listens on the default EventBus only between attachTo and detach, and data or date-view
 * events rebuild it through reload.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.database.MediaDatabase;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery.core.AppConfig;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;

import java.util.List;

import util.DensityUtil;

import event.ColumnsChangeEvent;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import event.DateViewEvent;
import org.greenrobot.eventbus.EventBus;
import o6.ExitAlbumEvent;
import event.ImageRotateEvent;

import org.greenrobot.eventbus.Subscribe;

public class AlbumImageFragment extends GroupPage {

    /**
     * Created once in initAdapterData and reused. Most methods use it without a null check, so
     * initAdapterData must run before them; only onImageRotate checks for null.
     */
    private GroupImageAdapter adapter;

    public AlbumImageFragment(BaseGalleryActivity activity, GroupEntity group, int position) {
        super(activity, group, position);
        // Marks the first load so that onResult scrolls only once; the posted runnable clears it.
        loading = true;
    }

    @Override
    protected Object prepareData(Object context) {
        PageLists output = new PageLists();
        output.images = MediaDatabase.getInstance().queryImagesForAlbum(groupEntity, groupType);
        output.selected = AlbumUtils.getCachedAlbums();
        return output;
    }

    @Override
    protected void onResult(Object param, Object data) {

        PageLists output = (PageLists) data;

        adapter.setItems(output.images);

        // The param must be a Boolean: null fails on unboxing and any other type fails the cast.
        visible = (boolean) param;

        ((AlbumImageActivity) activity).onFlagChanged(visible);

        AlbumUtils.cachedList = output.selected;

        if (loading) {
            // first load: jump to the start of the list once it has been laid out
            recyclerView.post(
                    () -> {
                        // With picReverse set, the start of the list is its last item, e.g. 50
                        // items scroll to position 49; otherwise the list scrolls to position 0.
                        recyclerView.scrollToPosition(AppConfig.picReverse ? (adapter.getItemCount() - 1) : 0);
                        loading = false;

                        recyclerView.setEmptyView(headerView3);
                    });
        } else {
            recyclerView.setEmptyView(headerView3);
        }

        // Only album id 0 or the location id reports an empty result to the activity; any other
        // empty album just shows the empty view.
        if (output.images.isEmpty() && (groupEntity.getAlbumId() == 0 || groupEntity.getAlbumId() == GroupEntity.LOCATION_ID)) {
            ((AlbumImageActivity) activity).onAlbumEmpty();
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initAdapterData() {

        // The adapter and its selection listener are set up only once, so repeated calls do not
        // register the page twice; binding and setAdapter still run on every call.
        if (adapter == null) {
            adapter = new GroupImageAdapter(activity, groupEntity);
            adapter.getSelection().addListener(this);
        }

        adapter.bind(slidingLayout, recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(
                new SelectionItemDecoration(activity,
                        adapter, adapter));

        recyclerView.setBottomSpace(DensityUtil.dp2px(this.activity, 40.0f));
    }

    @Override
    protected void loadData2() {
        adapter.refreshSelection();
    }

    @Override
    public void onEnterSelection() {
        adapter.selectAll();
    }

    @Override
    public void onExitSelection() {
        adapter.clearSelection();
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);

        // Registering after super.attachTo and unregistering before super.detach limits event
        // handling to the attached span. EventBus throws if the same object registers twice, so
        // each attach needs a matching detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public int findImagePosition(ImageEntity image) {
        // A negative index means the image is not listed. The grid scrolls only for a found image,
        // and the index is returned either way.
        int index = adapter.indexOfEntity(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    public boolean isSelectionMode() {
        // Leaves selection mode as a side effect: true means it was active and has just been
        // cleared, false means nothing changed.
        if (getAdapter().isSelectMode()) {
            onExitSelection();
            return true;
        }
        return false;
    }

    @Override
    public View getCurrentItemView() {
        int position = activity.getPreviewPosition();
        if (position >= 0 && recyclerView != null) {
            // Null comes back when no preview position is set, when the list is not created, or
            // when that position has no bound holder, e.g. it is scrolled off screen.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        activity.finish();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount());
            adapter.refreshSelection();
        }
    }

    @Subscribe
    public void onImageRotate(ImageRotateEvent event) {
        ImageEntity image = event.getImage();
        if (image != null && adapter != null) {
            int index = adapter.indexOfEntity(image);
            if (index >= 0) {
                try {
                    // Copies the size, orientation, dimensions and modify time from the event's
                    // image into the adapter's own entity, then redraws only that item. Any
                    // exception here is swallowed.
                    final ImageEntity cachedImage = (ImageEntity) adapter.getEntities().get(index);
                    cachedImage.setSize(image.getSize());
                    cachedImage.setOrientation(image.getOrientation());
                    cachedImage.setWidth(image.getWidth());
                    cachedImage.setHeight(image.getHeight());
                    cachedImage.setLastModify(image.getLastModify());

                    adapter.notifyItemChanged(index);
                } catch (Exception ignored) {

                }
            }
        }
    }

    @Override
    public List getImageList2() {
        return adapter.getImageEntities();
    }

    @Override
    public SelectionManager2 getAdapter() {
        return adapter.getSelection();
    }

    @Override
    public List getSelectedList() {
        return adapter.getSelection().getSelectedItems();
    }

    @Override
    public void onRefreshFinished(boolean selected) {
        adapter.setAllSelected(selected);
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
    public void onDateViewChange(DateViewEvent event) {
        reload();
    }

    @Override
    public void reload() {
        reloadWith(AppConfig.refreshFlag);
    }
}
