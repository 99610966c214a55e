/*
 * Runs a sliding sticker picker: a tab strip and a ViewPager2 whose pages are a built-in group
 * followed by the groups taken from FragmentHelper's ResourceBean. resolveDecorates and
 * onDataChanged override BasePanel hooks. The first gathers the sticker and decoration groups, and
 * the second stores a new list and rebuilds visibleGroups. The pager adapter, the tab binder and
 * the page callback all index visibleGroups by the same position. A group name requested before
 * any data exists is held in pendingGroupName and applied on the next rebuild. Two 200 ms
 * animators slide the container in and out by changing its bottom margin.
 */
package app.editor.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerMediator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter2.ItemAdapter;
import app.base.BasePanel;
import app.background.StickerFragment;
import util.AnimationListenerAdapter;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import manager.FragmentHelper;
import app.update.ServerConfig;
import app.update.UpdateChecker;
import gallery.EditorLauncher;

public class ResourcePanel extends BasePanel implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    /**
     * Pages in display order. refreshGroups rebuilds this list in place, and the same list object
     * is handed to the pager adapter each time.
     */
    private final List<ResourceBean.GroupBean> visibleGroups = new ArrayList();
    private ItemAdapter pagerAdapter;
    private StickerFragment parentPanel;
    private PhotoEditorActivity activity;
    private StickerView stickerView;
    private ViewGroup container;
    private ConstraintLayout.LayoutParams containerParams;
    /**
     * Group on the current page, kept so that a rebuild can return to it. It stays null until a
     * page is selected.
     */
    private ResourceBean.GroupBean selectedGroup;
    private CustomTabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Group name requested while groupData was still null. refreshGroups applies it once data is
     * present, then clears it.
     */
    private String pendingGroupName;
    private List<ResourceBean.GroupBean> groupData;
    private TabPagerMediator tabPagerHelper;
    /**
     * Empty placeholder for the first page. Tab 0 draws a fixed icon for it instead of reading its
     * fields.
     */
    private final ResourceBean.GroupBean builtInGroup = new ResourceBean.GroupBean();

    public ResourcePanel(PhotoEditorActivity activity, StickerFragment parentPanel, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.parentPanel = parentPanel;
        this.stickerView = stickerView;
        this.container = (ViewGroup) parentPanel.getRootView().findViewById(ResourceIds2.resource_layout);
        // Consumes every touch, so gestures on the panel's background do not reach the views
        // beneath it.
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.container.findViewById(ResourceIds2.resource_shop).setOnClickListener(this);
        // The shop button is shown only when the collage config enables resources, and is gone
        // otherwise.
        this.container.findViewById(ResourceIds2.resource_shop).setVisibility(EditorLauncher.getEditorConfig().getCollageConfig().isResourceEnabled() ? View.VISIBLE : View.GONE);
        this.container.findViewById(ResourceIds2.resource_close).setOnClickListener(this);
        this.tabLayout = (CustomTabLayout) this.container.findViewById(ResourceIds2.tab_layout);
        this.viewPager = (ViewPager2) this.container.findViewById(ResourceIds2.view_pager);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes visibleGroups: the built-in group, then groupData in order.
                ResourcePanel.this.selectedGroup = (ResourceBean.GroupBean)ResourcePanel.this.visibleGroups.get(position);
            }
        });
        this.pagerAdapter = new ItemAdapter(activity, parentPanel);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabPagerHelper = new TabPagerMediator(this.tabLayout, this.viewPager, new TabPagerMediator.TabBinder() {
            @Override
            public int getTabLayoutId() {
                return ResourceIdsGroupOne.item_resource_tab;
            }

            @Override
            public void onBindTab(View convertView, int position) {
                ImageView iconView = (ImageView) convertView.findViewById(ResourceIds2.tab_icon);
                if (position == 0) {
                    ImageLoader.loadResource(activity, ResourceIds.ic_sticker_default, iconView);
                    return;
                }
                ResourceBean.GroupBean groupBean = (ResourceBean.GroupBean) ResourcePanel.this.visibleGroups.get(position);
                // The cached icon file is named by the hash code of the group's background URL and
                // placed inside ServerConfig.groupDir.
                String imagePath = ServerConfig.groupDir + groupBean.getGroup_bg_url().hashCode();
                if (new File(imagePath).exists()) {
                    ImageLoader.displayFile(activity, imagePath, iconView);
                } else {
                    String url = ServerConfig.editBaseUrl + groupBean.getGroup_bg_url();
                    ImageLoader.displayUrl(activity, url, iconView);
                    UpdateChecker.checkUpdateWithVersion(url, imagePath, true, null);
                }
            }
        });
        this.tabPagerHelper.attach();
        this.containerParams = (ConstraintLayout.LayoutParams) this.container.getLayoutParams();
        // Created with no values. animatePanel supplies the start and end margins through
        // setIntValues before each start.
        this.showAnimator = ValueAnimator.ofInt(new int[0]);
        this.showAnimator.setDuration(200L);
        // Both animators share onAnimationUpdate, which writes the animated value into the
        // container's bottom margin.
        this.showAnimator.addUpdateListener(this);
        this.showAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible when the slide-in starts, so the panel is drawn from the first
                // frame.
                ResourcePanel.this.container.setVisibility(View.VISIBLE);
            }
        });
        this.hideAnimator = ValueAnimator.ofInt(new int[0]);
        this.hideAnimator.setDuration(200L);
        this.hideAnimator.addUpdateListener(this);
        this.hideAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Made GONE only after the slide-out has fully run.
                ResourcePanel.this.container.setVisibility(View.GONE);
            }
        });
        // groupData is still null here, so this call binds only the built-in page.
        refreshGroups();
        initialize();
        FragmentHelper.initCache();
    }

    @Override
    protected Object resolveDecorates(Object data) {
        // Returns null when FragmentHelper has no ResourceBean. Otherwise the groups go into a new
        // ArrayList, so the addAll leaves the bean's sticker list unchanged.
        ResourceBean resourceData = FragmentHelper.getResourceBean();
        if (resourceData != null) {
            // The sticker groups, then the decorations: the shop downloads both into the stickers'
            // folder.
            List<ResourceBean.GroupBean> groups = new ArrayList<>(resourceData.getStickers());
            groups.addAll(resourceData.getDecorates());
            return groups;
        }
        return null;
    }

    @Override
    protected void onDataChanged(Object oldData, Object newData) {
        this.groupData = (List<ResourceBean.GroupBean>) newData;
        // Every data change rebuilds the pages, and the rebuild also applies any pending group
        // name.
        refreshGroups();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, hiding a 300 px panel from margin 0 steps bottomMargin from 0 down to -300
        // over 200 ms. setLayoutParams is needed each frame for the new margin to take part in
        // layout.
        this.containerParams.bottomMargin = ((Integer) animation.getAnimatedValue()).intValue();
        this.container.setLayoutParams(this.containerParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.resource_shop) {
            ShopActivity.startFromFragment(this.parentPanel, 0, 2, false, 33);
        } else if (id == ResourceIds2.resource_close) {
            // With no sticker layers, the whole editor closes instead of only sliding the picker
            // away.
            if (this.stickerView.getLayerCount() == 0) {
                this.parentPanel.closeEditor();
            } else {
                animatePanel(false);
            }
        }
    }

    public void refreshGroups() {
        this.visibleGroups.clear();
        // The built-in stickers' page comes first.
        this.visibleGroups.add(this.builtInGroup);
        if (this.groupData != null) {
            this.visibleGroups.addAll(this.groupData);
        }
        this.pagerAdapter.setItems(this.visibleGroups);
        // A pending name is used only once real group data is present. Otherwise the pager goes
        // back to selectedGroup. indexOf gives -1 when selectedGroup is null or no longer listed,
        // and ViewPager2 clamps that to the first page.
        if (!TextUtils.isEmpty(this.pendingGroupName) && this.groupData != null) {
            selectGroupByName(this.pendingGroupName);
            this.pendingGroupName = null;
        } else {
            this.viewPager.setCurrentItem(this.visibleGroups.indexOf(this.selectedGroup), false);
        }
    }

    public void initialize() {
        refreshData();
    }

    public void selectGroupByName(String groupName) {
        if (this.groupData != null) {
            for (final ResourceBean.GroupBean group : this.groupData) {
                // Names are compared exactly and only the first match is used. When groupData is
                // set, an unknown name is dropped, not kept as pending.
                if (group.getGroup_name().equals(groupName)) {
                    final int index = this.visibleGroups.indexOf(group);
                    // Posted, so the switch happens after the current UI-thread work, such as the
                    // setItems call in refreshGroups, has finished.
                    this.viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            ResourcePanel.this.viewPager.setCurrentItem(index, false);
                        }
                    });
                    return;
                }
            }
        } else {
            // Remembered until the group data has been loaded
            this.pendingGroupName = groupName;
        }
    }

    public void animatePanel(boolean show) {
        if (show) {
            // A hide still running is stopped, so its end does not hide the panel shown now.
            this.hideAnimator.cancel();
            // Starts from the current margin, so a show that interrupts a half-done hide continues
            // from where the panel is.
            this.showAnimator.setIntValues(new int[]{this.containerParams.bottomMargin, 0});
            this.showAnimator.start();
        } else {
            // The target is minus the container's height, for example -300 for a 300 px panel. The
            // end listener then sets the container GONE.
            this.hideAnimator.setIntValues(new int[]{this.containerParams.bottomMargin, -this.container.getHeight()});
            this.hideAnimator.start();
        }
    }
}
