/*
 * Builds the background editor as a tab bar over a pager that cannot be swiped, with one page for
 * each background type in the editor config, and keeps the selection id those pages share. Type 0
 * becomes the blur panel, type 1 the type panel and type 2 the group panel, and each one is given
 * this object so it can read and set the id. Setting the id refreshes every page, and switching
 * pages changes which page is current and whether the blur panel is visible. The select and
 * refresh methods do nothing when their page was not configured.
 */
package app.solnoro.ui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.pager2.RoundBarDrawable;
import app.photoeditor.core.CollageItem;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.base.BasePanel;
import gallery.EditorLauncher;
import util.BitmapUtils;
import java.util.ArrayList;
import java.util.List;
import util.DensityUtil;

public class BackgroundPanel {
    private SolnoRoActivity activity;

    private SolnoRoConfigure configure;

    private OverlayContainer callback;

    /**
     * Shared selection id, starting at -5. The group adapter reads it through getCurrentId, a
     * confirmed image choice stores its group's position here, selectColorByName stores -3 and the
     * shader panel's confirm stores -9.
     */
    private int currentId = -5;

    private View view;

    private NoScrollViewPager viewPager;

    private ExtendTabLayout tabLayout;

    /**
     * Pages in config order. titles gets one label for each config entry, and the tab setup reads
     * it by position.
     */
    private List panels;

    private List titles;

    private BlurPanel colorPanel;

    private BackgroundTypePanel shaderPanel;

    private BackgroundGroupPanel groupPanel;

    /**
     * The pager's current page; updateColorPanel compares it with colorPanel by identity.
     */
    private BasePanel currentPanel;

    public BackgroundPanel(SolnoRoActivity mainActivity, SolnoRoConfigure configure, OverlayContainer callback) {
        this.activity = mainActivity;
        this.configure = configure;
        this.callback = callback;
        this.view = mainActivity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_background, null);
        // Swallow touches so they don't reach the views below the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.view.findViewById(ResourceIds2.optional_entry).setVisibility(View.GONE);
        this.panels = new ArrayList();
        this.titles = new ArrayList();
        // Only types 0, 1 and 2 create a page. The matching field keeps a direct reference, so the
        // select and refresh methods reach that page without searching panels.
        List<CollageItem> backgroundCollageList = EditorLauncher.getEditorConfig().getSolnoRoConfig().getBackgroundTypes();
        for (CollageItem backgroundCollage : backgroundCollageList) {
            if (backgroundCollage.getType() == 0) {
                this.colorPanel = new BlurPanel(mainActivity, configure, this);
                this.panels.add(this.colorPanel);
            } else if (backgroundCollage.getType() == 1) {
                this.shaderPanel = new BackgroundTypePanel(mainActivity, configure, this, callback);
                this.panels.add(this.shaderPanel);
            } else if (backgroundCollage.getType() == 2) {
                this.groupPanel = new BackgroundGroupPanel(mainActivity, configure, this, callback);
                this.panels.add(this.groupPanel);
            }
            this.titles.add(mainActivity.getString(backgroundCollage.getTitleRes()));
        }
        this.tabLayout = view.findViewById(ResourceIds2.tab_layout);
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(mainActivity).inflate(ResourceIdsGroupOne.item_tab_text, tab.view, false);
                TextView titleText = (TextView) customView.findViewById(ResourceIds2.tab_title);
                // Each tab gets its own text view, labelled with the title at the tab's position.
                titleText.setText((CharSequence) titles.get(position));
                tab.setCustomView(customView);
            }
        });
        this.tabLayout.setSelectedTabIndicator(new RoundBarDrawable(mainActivity, DensityUtil.dpToPx(mainActivity, 60), DensityUtil.dpToPx(mainActivity, 2)));
        // With one page or none there is nothing to switch between, so the tab bar is hidden.
        this.tabLayout.setVisibility(this.panels.size() > 1 ? View.VISIBLE : View.GONE);
        this.viewPager = view.findViewById(ResourceIds2.view_pager);
        this.viewPager.setAdapter(new TitledFragmentPagerAdapter(mainActivity, this.panels, this.titles));
        // Swiping and animated scrolling are turned off, so pages change only through the tabs or
        // setCurrentItem calls.
        this.viewPager.setScrollEnabled(false);
        this.viewPager.setSmoothScrollEnabled(false);
        this.tabLayout.setupWithViewPager(this.viewPager);
        BitmapUtils.styleTabs(tabLayout);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPanel in step with the pager, then shows the blur panel only if it
                // is the newly selected page.
                currentPanel = (BasePanel) panels.get(position);
                updateColorPanel(true);
            }
        });
        // Starts on the second page when there are at least two pages, otherwise on the first;
        // panels must hold at least one page or get(0) throws. With types 0, 1 and 2, the first
        // page shown is the type panel.
        this.currentPanel = (BasePanel) panels.get(panels.size() > 1 ? 1 : 0);
        int index = panels.indexOf(this.currentPanel);
        this.viewPager.setCurrentItem(index);
    }

    public void addTo(FrameLayout container) {
        container.addView(this.view);
    }

    public void bringToFront(FrameLayout container) {
        container.bringChildToFront(this.view);
    }

    public int getCurrentId() {
        return this.currentId;
    }

    /**
     * These aliases mean that the selected type and the current id are the same value.
     */
    public int getSelectedType() { return getCurrentId(); }

    public void setSelectedType(int type) { setCurrentId(type); }

    public void selectColorByName(String name, boolean backgroundType) {
        if (this.colorPanel != null) {
            this.colorPanel.applyBlurImage(name, backgroundType);
            // The id is set after the blur image is applied, and setCurrentId then refreshes every
            // page with -3.
            setCurrentId(-3);
        }
    }

    public void selectGroupByName(String groupName) {
        if (this.groupPanel != null) {
            // Switches the pager to the group page before the named group's image panel is opened.
            this.viewPager.setCurrentItem(this.panels.indexOf(this.groupPanel));
            this.groupPanel.selectGroupByName(groupName);
        }
    }

    public void resetColorPanel() {
        if (this.colorPanel != null) {
            this.colorPanel.refreshAdapter();
        }
    }

    public void refreshGroupPanel() {
        if (this.groupPanel != null) {
            this.groupPanel.refresh();
        }
    }

    /**
     * Every page is refreshed on each change, not only the current one, so pages that are off
     * screen also pick up the new id.
     */
    public void setCurrentId(int currentId) {
        this.currentId = currentId;
        for (Object panel : this.panels) {
            ((BasePanel) panel).refresh();
        }
    }

    /**
     * The argument counts only while the blur panel is the current page; otherwise the blur panel
     * is hidden, so calling updateColorPanel(true) while the group page is current passes false.
     */
    public void updateColorPanel(boolean visible) {
        if (this.colorPanel != null) {
            if (this.currentPanel == this.colorPanel) {
                this.colorPanel.updateVisibility(visible);
            } else {
                this.colorPanel.updateVisibility(false);
            }
        }
    }
}
