/*
 * Builds the shop backgrounds tab: a horizontal list of resource groups plus store and photo
 * entries. The groups are loaded through BasePanel's createModel and bindData and reloaded
 * whenever a BackgroundUpdateEvent arrives while the page is attached. Tapping a group opens an
 * ImageListPanel for its images in the shared OverlayPanel and scrolls the list to that group;
 * scrollToGroup does the same by group name. bindData, the adapter and openGroupPage share the
 * groups list, and openGroupPage uses a group's position in it as the page state.
 */
package app.freestyle;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BgGroupAdapter;
import app.base.BasePanel;
import manager.FragmentHelper;
import org.greenrobot.eventbus.Subscribe;
import app.mainthread.MainThreadDispatcher;
import app.model.BackgroundUpdateEvent;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.CategoryTitles;
import app.settings.LayoutHelper;
import util.DensityUtil;
import util.ObjectUtil;
import decoration.SpaceItemDecoration2;

public class ShopBackgroundPage extends BasePanel {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private FreestyleTabPanel editor;
    private RecyclerView recyclerView;
    private BgGroupAdapter adapter;
    /**
     * Replaced in place by bindData; the adapter receives this same list object through setGroups.
     */
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();
    private OverlayPanel panel;

    public ShopBackgroundPage(FreestyleActivity activity, FreestyleParentView parentView, FreestyleTabPanel editor, OverlayPanel panel) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.editor = editor;
        this.panel = panel;
        setupView();
    }

    @Override
    protected Object createModel(Object param) {
        // bindData casts its result to ResourceBean, the type this returns.
        return FragmentHelper.getBackgroundResource();
    }

    @Override
    protected void bindData(Object param, Object result) {
        // A null result leaves the current groups and list untouched.
        if (result == null) {
            return;
        }
        ResourceBean resourceBean = (ResourceBean) result;
        List<ResourceBean.GroupBean> backgrounds = resourceBean.getBackgrounds();
        // Clearing and refilling keeps the same list instance, so the indexes used by
        // openGroupPage follow the latest data.
        groups.clear();
        groups.addAll(backgrounds);
        refreshAdapter();
    }

    @Override
    public void attachView(ViewGroup root) {
        super.attachView(root);
        // Registered only while attached, so update events reach the page only while it is in the
        // view tree; detachView unregisters before the base detach.
        MainThreadDispatcher.getInstance().register(this);
        // Asks for a fresh check of background resources each time the page is attached.
        FragmentHelper.checkUpdate();
    }

    @Override
    public void detachView() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.detachView();
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        // Any update event triggers a full reload through loadData rather than a local change.
        refreshList();
    }

    @Override
    public boolean handleBackPress() {
        if (panel.dismiss()) {
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    public void refreshList() {
        loadData();
    }

    public void refreshAdapter() {
        adapter.setGroups(groups);
    }

    public void setupView() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.freestyle_bg_shop, null);
        recyclerView = panelView.findViewById(ResourceIds2.recycler_view);
        int spacing = DensityUtil.dp2px(activity, 4);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));
        adapter = new BgGroupAdapter(activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public int getPageState() {
                return editor.getPageState();
            }

            @Override
            public int getSelectedColor() {
                return Color.TRANSPARENT;
            }

            @Override
            public void onGroupClick(BgGroup group) {
                // -1 opens the store and -4 opens single-photo selection; every other group is
                // shown as an image list.
                if (group.getResourcesIndex() == -1) { // store
                    ShopActivity.start(activity, 2, 4, false, 34);
                } else if (group.getResourcesIndex() == -4) {
                    PhotoSelectActivity.start(activity,
                            52,
                            new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                } else {
                    openGroupPage(group.getGroupBean());
                }
            }

            @Override
            public void onGroupMore(ResourceBean.GroupBean group) {
                ShopDetailsActivity.start(activity, 0, group, 39);
            }
        }, true);
        recyclerView.setAdapter(adapter);
        // The adapter first gets the empty groups list, then refreshList starts loading the real
        // data.
        refreshAdapter();
        refreshList();
    }

    private void openGroupPage(ResourceBean.GroupBean groupBean) {
        // The group's position in groups becomes the ImageListPanel's groupIndex, and so the page
        // state once one of its images is confirmed.
        int index = groups.indexOf(groupBean);
        List images = LayoutHelper.getImagePaths(groupBean.getDataList(), groupBean.getGroup_name(), 0);
        ImageListPanel panel = new ImageListPanel(activity, parentView,
                editor, index, images, CategoryTitles.getCategoryTitle(activity, groupBean.getGroup_name()));
        panel.show(this.panel);
        // Header items sit before the groups in the adapter, so the row is shifted by their count;
        // with 2 headers, group 3 is at row 5.
        recyclerView.scrollToPosition(index + adapter.getHeaderCount());
    }

    public void scrollToGroup(String category) {
        // Does nothing until groups have been loaded; a name with no matching group is also
        // ignored.
        if (groups.isEmpty()) {
            return;
        }
        for (ResourceBean.GroupBean groupBean : groups) {
            // The first group whose name equals the category is opened and the search stops.
            if (ObjectUtil.isEqual(groupBean.getGroup_name(), category)) {
                openGroupPage(groupBean);
                return;
            }
        }
    }
}
