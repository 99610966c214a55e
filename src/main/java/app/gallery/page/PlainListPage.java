/*
 * Albums come from AlbumUtils through loadData, keyed by the media type in the intent, and reach
 * PickAlbumAdapter in onDataLoaded, which also stops the refresh spinner. The page listens on the
 * default EventBus while attached and reloads on two data change events.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import org.greenrobot.eventbus.EventBus;
import app.gallery.adapter.PickAlbumAdapter;
import app.nativead.AlbumUtils;
import app.nativead.ViewSettings;
import app.resources2.ResourceIdsGroupOne;
import app.resources2.ResourceIds2;
import util.DensityUtil;

import java.util.List;

/**
 * Read-only grid of albums for picking, of the media type the pick asks for, with pull to refresh
 * and no select mode.
 */
public class PlainListPage extends BasePage {
    private GalleryRecyclerView recyclerView;
    private PickAlbumAdapter adapter;
    private AutoRefreshLayout refreshLayout;

    public PlainListPage(BaseActivity activity) {
        super(activity);
        bindViews();
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(false);
        // 2 dp is converted to pixels for padding on all four sides, on top of a spacing
        // decoration of 4; the span count comes from ViewSettings getDisplayMode.
        int padding = DensityUtil.dipToPx(activity, 2f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, ViewSettings.getInstance().getDisplayMode()));
        adapter = new PickAlbumAdapter(activity);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.refreshRecyclerPage, null);
        refreshLayout = rootView.findViewById(ResourceIds2.refreshLayout);
        recyclerView = rootView.findViewById(ResourceIds2.recyclerView);
        refreshLayout.bindRecyclerView(recyclerView);
        View emptyView = rootView.findViewById(ResourceIds2.emptyView);
        // The empty view is set once at bind time, before any data arrives.
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * This page has no select mode, so back is never consumed here.
     */
    @Override
    public boolean isSelectionMode() {
        return false;
    }

    @Override
    protected Object loadData() {
        // The intent's MIME type is mapped to a media type by PickImageActivity.mediaTypeOf before
        // the albums are fetched.
        return AlbumUtils.getAlbumsForDisplay(activity, PickImageActivity.mediaTypeOf(activity.getIntent().getType()));
    }

    @Override
    protected void onDataLoaded(Object data) {
        List list = (List) data;
        adapter.setGroups(list);
        if (refreshLayout != null) {
            // Ends the pull-to-refresh spinner if it is showing.
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void attachTo(ViewGroup parent) {
        // Registering before super.attachTo, and unregistering before super.detach, keeps the
        // handlers below live only while the page is attached.
        EventBus.getDefault().register(this);
        super.attachTo(parent);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Both data change events trigger a full reload through loadData.
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }
}
