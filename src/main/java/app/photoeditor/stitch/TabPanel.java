/*
 * Hosts the filter, FilterPanel and glitch pages in a tab bar over a non-swiping pager, and
 * chooses which pages appear from a panel type code. The three page objects are built once in
 * initView and reused. setupTabs rebuilds the page and title lists, the adapter and the selected
 * page on every call, and onSelected, onDeselected and keepsOpen act on the page it selects. A
 * page listener keeps only the visible page's slider or content shown.
 */
package app.photoeditor.stitch;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;

import app.base.BasePanel;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.photoeditor.core.CollageItem;

import gallery.EditorLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.pager2.RoundBarDrawable;

import panel.PanelPage;

import resources2.LayoutIds;
import resources2.StringIds;
import resources2.ViewIds;

import util.DensityUtil;

/**
 * Tabbed panel hosting the filter, second effect and glitch pages
 */
public class TabPanel extends PanelPage implements View.OnClickListener {

    private PicsewActivity activity;
    private StitchView stitchView;
    private FilterPanel2 photoPanel;
    private FilterPanel textPanel;
    private GlitchPanel glitchPanel;
    /**
     * Page currently shown. It is set by setupTabs and by page changes, and is null until
     * setupTabs has selected one.
     */
    private BasePanel currentPanel;
    /**
     * Pages in tab order. Index i matches tabTitles index i and pager position i.
     */
    private final List panels = new ArrayList();
    private final List tabTitles = new ArrayList();
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    public TabPanel(PicsewActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initView();
    }

