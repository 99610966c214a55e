/*
 * Builds the tabbed background editor. Each tab item in the editor config gets one page inside a
 * ViewPager whose swiping is turned off. It also holds currentTab, a shared marker that pages read
 * to decide what to highlight. Panels write currentTab through setCurrentTabAndRefresh, which then
 * refreshes every page. Outside callers route custom images, group selection and background
 * refreshes to the matching page, and each such call does nothing when that page type is not
 * configured.
 */
package app.editor.background;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.background.BackgroundFragment;
import app.pager2.RoundBarDrawable;
import app.photoeditor.core.CollageItem;
import app.resources2.ResourceIdsGroupOne;
import res.ViewIds;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.base.BasePanel;
import gallery.EditorLauncher;
import util.BitmapUtils;
import util.DensityUtil;

public class BackgroundTabs {
    private FitView fitView;
    /**
     * Null unless a type 0 tab item is configured; its seek bar is toggled by setPageSelected.
     */
    private ImagePickerPanel customPage;
    /**
     * The page the pager shows; starts as the first page and is updated on each page change.
     */
    private BasePanel currentPage;
    private BackgroundFragment editor;
    private BgGroupPanel colorPage;
    private BackgroundPage backgroundPage;
    private List pages;
    private ExtendTabLayout tabLayout;
    private List titles;
    private NoScrollViewPager pager;
    // -3 after a custom image, -2 after selectTab, -9 after a shader, else the confirmed group index
    private int currentTab = -3;
    private PhotoEditorActivity activity;
    private PanelHost host;
    private View root;

    public BackgroundTabs(PhotoEditorActivity activity, BackgroundFragment editor, PanelHost host, FitView fitView) {
        this.activity = activity;
        this.editor = editor;
        this.host = host;
        this.fitView = fitView;
        this.root = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panel_background_tabs, null);
        this.pages = new ArrayList();
        this.titles = new ArrayList();

        // Tab items map by type: 0 to the custom image page, 1 to the group panel, 2 to the
        // background group page; each item's title is added in item order.
        Iterator iterator = EditorLauncher.getEditorConfig().getBackgroundConfig().getTabItems().iterator();
        while (true) {
            while (iterator.hasNext()) {
                CollageItem collageItem = (CollageItem) iterator.next();
                if (collageItem.getType() == 0) {
                    this.customPage = new ImagePickerPanel(this.activity, editor, fitView, this);
                    this.pages.add(this.customPage);
                } else if (collageItem.getType() == 1) {
                    this.colorPage = new BgGroupPanel(this.activity, editor, fitView, this, host);
                    this.pages.add(this.colorPage);
                } else if (collageItem.getType() == 2) {
                    this.backgroundPage = new BackgroundPage(this.activity, editor, fitView, this, host);
                    this.pages.add(this.backgroundPage);
                }

                this.titles.add(this.activity.getString(collageItem.getTitleRes()));
            }

            this.tabLayout = this.root.findViewById(ViewIds.tab_layout);
            this.tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    // Each tab gets a custom view whose title comes from titles at the tab's
                    // position, so titles and pages must stay index-aligned.
                    View view = LayoutInflater.from(BackgroundTabs.this.activity).inflate(ResourceIdsGroupOne.item_background_tab, tab.view, false);
                    ((TextView) view.findViewById(ViewIds.tab_title)).setText((CharSequence) BackgroundTabs.this.titles.get(position));
                    tab.setCustomView(view);
                }
            });
            this.tabLayout.setSelectedTabIndicator(new RoundBarDrawable(this.activity, DensityUtil.dp2px(this.activity, 60.0F), DensityUtil.dp2px(this.activity, 2.0F)));
            // With a single page the tab bar is hidden and that page is shown alone.
            this.tabLayout.setVisibility(this.pages.size() > 1 ? View.VISIBLE : View.GONE);

            this.pager = this.root.findViewById(ViewIds.view_pager);
            this.pager.setAdapter(new TitledFragmentPagerAdapter(this.activity, this.pages, this.titles));
            this.pager.setScrollEnabled(false);
            this.pager.setSmoothScrollEnabled(false);
            // Linked after the adapter is set so the TabLayout builds its tabs from the pager's
            // pages.
            this.tabLayout.setupWithViewPager(this.pager);
            BitmapUtils.styleTabLayout(this.tabLayout);

            final BackgroundFragment editorArg = editor;
            this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    BackgroundTabs.this.currentPage = (BasePanel) BackgroundTabs.this.pages.get(position);
                    // Switching pages closes any open color picker and re-evaluates the custom
                    // page's seek bar for the new page.
                    editorArg.hideColorPicker();
                    BackgroundTabs.this.setPageSelected(true);
                }
            });
            // Requires at least one configured page; currentPage is set here so it is valid before
            // any page change.
            this.currentPage = (BasePanel) this.pages.get(0);
            return;
        }
    }

    public void attachTo(FrameLayout container) {
        container.addView(this.root);
    }

    public void bringToFront(FrameLayout container) {
        container.bringChildToFront(this.root);
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    public void updateCustomSearch(String query, boolean fromCamera) {
        if (this.customPage != null) {
            this.customPage.loadImage(query, fromCamera);
            // Marks the custom image as the current choice and refreshes all pages.
            this.setCurrentTabAndRefresh(-3);
        }
    }

    public void selectGroup(String group) {
        if (this.backgroundPage != null) {
            this.backgroundPage.selectGroup(group);
        }
    }

    public void refreshBackgroundPage() {
        if (this.backgroundPage != null) {
            this.backgroundPage.refresh();
        }
    }

    public void selectTab(int index) {
        // Applies the background at this index on the FitView before marking the choice, so the
        // FitView already shows it when the pages refresh.
        this.fitView.applyBgIndex(index, true);
        this.setCurrentTabAndRefresh(-2);
    }

    public void setCurrentTabAndRefresh(int tab) {
        // Set before the loop so every page sees the new value during its refresh.
        this.currentTab = tab;
        Iterator iterator = this.pages.iterator();

        while (iterator.hasNext()) {
            BasePanel panel = (BasePanel) iterator.next();
            panel.refresh();
        }
    }

    public void setPageSelected(boolean selected) {
        if (this.customPage != null) {
            // The seek bar shows only while the custom page is current; on any other page it is
            // hidden whatever selected says.
            if (this.currentPage == this.customPage) {
                this.customPage.setSeekBarVisible(selected);
            } else {
                this.customPage.setSeekBarVisible(false);
            }
        }
    }
}
