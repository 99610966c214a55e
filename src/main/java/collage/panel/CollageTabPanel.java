/*
 * Hosts the collage editor's tabbed pages. setupViews reads the collage items from the editor
 * configuration, builds an image page, a background page or a background-group page for item types
 * 0, 1 and 2, and binds them to a non-swipeable ViewPager with a custom tab strip. Pages call back
 * into this panel: refreshPanels records an index and has each page run canDismiss, and the update
 * and reset methods forward to whichever pages exist. currentPanel tracks the visible page and
 * decides whether the image page's seek bar is shown, both on page changes and when the whole
 * panel is selected or deselected.
 */
package collage.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import panel.PanelPage;
import app.photoeditor.core.CollageItem;
import app.pager2.RoundBarDrawable;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.BitmapUtils;
import app.base.BasePanel;
import util.DensityUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import gallery.EditorLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollageTabPanel extends PanelPage {
    private CollageActivity activity;
    /**
     * Page currently shown. It is set in setupViews and on every page change, and compared by
     * identity in setEditVisible.
     */
    private BasePanel currentPanel;

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List panels;
    private List titles;
    /**
     * Each of these stays null when the configuration has no item of its type, which is why the
     * methods below check them before use.
     */
    private ImagePanel editPanel;
    private BackgroundPanel stylePanel;
    private BackgroundGroupPanel stickerPanel;

    /**
     * Last value passed to refreshPanels; read back through getCurrentIndex.
     */
    private int currentIndex = -5;
    /**
     * Container handed to the background pages so they can show their own sub-panels in it.
     */
    private PanelContainer pageHost;
    private CollageParentView parentView;

    public CollageTabPanel(CollageActivity activity, CollageParentView parentView) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        setupViews();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setupViews() {
        // The container wraps a view from panelView, so the superclass must already have inflated
        // the layout by the time this runs.
        pageHost = new PanelContainer((ViewGroup) super.panelView.findViewById(ResourceIds2.panel_container));
        panels = new ArrayList();
        titles = new ArrayList();
        List collageItemList = EditorLauncher.getEditorConfig().getCollage().getItems();
        Iterator iter = collageItemList.iterator();
        while (iter.hasNext()) {
            CollageItem collageItem = (CollageItem) iter.next();
            // Pages are added in the order of the configured items, so tab positions follow that
            // order.
            if (collageItem.getType() == 0) {
                editPanel = new ImagePanel(activity, parentView, CollageTabPanel.this);
                panels.add(editPanel);
            } else if (collageItem.getType() == 1) {
                stylePanel = new BackgroundPanel(activity, parentView, CollageTabPanel.this, pageHost);
                panels.add(stylePanel);
            } else if (collageItem.getType() == 2) {
                stickerPanel = new BackgroundGroupPanel(activity, parentView, CollageTabPanel.this, pageHost);
                panels.add(stickerPanel);
            }
            titles.add(activity.getString(collageItem.getTitleRes()));
        }

        tabLayout = panelView.findViewById(ResourceIds2.tab_layout);
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets a custom view whose label is the title at the same position as the
                // page.
                View view = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.tab_item, tab.view, false);
                TextView label = view.findViewById(ResourceIds2.tab_title);
                label.setText((CharSequence) titles.get(position));
                tab.setCustomView(view);
            }
        });
        tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dpToPx(activity, 60.0f), DensityUtil.dpToPx(activity, 2.0f)));
        // The tab strip is hidden when there is a single page.
        tabLayout.setVisibility(panels.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager = (NoScrollViewPager) panelView.findViewById(ResourceIds2.view_pager);
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(adapter);
        // Swiping is off and page changes are not animated, so pages change only through the tabs
        // or setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setSmoothScroll(false);
        tabLayout.setupWithViewPager(viewPager);
        BitmapUtils.initTabs(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page dismisses open panels, then checks the image page's seek bar
                // against the new current page.
                currentPanel = (BasePanel) panels.get(position);
                activity.dismissPanels();
                setEditVisible(true);
            }
        });
        panelView.findViewById(ResourceIds2.tab_panel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses open panels before the activity's back handling runs.
                activity.dismissPanels();
                activity.onBackPressed();
            }
        });
        // start on the second page when there is more than one
        currentPanel = (BasePanel) panels.get(panels.size() <= 1 ? 0 : 1);
        // With two or more pages this opens index 1 and with exactly one it opens index 0. An
        // empty page list makes the get call above throw.
        viewPager.setCurrentItem(panels.indexOf(currentPanel));
    }

    /**
     * Loads the photo into the image page, then calls refreshPanels with -3 so each page runs
     * canDismiss. Does nothing without an image page.
     */
    public void updateEditText(String path, boolean zoom) {
        if (editPanel != null) {
            editPanel.loadPhoto(path, zoom);
            refreshPanels(-3);
        }
    }

    public void updateStickerText(String layoutId) {
        if (stickerPanel != null) {
            // The pager is switched to the group page first, then the group named by layoutId is
            // selected on it.
            viewPager.setCurrentItem(panels.indexOf(stickerPanel));
            stickerPanel.selectGroup(layoutId);
        }
    }

    public void resetSticker() {
        if (stickerPanel != null) {
            stickerPanel.canDismiss();
        }
    }

    /**
     * Sets the progress on the collage parent view, then refreshes all pages with -2.
     */
    public void setPanelProgress(int p) {
        parentView.setProgress(p, true);
        refreshPanels(-2);
    }

    /**
     * Stores index first, then calls canDismiss on each page in list order.
     */
    public void refreshPanels(int index) {
        currentIndex = index;
        for (BasePanel panel : (List<BasePanel>) panels) {
            panel.canDismiss();
        }
    }

    /**
     * The image page's seek bar is shown only when visible is true and that page is current.
     * Otherwise it is hidden.
     */
    public void setEditVisible(boolean visible) {
        if (editPanel != null) {
            if (currentPanel == editPanel) {
                editPanel.updateSeekBar(visible);
            } else {
                editPanel.updateSeekBar(false);
            }
        }
    }

    @Override
    public int getPanelHeight() {
        // Fixed height of 152 dp, converted to pixels for the screen density.
        return DensityUtil.dpToPx(activity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.collage_tab_panel;
    }

    /**
     * Hides the image page's seek bar whatever page is current.
     */
    @Override
    public void onDeselected() {
        setEditVisible(false);
    }

    /**
     * Whether the panel stays open is decided by the page at the pager's current item, not by
     * currentPanel.
     */
    @Override
    public boolean keepsOpen() {
        BasePanel currentPanel = (BasePanel) panels.get(viewPager.getCurrentItem());
        return currentPanel.usesSlideAnimation();
    }

    /**
     * Reloads the image page's list and shows its seek bar if that page is current. Without an
     * image page nothing happens.
     */
    @Override
    public void onSelected() {
        if (editPanel != null) {
            editPanel.refreshList();
            setEditVisible(true);
        }
    }

}
