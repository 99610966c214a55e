/*
 * Shows the sticker group picker inside the bottom panel: a tab strip and a pager with two
 * built-in pages, custom and default, followed by one page per loaded sticker or decoration group.
 * The constructor builds the views and the two built-in groups, then calls reload and requests
 * resources. onDataLoaded stores the loaded list in groups and rebuilds the pages through
 * refreshTabs. The page chosen by the user is kept in selectedGroup so refreshTabs can move the
 * pager back to it. A group asked for by name before any list exists waits in pendingGroupName
 * until the first rebuild that has groups.
 */
package ui.panel;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.welmerix.common.view.viewpager.CustomTabLayout;
import com.welmerix.common.view.viewpager.TabPagerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.update.UpdateChecker;
import app.update.ServerConfig;

import app.settings.ImageLoader;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import app.layer.StickerUtils;
import manager.FragmentHelper;
import gallery.EditorLauncher;
import app.adapter2.MultiTypeAdapter;

public class StickerGroupPanel extends BasePanel implements View.OnClickListener {
    private final CustomTabLayout tabLayout;
    private final ViewPager2 viewPager;
    /**
     * Pager items in order: the entries of defaultGroups, then groups. Tab and page positions
     * index into this list.
     */
    private final List<ResourceBean.GroupBean> tabItems = new ArrayList<>();
    /**
     * Holds only the two built-in groups, so loaded groups start at position 2.
     */
    private final List<ResourceBean.GroupBean> defaultGroups = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private TabPagerHelper tabPagerHelper;
    private ResourceBean.GroupBean selectedGroup;
    private List<ResourceBean.GroupBean> groups;
    private View rootView;
    private String pendingGroupName;

