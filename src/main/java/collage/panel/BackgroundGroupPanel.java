/*
 * Shows the available background groups in a horizontal list. When the user picks one, it opens a
 * GroupItemPanel for that group inside the shared PanelContainer. Group data arrives through
 * onDataLoaded, which replaces the cached groups and hands them to the adapter via refreshGroups.
 * A group requested by name through selectGroup before any groups exist is kept in pendingGroup
 * and opened by the first refresh that finds a non-empty list. While attached, the panel is
 * registered with MainThreadDispatcher, so a BackgroundUpdateEvent reloads the data through
 * onShow.
 */
package collage.panel;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.CollageParentView;

import app.adapter.BgGroupAdapter;
import app.base.BasePanel;
import app.mainthread.MainThreadDispatcher;
import manager.FragmentHelper;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import org.greenrobot.eventbus.Subscribe;
import app.settings.CategoryTitles;
import app.settings.LayoutHelper;
import app.model.BackgroundUpdateEvent;
import res.R;
import util.DensityUtil;
import util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class BackgroundGroupPanel extends BasePanel {
    private RecyclerView recycler;
    private CollageActivity activity;
    private BgGroupAdapter adapter;
    private CollageParentView parentView;
    /**
     * Cached groups whose order gives each group its index, which is passed to GroupItemPanel and
     * used as the scroll target.
     */
    private List<ResourceBean.GroupBean> groups;
    private CollageTabPanel listener;
    /**
     * Group name waiting to be opened once groups load; refreshGroups clears it after opening that
     * group.
     */
    private String pendingGroup;
    /**
     * Shared container that hosts the opened item panel; it is also asked first on every back
     * press.
     */
    private PanelContainer backStack;

    public BackgroundGroupPanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel listener, PanelContainer backStack) {
        super(activity);
        this.groups = new ArrayList<>();
        this.activity = activity;
        this.parentView = parentView;
        this.listener = listener;
        this.backStack = backStack;
        initView();
    }

    private void showGroup(ResourceBean.GroupBean groupBean) {
        // The group's position in the cached list becomes the index the item panel reports on
        // confirm and the base for scrolling.
        int index = groups.indexOf(groupBean);
        List items = LayoutHelper.buildLayout(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        new GroupItemPanel(activity, parentView, listener, index, items, CategoryTitles.getCategoryTitle(activity, groupBean.getGroup_name())).show(backStack);
        // The adapter's header rows come before the groups, so with one header the group at index
        // 2 is scrolled to position 3.
        recycler.scrollToPosition(adapter.getHeaderCount() + index);
    }

    @Override
    protected Object createDataSource(Object param) {
        return FragmentHelper.acquire();
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // A null result leaves the cached groups and the adapter as they were.
        if (result == null) return;
        ResourceBean resourceBean = (ResourceBean) result;
        List<ResourceBean.GroupBean> backgrounds = resourceBean.getBackgrounds();
        // The groups are replaced wholesale, so entries from an earlier load never pile up with
        // the new ones.
        groups.clear();
        groups.addAll(backgrounds);
        refreshGroups();
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
        // Registration lasts until onDetach, so update events are handled only while the panel is
        // attached.
        MainThreadDispatcher.getInstance().register(this);
        FragmentHelper.release();
    }

    @Override
    public void onDetach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDetach();
    }

    @Override
    public boolean handleBackPress() {
        // An item panel open in the container is closed first; the base panel sees the back press
        // only when nothing was closed.
        if (this.backStack.closeTopView()) {
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    public void onShow() {
        loadData();
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        // Going through onShow re-runs loadData, so the list reloads after each background update
        // event.
        onShow();
    }

    // Opens a group that was requested before the groups were loaded
    public void refreshGroups() {
        adapter.setGroups(groups);
        // A pending name is consumed only once groups exist; otherwise it stays for a later
        // refresh.
        if (!TextUtils.isEmpty(pendingGroup) && !groups.isEmpty()) {
            selectGroup(pendingGroup);
            pendingGroup = null;
        }
    }

    public void initView() {
        panelView = activity.getLayoutInflater().inflate(R.layout.bg_group_panel_view, null);
        recycler = panelView.findViewById(R.id.recycler);
        int space = DensityUtil.dp(activity, 4);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recycler.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        // The listener reports the tab's current index, a selected index that is always 0 in this
        // list, and group taps and detail requests.
        recycler.setAdapter(adapter = new BgGroupAdapter(activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public int getCurrentIndex() {
                return listener.getCurrentIndex();
            }

            @Override
            public int getSelectedIndex() {
                return 0;
            }

            @Override
            public void onGroupClick(BgGroup bean) {
                // Index -1 opens the shop screen and -4 opens the photo picker limited to one
                // photo; any other index is a real group whose items are shown.
                if (bean.getResourcesIndex() == -1) {
                    ShopActivity.start(activity, 1, 4, false, 34);
                } else if (bean.getResourcesIndex() == -4) {
                    PhotoSelectActivity.openPhotoSelect(activity, 52, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                } else {
                    showGroup(bean.getGroupBean());
                }
            }

            @Override
            public void onGroupDetails(ResourceBean.GroupBean bean) {
                // Detail requests go straight to the shop details screen for the tapped group.
                ShopDetailsActivity.openDetails(activity, 0, bean, 39);
            }
        }, true));
        // At construction no data has loaded yet, so the adapter first gets an empty list; onShow
        // then starts the load.
        refreshGroups();
        onShow();
    }

    public void selectGroup(String title) {
        // Once groups are loaded, an unknown name is ignored and the first group matching by
        // ObjectUtil.isEqual is opened; with none loaded, the name is kept in pendingGroup.
        if (!groups.isEmpty()) {
            for (ResourceBean.GroupBean groupBean : groups) {
                if (ObjectUtil.isEqual(groupBean.getGroup_name(), title)) {
                    showGroup(groupBean);
                    return;
                }
            }
            return;
        }
        pendingGroup = title;
    }
}