    public void initView() {
        ImageView backButton = (ImageView) panelView.findViewById(ViewIds.btn_close);
        backButton.setOnClickListener(this);
        this.tabLayout = (ExtendTabLayout) panelView.findViewById(ViewIds.tab_view);
        this.viewPager = (NoScrollViewPager) panelView.findViewById(ViewIds.view_pager);
        // All three pages are built up front, even if setupTabs later shows only one, so each
        // keeps its state across tab rebuilds.
        this.photoPanel = new FilterPanel2(activity, stitchView);
        this.textPanel = new FilterPanel(activity, stitchView);
        this.glitchPanel = new GlitchPanel(activity, stitchView);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Applies the visibility rule to every page, not only the new one, because the
                // slider rows of FilterPanel2 and GlitchPanel sit in the activity layout rather
                // than inside the pager pages.
                currentPanel = (BasePanel) panels.get(position);
                Iterator panelIterator = panels.iterator();
                while (panelIterator.hasNext()) {
                    BasePanel panel = (BasePanel) panelIterator.next();
                    if (panel == currentPanel) {
                        // The filter page keeps its slider hidden either way until an entry is
                        // chosen; the other two pages show theirs only when current.
                        if (panel instanceof FilterPanel2) {
                            ((FilterPanel2) panel).updateSeekBarVisibility(false);
                        } else if (panel instanceof FilterPanel) {
                            ((FilterPanel) panel).setPanelVisible(true);
                        } else if (panel instanceof GlitchPanel) {
                            ((GlitchPanel) panel).updateSeekBarVisibility(true);
                        }
                    } else if (panel instanceof FilterPanel2) {
                        ((FilterPanel2) panel).updateSeekBarVisibility(false);
                    } else if (panel instanceof FilterPanel) {
                        ((FilterPanel) panel).setPanelVisible(false);
                    } else if (panel instanceof GlitchPanel) {
                        ((GlitchPanel) panel).updateSeekBarVisibility(false);
                    }
                }
            }
        });
    }

    /**
     * Configures tabs based on the selected panel type
     */
    public void setupTabs(int panelType) {
        // Cleared first so that repeated calls replace the tabs instead of appending to them.
        this.panels.clear();
        this.tabTitles.clear();

        // Types 100 to 102 show every configured effect tab, and 103 to 105 show a single page.
        // Any other value leaves both lists empty.
        if (panelType == 100 || panelType == 101 || panelType == 102) {
            List toolConfigs = EditorLauncher.getEditorConfig().getStitchConfig().getEffectTabs();
            Iterator toolIterator = toolConfigs.iterator();
            while (toolIterator.hasNext()) {
                CollageItem toolConfig = (CollageItem) toolIterator.next();
                // Config types 0, 1 and 2 map to the filter, FilterPanel and glitch pages. A title
                // is added for every config entry.
                if (toolConfig.getType() == 0) {
                    this.panels.add(this.photoPanel);
                } else if (toolConfig.getType() == 1) {
                    this.panels.add(this.textPanel);
                } else if (toolConfig.getType() == 2) {
                    this.panels.add(this.glitchPanel);
                }
                this.tabTitles.add(this.activity.getString(toolConfig.getTitleRes()));
            }
        } else if (panelType == 103) {
            this.panels.add(this.photoPanel);
            this.tabTitles.add(this.activity.getString(StringIds.title_filter));
        } else if (panelType == 104) {
            this.panels.add(this.textPanel);
            this.tabTitles.add(this.activity.getString(StringIds.title_text));
        } else if (panelType == 105) {
            this.panels.add(this.glitchPanel);
            this.tabTitles.add(this.activity.getString(StringIds.title_glitch));
        }

        this.tabLayout.setTabConfigureListener(new ExtendTabLayout.TabConfigureListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int index) {
                View tabView = LayoutInflater.from(activity).inflate(LayoutIds.item_stitch_tab, tab.view, false);
                TextView titleView = (TextView) tabView.findViewById(ViewIds.title_view);
                titleView.setText((CharSequence) tabTitles.get(index));
                // A lone tab is styled as a plain white 16 sp heading with no background.
                if (panels.size() == 1) {
                    titleView.setTextColor(Color.WHITE);
                    titleView.setTextSize(16.0f);
                    tabView.setBackground(null);
                }
                tab.setCustomView(tabView);
            }
        });

        // The 60 by 2 dp round bar marks the selected tab only when there are several; a single
        // tab gets a transparent indicator.
        if (this.panels.size() > 1) {
            this.tabLayout.setSelectedTabIndicator(
                    new RoundBarDrawable(this.activity, DensityUtil.dp2px(this.activity, 60.0f),
                            DensityUtil.dp2px(this.activity, 2.0f)));
        } else {
            this.tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }

        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(
                this.activity, this.panels, this.tabTitles);
        this.viewPager.setAdapter(adapter);
        // With paging gestures off, the pager is driven by the tab bar attached below.
        this.viewPager.setScrollEnabled(false);
        this.viewPager.setSmoothScrollEnabled(false);
        this.tabLayout.setupWithViewPager(this.viewPager);

        // Select appropriate tab based on panel type
        if (panelType == 100) {
            // currentPanel is set directly because onPageSelected does not fire when the pager is
            // already at the target position, for example index 0 with a single tab.
            this.currentPanel = this.photoPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.photoPanel));
        } else if (panelType == 101) {
            this.currentPanel = this.textPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.textPanel));
        } else if (panelType == 102) {
            this.currentPanel = this.glitchPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.glitchPanel));
        } else if (panelType == 103) {
            this.currentPanel = this.photoPanel;
            // With types 103 to 105 the list holds just this page, so indexOf gives position 0.
            this.viewPager.setCurrentItem(this.panels.indexOf(this.photoPanel));
        } else if (panelType == 104) {
            this.currentPanel = this.textPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.textPanel));
        } else if (panelType == 105) {
            this.currentPanel = this.glitchPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.glitchPanel));
        }
    }

    @Override
    public int getPanelHeight() {
        // Height of 148 dp, converted to pixels.
        return DensityUtil.dp2px(this.activity, 148);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.stitch_tab_panel;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideMenu();
    }

    @Override
    public void onDeselected() {
        if (this.currentPanel instanceof FilterPanel2) {
            // For the filter page, this returns from a filter set to the group list and hides its
            // slider; the boolean result is not needed here.
            this.currentPanel.hidePanel();
        } else if (this.currentPanel instanceof FilterPanel) {
            ((FilterPanel) this.currentPanel).setPanelVisible(false);
        } else if (this.currentPanel instanceof GlitchPanel) {
            ((GlitchPanel) this.currentPanel).updateSeekBarVisibility(false);
        }
    }

    @Override
    public boolean keepsOpen() {
        // True when the current page handled the step back, such as the filter page closing its
        // filter set, which keeps the menu open.
        return this.currentPanel.hidePanel();
    }

    @Override
    public void onSelected() {
        // Every listed page reloads from the selected photo or the view before showing, so a page
        // switched to later is already up to date.
        Iterator panelIterator = this.panels.iterator();
        while (panelIterator.hasNext()) {
            ((BasePanel) panelIterator.next()).refreshState();
        }
        // The filter page is left with its slider hidden by refreshState; only the other two pages
        // reveal their content here.
        if (this.currentPanel instanceof FilterPanel) {
            ((FilterPanel) this.currentPanel).setPanelVisible(true);
        } else if (this.currentPanel instanceof GlitchPanel) {
            ((GlitchPanel) this.currentPanel).updateSeekBarVisibility(true);
        }
    }
}
