/*
 * Media grid for picking an image or choosing an album cover, with no select mode. Items load
 * through loadData into CoverAdapter. On the first load after creation, or after most data or
 * slide mode events, the grid jumps to its start, or to its end when AppConfig.picReverse is set.
 * The span count follows ViewSettings getColumnCount and is updated on column events while the
 * page is attached to the default EventBus.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.core.AppConfig;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.database.MediaDatabase;
import org.greenrobot.eventbus.Subscribe;
import event.ColumnsChangeEvent;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import app.event.DataChangeEvent4;
import org.greenrobot.eventbus.EventBus;
import app.event.SlideModeChangeEvent;
import app.gallery.adapter.CoverAdapter;
import app.nativead.ViewSettings;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import java.util.List;

public class MediaListPage extends BasePage {
    private GalleryRecyclerView recyclerView;
    private CoverAdapter adapter;
    private GridLayoutManager layoutManager;
    private AutoRefreshLayout refreshLayout;
    /**
     * Stays true until the first posted scroll runs; events that should jump again set it back to
     * true.
     */
    private boolean firstLoad = true;
    private View bottomBar;

    public MediaListPage(BaseActivity activity) {
        super(activity);
        bindViews();
        setupRecycler();
    }

    private void setupRecycler() {
        layoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getColumnCount());
        recyclerView.setLayoutManager(layoutManager);

        // adapter is assigned only here, and the check keeps a single instance.
        if (adapter == null) {
            adapter = new CoverAdapter(activity);
            recyclerView.setAdapter(adapter);
        }
        // The decoration receives the adapter for both of its adapter parameters.
        recyclerView.addItemDecoration(new SelectionItemDecoration(activity, adapter, adapter));
    }

    private void bindViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.refreshRecyclerPage, null);
        refreshLayout = rootView.findViewById(ResourceIds2.refreshLayout);
        recyclerView = rootView.findViewById(ResourceIds2.recyclerView);
        refreshLayout.bindRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The list starts hidden; the emptyView child kept as bottomBar is installed as the empty
        // view only after data arrives.
        recyclerView.setVisibility(View.GONE);
        bottomBar = rootView.findViewById(ResourceIds2.emptyView);
    }

    /**
     * This page has no select mode, so back is never consumed here.
     */
    @Override
    public boolean isSelectionMode() {
        return false;
    }

    /**
     * On the set-cover screen, the album's own items; for another app's pick, the media type its
     * intent asks for.
     */
    @Override
    protected Object loadData() {
        if (activity instanceof SetCoverActivity) {
            return MediaDatabase.getInstance().getAlbumImagesDefault(((SetCoverActivity) activity).getGroup());
        }
        return MediaDatabase.getInstance().getPhotos(PickImageActivity.mediaTypeOf(activity.getIntent().getType()));
    }

    @Override
    protected void onDataLoaded(Object data) {
        List items = (List) data;
        adapter.setItems(items);
        // Posting defers the scroll until the new items are laid out. For example, with 50 items
        // and picReverse set it scrolls to position 49, otherwise to 0. firstLoad is cleared
        // inside the runnable, so a reload that lands before it runs still takes this branch.
        if (firstLoad) {
            // Jump to the start or end once the list has been laid out
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(AppConfig.picReverse ? adapter.getItemCount() - 1 : 0);
                firstLoad = false;
                recyclerView.setEmptyView(bottomBar);
            });
        } else {
            recyclerView.setEmptyView(bottomBar);
        }
        // Stops the pull-to-refresh spinner if it is showing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void attachTo(ViewGroup parent) {
        super.attachTo(parent);
        // Here registration comes after super.attachTo, while unregistration still comes before
        // super.detach.
        EventBus.getDefault().register(this);
    }


    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Re-reads getColumnCount, the same setting used at setup.
            layoutManager.setSpanCount(ViewSettings.getInstance().getColumnCount());
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // This event leaves firstLoad as it is, so the reload keeps the current scroll position,
        // unlike the three handlers below.
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        firstLoad = true;
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        firstLoad = true;
        reload();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent event) {
        firstLoad = true;
        reload();
    }
}
