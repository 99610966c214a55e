/*
 * Lists the background groups in a horizontal strip and opens a BackgroundDetailPanel for the
 * group the user taps. The group list comes from the BasePanel loading hooks and is handed to the
 * adapter. It is reloaded on every refresh, and on each BackgroundUpdateEvent while the page is
 * attached. Special entries in the strip open the shop or a single-photo picker instead of a
 * detail panel. The highlighted group comes from BackgroundTabs.getCurrentTab, so highlighting
 * follows confirmed choices, not taps.
 */
package app.editor.background;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BgGroupAdapter;
import app.mainthread.MainThreadDispatcher;
import app.model.BackgroundUpdateEvent;
import app.background.BackgroundFragment;
import app.settings.CategoryTitles;
import app.settings.LayoutHelper;
import app.resources2.ResourceIdsGroupOne;
import res.ViewIds;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import app.base.BasePanel;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import manager.FragmentHelper;
import util.DensityUtil;
import util.ObjectUtil;

public class BackgroundPage extends BasePanel {
    private PhotoEditorActivity activity;
    private FitView fitView;
    private BackgroundFragment editor;
    private BackgroundTabs tabs;
    private PanelHost host;
    /**
     * Resource groups from the last successful load; onLoadFinished clears and refills this list
     * in place, so the adapter and showGroupPanel work on the same list.
     */
    private List groups = new ArrayList();
    private BgGroupAdapter adapter;
    private RecyclerView recyclerView;

    public BackgroundPage(PhotoEditorActivity activity, BackgroundFragment editor, FitView fitView, BackgroundTabs tabs, PanelHost host) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.tabs = tabs;
        this.host = host;
        this.initView();
    }

    private void showGroupPanel(ResourceBean.GroupBean group) {
        // The position in groups doubles as the tab index the detail panel stores on confirm,
        // which getSelectedIndex then reports back to the adapter.
        int groupIndex = groups.indexOf(group);
        List imagePaths = LayoutHelper.buildImagePaths(group.getDataList(), group.getGroup_name(), 0);
        BackgroundDetailPanel panel = new BackgroundDetailPanel(activity, fitView, tabs, groupIndex, imagePaths, CategoryTitles.getCategoryTitle(activity, group.getGroup_name()));
        panel.show(host);
        // The strip has header items before the groups, so the list position is offset; for
        // example with 2 headers, group 3 scrolls to position 5.
        recyclerView.scrollToPosition(adapter.getHeaderCount() + groupIndex);
    }

    @Override
    protected Object loadInBackground(Object o) {
        return FragmentHelper.loadResourceBean();
    }

    @Override
    protected void onLoadFinished(Object mode, Object result) {
        // A load that yields null keeps the groups already shown.
        if (result == null) {
            return;
        }
        ResourceBean bean = (ResourceBean) result;
        List backgrounds = bean.getBackgrounds();
        groups.clear();
        groups.addAll(backgrounds);
        this.refreshAdapter();
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
        // Registration lets onBackgroundUpdate receive events only between attach and detach.
        MainThreadDispatcher.getInstance().register(this);
        FragmentHelper.checkUpdate();
    }

    @Override
    public void detach() {
        // Unregistered before the base detach so no event refreshes a detached page.
        MainThreadDispatcher.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        this.refresh();
    }

    @Override
    public void refresh() {
        // Each refresh reruns the load, so the list is rebuilt from
        // FragmentHelper.loadResourceBean.
        this.startLoading();
    }

    public void refreshAdapter() {
        adapter.setGroups(groups);
    }

    public void initView() {
        this.contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panel_background_groups, null);
        recyclerView = this.contentView.findViewById(ViewIds.group_recycler);
        int paddingSpace = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, paddingSpace, paddingSpace));
        adapter = new BgGroupAdapter(activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public int getGroupType() {
                return 0;
            }

            @Override
            public int getSelectedIndex() {
                // The current tab may hold a negative marker instead of a group index, such as
                // after a custom image or a shader is confirmed.
                return tabs.getCurrentTab();
            }

            @Override
            public void onGroupClick(BgGroup group) {
                // -1 opens the shop, -4 picks a photo, anything else is a resource group
                if (group.getResourcesIndex() == -1) {
                    ShopActivity.startFromFragment(editor, 0, 4, false, 34);
                } else if (group.getResourcesIndex() == -4) {
                    // Limits the picker to a single photo.
                    PhotoSelectActivity.openForResult(editor, 52, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                } else {
                    showGroupPanel(group.getGroupBean());
                }
            }

            @Override
            public void onGroupDetailsClick(ResourceBean.GroupBean group) {
                ShopDetailsActivity.openForResult(editor, 0, group, 39);
            }
        }, true);
        recyclerView.setAdapter(adapter);
        // Binds the still-empty group list first, then starts the load that fills it.
        this.refreshAdapter();
        this.refresh();
    }

    public void selectGroup(String groupName) {
        if (groups.isEmpty()) {
            return;
        }

        Iterator iterator = groups.iterator();
        // Scans groups in order and opens only the first whose name matches; if none match, the
        // iterator runs out and the method returns without opening anything.
        while (true) {
            ResourceBean.GroupBean group;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                group = (ResourceBean.GroupBean) iterator.next();
            } while (!ObjectUtil.isEqual(group.getGroup_name(), groupName));

            showGroupPanel(group);
            return;
        }
    }
}
