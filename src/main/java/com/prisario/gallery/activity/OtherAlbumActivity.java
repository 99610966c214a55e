/*
 * Shows a grid of albums loaded on a worker thread through AlbumUtils.getFilteredAlbums for the
 * current media type, with a selection mode driven by the adapter's SelectionManager. The activity
 * listens to the selection: mode changes swap the toolbar for the select header and footer, and
 * count changes update the counter, the select-all state and the detail button. Sort, data and
 * album-change events from EventBus all trigger the same reload, so the registration in initView
 * is matched by the unregister in onDestroy. Back leaves selection mode first and only then closes
 * the screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.event.DataChangeEvent;
import app.event.DataChangeEvent3;
import app.gallery.adapter.AlbumAdapter;
import app.gallery.core.AppConfig;
import app.gallery.dialog.ImageSortDialog;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.ViewSettings;
import app.threading.ExecutorPools;
import event.SortOrderChangeEvent;
import util.ToastUtils;

/**
 * The other albums: the albums that are not on the Albums tab itself. They can be reordered by
 * dragging (the order is kept as the manual sort), sorted with the sort dialog, and selected to be
 * moved into an album group.
 */
public class OtherAlbumActivity extends BaseGalleryActivity implements View.OnClickListener, SelectionManager.Listener {
    /**
     * Owns the album list and the selection state; every reload replaces its groups and syncs the
     * selection.
     */
    private AlbumAdapter adapter;
    private Toolbar toolbar;
    private View selectHeader;
    private View selectFooter;
    private View emptyView;
    private TextView countView;
    private ImageView selectAllView;
    private View detailView;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, OtherAlbumActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_album;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(R.string.otherAlbumTitle);
        rootView.findViewById(R.id.toolbar_more).setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.other_empty);

        ViewGroup headerContainer = rootView.findViewById(R.id.other_select_header);
        selectHeader = headerContainer;
        View header = getLayoutInflater().inflate(R.layout.library_view_bar_image_select, headerContainer, true);
        header.findViewById(R.id.select_close).setOnClickListener(this);
        selectAllView = header.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        countView = header.findViewById(R.id.select_count);
        selectFooter = rootView.findViewById(R.id.other_select_footer);
        rootView.findViewById(R.id.other_action_group).setOnClickListener(this);
        detailView = rootView.findViewById(R.id.other_action_detail);
        detailView.setOnClickListener(this);

        RecyclerView list = rootView.findViewById(R.id.album_list);
        // The span count is whatever ViewSettings.getSortType returns, read once when the view is
        // built.
        list.setLayoutManager(new GridLayoutManager(this, ViewSettings.getInstance().getSortType()));
        adapter = new AlbumAdapter(this);
        // This activity receives onSelectionModeChanged and onSelectionCountChanged from the
        // adapter's selection.
        adapter.getSelection().setListener(this);
        list.setAdapter(adapter);
        // Pinned albums keep their place; the others are dragged after a long press.
        ItemDragCallback dragCallback = new ItemDragCallback(position -> !adapter.isPinned(position));
        // Long-press dragging is off in the callback itself; the adapter receives the touch helper
        // through attachViews below.
        dragCallback.setLongPressDragEnabled(false);
        // Swiping is allowed only in list mode.
        dragCallback.setSwipeEnabled(ViewSettings.getInstance().isListMode());
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(list);
        adapter.attachViews(list, touchHelper);
        // Registered after the adapter exists, since every event handler reloads into it.
        EventBus.getDefault().register(this);
        loadAlbums();
    }

    private void loadAlbums() {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            // Runs on the worker thread; the result is handed to the UI thread because it updates
            // the adapter and views.
            List albums = AlbumUtils.getFilteredAlbums(this, AppConfig.mediaType);
            runOnUiThread(() -> {
                // A load that finishes after the screen is destroyed is dropped, so views of a
                // dead activity are not touched.
                if (isDestroyed()) {
                    return;
                }
                adapter.setGroups(albums);
                // The selection is synced only after setGroups has set the new list.
                adapter.getSelection().syncWithList(albums);
                // An empty result shows the empty view.
                emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    @Override
    public void onSelectionCountChanged(int count) {
        countView.setText(getString(R.string.selected_count, count));
        // Select-all shows as on only when at least one album exists and every album is selected;
        // zero selected of zero albums stays off.
        selectAllView.setSelected(count > 0 && count == adapter.getGroups().size());
        // Details are of one album.
        detailView.setEnabled(count == 1);
        // A disabled detail button is also dimmed to 30% alpha.
        detailView.setAlpha(count == 1 ? 1f : 0.3f);
    }

    @Override
    public void onSelectionModeChanged(boolean selecting) {
        selectHeader.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the toolbar's space in the layout while the select
        // header shows.
        toolbar.setVisibility(selecting ? View.INVISIBLE : View.VISIBLE);
        selectFooter.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // Resets the counter and buttons to the zero state on every mode change, both entering and
        // leaving.
        onSelectionCountChanged(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_more) {
            // Any mode but 0 and 2 sorts the other albums.
            new ImageSortDialog(this, 1).show();
        } else if (id == R.id.select_close) {
            adapter.exitSelectionMode();
        } else if (id == R.id.select_all) {
            // The button's selected state, set in onSelectionCountChanged, decides whether a tap
            // clears the selection or selects everything.
            if (v.isSelected()) {
                adapter.getSelection().clear();
            } else {
                // Selects from a copy of the adapter's groups.
                adapter.getSelection().selectAll(new ArrayList<>(adapter.getGroups()));
            }
            // Rows are redrawn explicitly after this bulk change.
            adapter.refreshAll();
        } else {
            // The remaining ids are the footer actions, and both need at least one selected album.
            // The selection is copied before exitSelectionMode runs below.
            List selected = new ArrayList(adapter.getSelection().getSelected());
            if (selected.isEmpty()) {
                ToastUtils.show(this, R.string.selected_empty_hint);
            } else if (id == R.id.other_action_group) {
                GroupOperationActivity.open(this, selected);
                // Selection mode ends once the group screen has been opened.
                adapter.exitSelectionMode();
            } else if (id == R.id.other_action_detail) {
                // Only the first album is used; the button is enabled only when exactly one album
                // is selected.
                DetailAlbumActivity.open(this, (GroupEntity) selected.get(0), true);
            }
        }
    }

    /**
     * All three subscriptions reload the whole list and ignore the event's contents.
     */
    @Subscribe
    public void onSortOrderChange(SortOrderChangeEvent event) {
        loadAlbums();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadAlbums();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent3 event) {
        loadAlbums();
    }

    @Override
    public void onBackPressed() {
        // With a selection active, back only leaves selection mode; a second back closes the
        // screen.
        if (adapter.getSelection().isSelectionMode()) {
            adapter.exitSelectionMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reloads into a screen that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
