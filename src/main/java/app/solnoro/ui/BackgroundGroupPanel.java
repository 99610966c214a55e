/*
 * Shows the background groups from the shared resource bean as a horizontal list and sends each
 * tap to the right place. When the panel is attached, it registers for main-thread events and asks
 * for resources. createData fetches the bean, onDataLoaded copies its backgrounds into groups and
 * hands them to the adapter, and each BackgroundUpdateEvent redraws the view. Tapping an ordinary
 * group builds an ImageBgPanel over that group's item paths and scrolls the list to it, while two
 * special resource indexes open the shop or the photo picker instead.
 */
package app.solnoro.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BgGroupAdapter;
import app.mainthread.MainThreadDispatcher;
import app.model.BackgroundUpdateEvent;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.CategoryTitles;
import app.settings.LayoutHelper;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import app.base.BasePanel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import decoration.SpaceItemDecoration2;
import util.DensityUtil;
import util.ObjectUtil;
import manager.FragmentHelper;
import org.greenrobot.eventbus.Subscribe;

public class BackgroundGroupPanel extends BasePanel {
    private RecyclerView groupRecycler;
    private BgGroupAdapter groupAdapter;

    /**
     * Holds ResourceBean.GroupBean entries in the order of the bean's backgrounds. openGroup
     * passes an entry's position here to ImageBgPanel, which stores it as the container's current
     * id on confirm, so reordering this list changes the recorded id.
     */
    private List groups = new ArrayList();

    private SolnoRoActivity activity;

    private SolnoRoConfigure configure;

    private BackgroundPanel container;

    private OverlayContainer listener;

    public BackgroundGroupPanel(SolnoRoActivity activity, SolnoRoConfigure configure, BackgroundPanel container, OverlayContainer listener) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        this.container = container;
        this.listener = listener;
        initView();
    }

    /**
     * The position is the bean's index in groups, found with indexOf, which compares by equals.
     */
    private void openGroup(ResourceBean.GroupBean groupBean) {
        int position = this.groups.indexOf(groupBean);
        List filterItems = LayoutHelper.getItemPaths(groupBean.getDataList(),groupBean.getGroup_name(), 0);
        String group_name = groupBean.getGroup_name();
        // The title shown in the image panel is looked up from the group name, not taken from the
        // bean directly.
        String title = CategoryTitles.getCategoryTitle(this.activity, group_name);
        //传递所需的 Bean 数据
        (new ImageBgPanel(activity,configure, container, position, filterItems, title)).show(this.listener);
        // Header rows in the adapter come before the groups, so the scroll target adds the header
        // count; with one header and position 2, the list scrolls to item 3.
        int index = groupAdapter.getHeaderCount() + position;
        this.groupRecycler.scrollToPosition(index);
    }

    @Override
    protected Object createData(Object object) {
        // Ignores its argument and returns whatever bean FragmentHelper currently holds;
        // onDataLoaded casts its second argument to this same type.
        ResourceBean resourceBean = FragmentHelper.getResourceBean();
        return resourceBean;
    }

    @Override
    protected void onDataLoaded(Object object, Object object2) {
        // A null bean leaves the groups loaded earlier, and the adapter's contents, unchanged.
        if (object2 == null) {
            return;
        }
        ResourceBean bean = (ResourceBean) object2;
        List backgrounds = bean.getBackgrounds();
        // Clearing before addAll replaces the list rather than appending to it, so repeated loads
        // never duplicate groups.
        this.groups.clear();
        this.groups.addAll(backgrounds);
        refreshGroups();
    }

    @Override
    public void onAttach(ViewGroup container) {
        super.onAttach(container);
        // Registering before the resource request means any BackgroundUpdateEvent posted after the
        // request reaches onBackgroundUpdate; onDetach undoes the registration.
        MainThreadDispatcher.getInstance().register(this);
        FragmentHelper.requestResources();
    }

    @Override
    public void onDetach() {
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void onBackgroundUpdate(BackgroundUpdateEvent event) {
        // Only redraws through updateView; the group list itself is reloaded only by onDataLoaded.
        refresh();
    }

    @Override
    public void refresh() {
        updateView();
    }

    public void refreshGroups() {
        // The adapter is always handed the same list instance.
        groupAdapter.setGroups(this.groups);
    }

    public void initView() {
        this.view = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_bg_group, null);
        this.groupRecycler = this.view.findViewById(ResourceIds2.group_recycler);
        // 4 dp converted to pixels for this screen and used for both spacing arguments of the
        // decoration.
        int space = DensityUtil.dpToPx(this.activity, 4.0F);
        this.groupRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.groupRecycler.addItemDecoration(new SpaceItemDecoration2(
                0, true, false, space, space));
        this.groupAdapter = new BgGroupAdapter(this.activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public int getPanelType() {
                return 0;
            }

            @Override
            public int getSelectedId() {
                // The highlighted group follows the id shared through BackgroundPanel, so a change
                // made by any page shows up here after a refresh.
                return BackgroundGroupPanel.this.container.getCurrentId();
            }

            @Override
            public void onGroupClick(BgGroup group) {
                // Index -1 opens the shop screen and -4 opens the photo picker limited to one
                // photo; any other index is treated as a real group and opened in its image panel.
                if (group.getResourcesIndex() == -1) {
                    ShopActivity.start(
                            BackgroundGroupPanel.this.activity,
                            4,
                            4,
                            false,
                            34);
                    return;
                } else if (group.getResourcesIndex() == -4) {
                    PhotoSelectActivity.start(
                            BackgroundGroupPanel.this.activity,
                            52,
                            new PhotoSelectCallback(),
                            new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                    return;
                } else {
                    BackgroundGroupPanel.this.openGroup(group.getGroupBean());
                    return;
                }
            }

            @Override
            public void onGroupDetails(ResourceBean.GroupBean group) {
                ShopDetailsActivity.start(
                        BackgroundGroupPanel.this.activity, 0, group, 39);
            }
        }, true);
        this.groupRecycler.setAdapter(this.groupAdapter);
        // groups is still empty at this point, so the adapter shows an empty list until
        // onDataLoaded fills it.
        refreshGroups();
        refresh();
    }

    /**
     * Opens the first group whose name equals str, compared with ObjectUtil.areEqual; if there are
     * no groups or no name matches, it returns without doing anything.
     */
    public void selectGroupByName(String str) {
        if (this.groups.isEmpty()) {
            return;
        }
        Iterator iterator = this.groups.iterator();
        //遍历组获取对应的name
        ResourceBean.GroupBean groupBean;
        do {
            if (!iterator.hasNext()) {
                return;
            }
            groupBean = (ResourceBean.GroupBean) iterator.next();
        } while (!ObjectUtil.areEqual(groupBean.getGroup_name(), str));
        //找到即跳转
        this.openGroup(groupBean);
    }
}