    public StickerGroupPanel(AppCompatActivity context) {
        super(context);
        rootView = context.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_sticker_group_panel, null);
        // Consuming every touch keeps taps on empty parts of the panel from reaching the views
        // behind it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds2.shop_button).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.shop_button).setVisibility(
                EditorLauncher.getEditorConfig().getEditorParams().isShopEnabled() ? View.VISIBLE : View.GONE
        );
        rootView.findViewById(ResourceIds2.close_button).setOnClickListener(this);

        tabLayout = rootView.findViewById(ResourceIds2.tab_layout);
        viewPager = rootView.findViewById(ResourceIds2.group_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Remembers the chosen group so refreshTabs can return to it after the list is
                // rebuilt.
                selectedGroup = tabItems.get(position);
            }
        });
        adapter = new MultiTypeAdapter(activity);
        viewPager.setAdapter(adapter);

        tabPagerHelper = new TabPagerHelper(tabLayout, viewPager, new TabPagerHelper.TabViewBinder() {
            @Override
            public int getTabLayoutId() {
                return ResourceIdsGroupOne.layout_sticker_group_tab;
            }

            @Override
            public void bindTab(View view, int i) {
                ImageView iconView = view.findViewById(ResourceIds2.tab_icon);
                // Positions 0 and 1 are the built-in custom and default groups, which use icons
                // bundled as resources.
                if (i == 0) {
                    ImageLoader.clear(activity, iconView);
                    iconView.setImageResource(ResourceIds.ic_sticker_custom);
                } else if (i == 1) {
                    ImageLoader.loadResource(activity, ResourceIds.ic_sticker_default, iconView);
                } else {
                    // Use the cached tab icon if present, otherwise load it from the server and cache it.
                    ResourceBean.GroupBean group = tabItems.get(i);
                    // The cache file is named after the hash code of the icon URL inside the group
                    // directory, so the same URL finds the same file on later binds.
                    String path = ServerConfig.groupDir + group.getGroup_bg_url().hashCode();
                    File file = new File(path);
                    if (file.exists()) {
                        ImageLoader.loadFile(activity, path, iconView);
                    } else {
                        ImageLoader.loadUrl(activity, ServerConfig.editBaseUrl + group.getGroup_bg_url(), iconView);
                        UpdateChecker.checkUpdateWithVersion(ServerConfig.editBaseUrl + group.getGroup_bg_url(), path, true, null);
                    }
                }
            }
        });
        tabPagerHelper.attach();

        ResourceBean.GroupBean custom = new ResourceBean.GroupBean();
        custom.setGroup_name("custom");
        defaultGroups.add(custom);
        ResourceBean.GroupBean defaultGroup = new ResourceBean.GroupBean();
        defaultGroup.setGroup_name("default");
        defaultGroups.add(defaultGroup);
        // The default group is selected first, so the pager opens on position 1.
        selectedGroup = defaultGroup;
        refreshTabs();
        reload();
        FragmentHelper.requestResources();
    }

    public void refreshTabs() {
        tabItems.clear();
        tabItems.addAll(defaultGroups);
        if (groups != null) {
            tabItems.addAll(groups);
        }
        adapter.setItems(tabItems);
        // A pending name is used only once groups exist. While groups is null it is kept for a
        // later call.
        if (!TextUtils.isEmpty(pendingGroupName) && groups != null) {
            scrollToGroup(pendingGroupName);
            pendingGroupName = null;
        } else {
            // indexOf compares with equals, so the old selection is found only if the rebuilt list
            // holds an equal entry.
            viewPager.setCurrentItem(tabItems.indexOf(selectedGroup), false);
        }
    }

    public boolean hasGroup(String groupName) {
        // Only loaded groups are searched, so the built-in names custom and default give false.
        if (groups == null) {
            return false;
        } else {
            for (ResourceBean.GroupBean group : groups) {
                if (group.getGroup_name().equals(groupName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void notifyCustomChanged() {
        // Passes a "state" payload so that an adapter handling payloads can update just the custom
        // page at position 0.
        adapter.notifyItemChanged(0, "state");
    }

    public void reload() {
        load();
    }

    public void notifyDefaultChanged() {
        adapter.notifyItemChanged(1, "state");
    }

    public void scrollToGroup(String groupName) {
        if (groups != null) {
            for (ResourceBean.GroupBean group : groups) {
                if (group.getGroup_name().equals(groupName)) {
                    // Skips the two built-in pages. For example, the third loaded group (index 2)
                    // lands on page 4.
                    int index = defaultGroups.size() + groups.indexOf(group);
                    // Posted to the view's queue so that the page change runs after the current
                    // work on the main thread, such as the adapter update refreshTabs has just
                    // made.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, false);
                        }
                    });
                    // Names are matched with equals; an unknown name changes nothing.
                    break;
                }
            }
        } else {
            // Groups are not loaded yet; select this one once they are.
            pendingGroupName = groupName;
        }
    }

    public void showPanel(boolean animation, boolean seImageHide) {
        super.show(animation);
        if (seImageHide) {
            // True attaches the root view to the shared container. False only raises it above the
            // container's other children, which relies on an earlier call having added it.
            container.addView(rootView);
        } else {
            container.bringChildToFront(rootView);
        }
    }

    @Override
    protected Object loadStickers(Object object) {
        ResourceBean bean = FragmentHelper.getResourceBean();
        if (bean != null) {
            // The decoration groups follow the sticker groups: the shop downloads them into the
            // stickers' folder, and their pictures are placed as stickers are.
            List<ResourceBean.GroupBean> groups = new ArrayList<>(bean.getStickers());
            groups.addAll(bean.getDecorates());
            // Downloaded groups come first, the most recently modified ones at the front.
            Collections.sort(groups, new Comparator<ResourceBean.GroupBean>() {
                @Override
                public int compare(ResourceBean.GroupBean g1, ResourceBean.GroupBean g2) {
                    // Collections.sort is stable, so groups that compare equal keep their order
                    // from the resource bean. This includes every group not yet downloaded.
                    boolean exist1 = StickerUtils.isGroupDownloaded(g1);
                    boolean exist2 = StickerUtils.isGroupDownloaded(g2);
                    if (exist1 && exist2) {
                        File file1 = new File(ServerConfig.stickerDir + g1.getGroup_name());
                        File file2 = new File(ServerConfig.stickerDir + g2.getGroup_name());
                        // Newest folder first. Equal times compare as equal.
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    } else if (exist1) {
                        return -1;
                    } else if (exist2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            return groups;
        }
        // Without a resource bean nothing is loaded. The null result leaves groups null, so only
        // the two built-in tabs show.
        return null;
    }

    @Override
    protected void onDataLoaded(Object object, Object result) {
        // Replaces the whole list; refreshTabs then applies any pending group name.
        groups = (List<ResourceBean.GroupBean>) result;
        refreshTabs();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds2.shop_button) {
            if (activity instanceof PhotoEditorActivity) {
                // Only the first argument depends on the host activity; the other three are the
                // same for all four activities.
                ShopActivity.start(activity, 0, 1, false, 33);
            } else if (activity instanceof CollageActivity) {
                ShopActivity.start(activity, 1, 1, false, 33);
            } else if (activity instanceof FreestyleActivity) {
                ShopActivity.start(activity, 2, 1, false, 33);
            } else if (activity instanceof TemplateActivity) {
                ShopActivity.start(activity, 5, 1, false, 33);
            }
        } else if (i == ResourceIds2.close_button) {
            hide(true);
        }
    }
}
