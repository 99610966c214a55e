/*
 * Shows the images of one fixed group in a grid with multi-selection: a header shows the selected
 * count and a select-all toggle, and a footer offers share, delete, copy and a more popup.
 * loadData fetches the group's images and onDataLoaded fills the adapter, with EventBus data and
 * column events triggering reloads or relayout. The adapter's selection reports back through the
 * SelectionListener callbacks, which keep the header and the selectAllEnabled flag current. Menu
 * choices from getMenuItems and getSelectedItems land in onItemSelected, which dispatches by title
 * resource.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.ImageActions;
import app.gallery.core.ViewHelper;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery.dialog.AlbumOperationUtil;
import app.nativead.AdFeatureConfig;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import app.database.MediaDatabase;
import app.popup.AlbumListPopup;
import app.popup.MenuItem2;
import app.resources2.R;
import app.resources2.ResourceIds2;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import util.ToastUtils;

import event.ColumnsChangeEvent;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import app.event.DataChangeEvent3;
import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumFragment extends BaseContentPage implements SelectionManager2.SelectionListener {
    /**
     * Owned list that is cleared and refilled on each load; the same list object is passed to the
     * adapter every time.
     */
    private final List<ImageEntity> items = new ArrayList<>();
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GroupImageAdapter adapter;
    private View emptyView;
    private GridLayoutManager layoutManager;
    private SlidingSelectLayout slidingLayout;
    private final GroupEntity group;
    /**
     * True until the first load's posted scroll has run; later loads skip that scroll.
     */
    private boolean firstLoad;
    /**
     * Mirrors the selection's isAllVisible after each count change; it picks the hide-or-show menu
     * entry and the flag passed to setImagesHidden.
     */
    private boolean selectAllEnabled;

    public VideoAlbumFragment(BaseGalleryActivity activity) {
        super(activity);
        group = new GroupEntity(3, activity.getString(R.string.album_other_video));
        firstLoad = true;
        initViews();
        initRecycler();
    }

    /**
     * The adapter is created only once, with this fragment as its selection listener; the
     * selection decoration is added on each call.
     */
    private void initRecycler() {
        layoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new GroupImageAdapter(activity, group);
            adapter.bind(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().setListener(this);
        }
        // The adapter is passed in two roles the decoration takes.
        recyclerView.addItemDecoration(new SelectionItemDecoration(activity, adapter, adapter));
    }

    /**
     * Inflates header, content and footer. Every clickable view routes to onClick, and the edit
     * operation is hidden here.
     */
    private void initViews() {
        headerView = activity.getLayoutInflater().inflate(R.layout.library_view_bar_image_select, null);
        headerView.findViewById(ResourceIds2.select_close).setOnClickListener(this);
        thumbnailView = headerView.findViewById(ResourceIds2.select_all);
        thumbnailView.setOnClickListener(this);
        titleView = headerView.findViewById(ResourceIds2.select_count);

        rootView = activity.getLayoutInflater().inflate(R.layout.album_fragment_content, null);
        refreshLayout = rootView.findViewById(ResourceIds2.refresh_layout);
        slidingLayout = rootView.findViewById(ResourceIds2.sliding_layout);
        recyclerView = rootView.findViewById(ResourceIds2.recycler_view);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds2.empty_view);

        footerView = activity.getLayoutInflater().inflate(R.layout.library_view_bar_image_operation, null);
        footerView.findViewById(ResourceIds2.operation_share).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.operation_edit).setVisibility(View.GONE);
        footerView.findViewById(ResourceIds2.operation_delete).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.operation_copy).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.operation_more).setOnClickListener(this);
    }

    /**
     * Footer actions act on a copy of the selection, so clearing the selection afterwards does not
     * change the list being shared or copied. With nothing selected a hint is shown and no action
     * runs.
     */
    private void handleClick(View v) {
        List<ImageEntity> selected = new ArrayList<>(adapter.getSelection().getSelected());
        if (selected.isEmpty()) {
            ToastUtils.show(activity, R.string.selected_empty_hint);
            return;
        }
        int id = v.getId();
        if (id == ResourceIds2.operation_share) {
            activity.shareImages(selected, () -> adapter.clearSelection());
        } else if (id == ResourceIds2.operation_delete) {
            // Delete gets the full image list and the live selection object rather than the copied
            // list.
            AlbumOperationUtil.showDeleteDialog(activity, adapter.getImageEntities(), adapter.getSelection());
        } else if (id == ResourceIds2.operation_copy) {
            // The selection is cleared only when the copy reports success.
            ImageActions.copyImages(activity, selected, success -> {
                if (success) {
                    adapter.clearSelection();
                }
            });
        } else if (id == ResourceIds2.operation_more) {
            // Requires the hosting activity to be a VideoAlbumActivity, which also serves as the
            // popup's callback.
            new AlbumListPopup(activity, (VideoAlbumActivity) activity).show(v);
        }
    }

    /**
     * Acts on the selection by menu title: copy-to passes true and move-to false to the same
     * screen, and privacy passes true only for album_move_privacy. Any title with no branch does
     * nothing.
     */
    private void handleMenuItem(MenuItem2 item) {
        ArrayList<ImageEntity> selected = new ArrayList<>(adapter.getSelection().getSelected());
        if (item.getTitleRes() == R.string.album_copy_to) {
            MoveToAlbumActivity.open(activity, selected, true);
        } else if (item.getTitleRes() == R.string.album_move_to) {
            MoveToAlbumActivity.open(activity, selected, false);
        } else if (item.getTitleRes() == R.string.album_set_hide || item.getTitleRes() == R.string.album_set_show) {
            // Passes the negation of selectAllEnabled as the third argument; the selection is
            // cleared only when the call returns true.
            if (ImageActions.setImagesHidden(activity, selected, !selectAllEnabled)) {
                adapter.clearSelection();
            }
        } else if (item.getTitleRes() == R.string.album_move_privacy || item.getTitleRes() == R.string.add_to_privacy) {
            activity.addToPrivacy(selected, item.getTitleRes() == R.string.album_move_privacy, r -> adapter.clearSelection());
        } else if (item.getTitleRes() == R.string.album_rename) {
            DetailActivity.open(activity, selected);
        }
    }

    private void resetCountView() {
        titleView.setText(activity.getString(R.string.selected_count, 0));
        thumbnailView.setSelected(false);
    }

    @Override
    protected Object loadData() {
        return MediaDatabase.getInstance().getAlbumImagesDefault(group);
    }

    /**
     * Handles menu entries that need the whole album (select all, slideshow, hiding the album),
     * each showing an empty hint instead when there are no images. Everything else goes to
     * handleMenuItem; column, arrangement, rate and settings entries match no branch there and so
     * do nothing here.
     */
    @Override
    public void onItemSelected(MenuItem2 item, View anchor) {
        if (item.getTitleRes() == R.string.selected_all) {
            if (adapter.getImageEntities().isEmpty()) {
                ToastUtils.show(activity, R.string.empty_hint);
            } else {
                adapter.selectAll();
            }
        } else if (item.getTitleRes() == R.string.slide_show_start) {
            if (adapter.getImageEntities().isEmpty()) {
                ToastUtils.show(activity, R.string.empty_hint);
            } else {
                ((BasePreviewActivity) activity).startSlideShow(adapter.getImageEntities(), null);
            }
        } else if (item.getTitleRes() == R.string.album_hide) {
            List<ImageEntity> images = adapter.getImageEntities();
            if (images.isEmpty()) {
                ToastUtils.show(activity, R.string.empty_hint);
            } else {
                activity.hideAlbum(group.getBucketName(), images, true, () -> {
                });
            }
        } else {
            handleMenuItem(item);
        }
    }

    /**
     * Back handling: while selecting, clears the selection and consumes the press; otherwise
     * returns false so the caller handles back.
     */
    @Override
    public boolean isSelectionMode() {
        if (adapter.getSelection().isSelectMode()) {
            adapter.clearSelection();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        items.clear();
        // Unchecked cast: data must be the list returned by loadData.
        items.addAll((List<ImageEntity>) data);
        adapter.setItems(items);
        // The first load scrolls after layout (hence post) to the last item or the first,
        // depending on AppConfig.picReverse. The empty view is attached only after that, so it
        // does not flash before the first scroll. With no items the target is -1.
        if (firstLoad) {
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(AppConfig.picReverse ? adapter.getItemCount() - 1 : 0);
                firstLoad = false;
                recyclerView.setEmptyView(emptyView);
            });
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int findImagePosition(ImageEntity image) {
        int pos = adapter.indexOfEntity(image);
        if (pos >= 0) {
            recyclerView.scrollToPosition(pos);
        }
        return pos;
    }

    @Override
    public boolean isTransparent() {
        return adapter.getSelection().isSelectMode();
    }

    /**
     * Keeps the bottom offset of the list and the sliding-select layout in step with the offset
     * reported, so the last row is not hidden.
     */
    @Override
    public void onOffsetChanged(int offset) {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, offset);
            recyclerView.setBottomOffset(offset);
            slidingLayout.setBottomOffset(offset);
        }
    }

    @Override
    public void onSelectionCleared() {
        adapter.refreshSelection();
    }

    /**
     * The select-all toggle shows selected only when every image is selected, e.g. 5 of 5; 4 of 5
     * clears it.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        titleView.setText(activity.getString(R.string.selected_count, count));
        thumbnailView.setSelected(count == adapter.getImageCount());
        selectAllEnabled = adapter.getSelection().isAllVisible();
    }

    /**
     * Pull-to-refresh is locked while selecting, the host activity is told of the mode change (it
     * must be a VideoAlbumActivity), and the header count resets to 0.
     */
    @Override
    public void onSelectionModeChanged(boolean refreshing) {
        refreshLayout.setRefreshLocked(refreshing);
        ((VideoAlbumActivity) activity).onSelectModeChanged(refreshing);
        resetCountView();
    }

    @Override
    public void attachTo(ViewGroup owner) {
        super.attachTo(owner);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    /**
     * Builds the selection menu, always five entries: copy, move, a hide or show entry chosen by
     * selectAllEnabled, one of two privacy entries chosen by hasImageWithEmptyKey, and rename.
     */
    @Override
    public List getSelectedItems() {
        List<ImageEntity> selected = adapter.getSelection().getSelected();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofResource(R.string.album_copy_to));
        items.add(MenuItem2.ofResource(R.string.album_move_to));
        items.add(MenuItem2.ofResource(selectAllEnabled ? R.string.album_set_hide : R.string.album_set_show));
        if (AlbumUtils.hasImageWithEmptyKey(selected)) {
            items.add(MenuItem2.ofResource(R.string.album_move_privacy));
        } else {
            items.add(MenuItem2.ofResource(R.string.add_to_privacy));
        }
        items.add(MenuItem2.ofResource(R.string.album_rename));
        return items;
    }

    @Override
    public View getCurrentItemView() {
        int pos = activity.getPreviewPosition();
        if (pos >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(pos);
            if (vh != null) {
                return vh.itemView;
            }
        }
        return null;
    }

    /**
     * Taps arriving too quickly after another are dropped. The select-all toggle flips from the
     * view's current selected state, which onSelectionCountChanged keeps in step.
     */
    @Override
    public void onClick(View v) {
        if (!ViewHelper.isRapidClick()) {
            int id = v.getId();
            if (id == ResourceIds2.select_close) {
                if (adapter.getSelection().isSelectMode()) {
                    adapter.clearSelection();
                }
            } else if (id == ResourceIds2.select_all) {
                adapter.setAllSelected(!v.isSelected());
            } else {
                handleClick(v);
            }
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount());
            adapter.refreshSelection();
        }
    }

    /**
     * EventBus dispatches by event type, so these three overloads make each of the three
     * data-change events reload the album.
     */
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

    /**
     * The rate entry is included only while AdFeatureConfig.enabled is set; the other six entries
     * always appear in this order.
     */
    @Override
    public List getMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.ofResource(R.string.selected_all));
        menuItems.add(MenuItem2.ofChecked(R.string.gallery_column));
        menuItems.add(MenuItem2.ofChecked(R.string.arrangement));
        if (AdFeatureConfig.enabled) {
            menuItems.add(MenuItem2.ofResource(R.string.rate_app));
        }
        menuItems.add(MenuItem2.ofResource(R.string.album_hide));
        menuItems.add(MenuItem2.ofResource(R.string.slide_show_start));
        menuItems.add(MenuItem2.ofResource(R.string.setting));
        return menuItems;
    }
}
