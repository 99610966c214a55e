/*
 * Hosts a tabbed pager over three sub-panels, a TemplateFilterPanel, a FilterPanel and a
 * TemplateGlitchPanel, each built once in initViews and reused. setupTabs(type) rebuilds the tab
 * and title lists from a type code: 100 to 102 take the tabs from the editor configuration, 103 to
 * 105 show one tab. currentPanel follows the selected page, and page changes switch which
 * sub-panel's control row is visible. onShow disables selection on the template view and refreshes
 * every tab; onHide enables it again. setupTabs must run before the panel is shown or back is
 * pressed, since both read currentPanel.
 */
package app.template.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import gallery.EditorLauncher;
import app.pager2.RoundBarDrawable;
import app.base.BasePanel;
import panel.PanelPage;
import app.photoeditor.core.CollageItem;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class TemplateTabPanel extends PanelPage implements View.OnClickListener {

    /**
     * Swiping and smooth scrolling are turned off in setupTabs, so pages change only through the
     * tabs.
     */
    private NoScrollViewPager viewPager;
    private TemplateFilterPanel mainPanel;
    private FilterPanel filterPanel;
    private TemplateGlitchPanel effectPanel;
    private TemplateViewGroup templateView;
    private TemplateActivity activity;
    /**
     * Sub-panel on the selected page; set by setupTabs and by onPageSelected.
     */
    private BasePanel currentPanel;
    /**
     * tabPanels and tabTitles are parallel lists: the same index gives a tab's panel and its
     * title.
     */
    private final List tabPanels = new ArrayList();
    private final List tabTitles = new ArrayList();
    private ExtendTabLayout tabLayout;

    public TemplateTabPanel(TemplateActivity tplActivity, TemplateViewGroup tplView) {
        super(tplActivity);
        this.activity = tplActivity;
        this.templateView = tplView;
        initViews();
    }

    public void initViews() {
        ((ImageView) panelView.findViewById(ResourceIds2.tabs_close)).setOnClickListener(this);
        this.tabLayout = (ExtendTabLayout) panelView.findViewById(ResourceIds2.tab_layout);
        this.viewPager = (NoScrollViewPager) panelView.findViewById(ResourceIds2.view_pager);
        this.mainPanel = new TemplateFilterPanel(this.activity, this.templateView);
        this.filterPanel = new FilterPanel(this.activity, this.templateView);
        this.effectPanel = new TemplateGlitchPanel(this.activity, this.templateView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only the current tab's controls are shown: FilterPanel's row and
                // TemplateGlitchPanel's seek bar appear only when current, while
                // TemplateFilterPanel's seek bar is hidden in both branches.
                TemplateTabPanel.this.currentPanel = (BasePanel) TemplateTabPanel.this.tabPanels.get(i);

                for (Object _panels : tabPanels) {
                    BasePanel panel = (BasePanel) _panels;

                    if (panel == currentPanel) {
                        if (panel instanceof TemplateFilterPanel) {
                            ((TemplateFilterPanel) panel).updateSeekBarVisibility(false);
                        } else if (panel instanceof FilterPanel) {
                            ((FilterPanel) panel).setControlsVisible(true);
                        } else if (panel instanceof TemplateGlitchPanel) {
                            ((TemplateGlitchPanel) panel).updateSeekBarVisibility(true);
                        }
                    } else {
                        if (panel instanceof TemplateFilterPanel) {
                            ((TemplateFilterPanel) panel).updateSeekBarVisibility(false);
                        } else if (panel instanceof FilterPanel) {
                            ((FilterPanel) panel).setControlsVisible(false);
                        } else if (panel instanceof TemplateGlitchPanel) {
                            ((TemplateGlitchPanel) panel).updateSeekBarVisibility(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public void setupTabs(int type) {
        // Both lists are emptied first, so calling this again replaces the tabs instead of
        // appending.
        this.tabPanels.clear();
        this.tabTitles.clear();

        if (type == 100 || type == 101 || type == 102) {
            for (CollageItem tabItem : EditorLauncher.getEditorConfig().getTemplateConfig().getTabItems()) {
                // Configured item type 0 maps to the filter panel, 1 to the adjust panel and 2 to
                // the glitch panel; a title is added for every item.
                if (tabItem.getType() == 0) {
                    this.tabPanels.add(this.mainPanel);
                } else if (tabItem.getType() == 1) {
                    this.tabPanels.add(this.filterPanel);
                } else if (tabItem.getType() == 2) {
                    this.tabPanels.add(this.effectPanel);
                }

                this.tabTitles.add(this.activity.getString(tabItem.getTitleRes()));
            }
        } else if (type == 103) {
            this.tabPanels.add(this.mainPanel);
            this.tabTitles.add(this.activity.getString(ResourceIds3.tab_filter));
        } else if (type == 104) {
            this.tabPanels.add(this.filterPanel);
            this.tabTitles.add(this.activity.getString(ResourceIds3.tab_adjust));
        } else if (type == 105) {
            this.tabPanels.add(this.effectPanel);
            this.tabTitles.add(this.activity.getString(ResourceIds3.tab_glitch));
        }

        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_template_tab, tab.view, false);
                TextView textView = view.findViewById(ResourceIds2.tab_title);
                textView.setText((CharSequence) tabTitles.get(position));
                // A single tab is drawn as a plain title: white 16sp text and no background.
                if (tabPanels.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16f);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });

        if (tabPanels.size() > 1) {
            // Several tabs get a rounded 60dp by 2dp indicator; a single tab gets a transparent
            // one so no underline shows.
            tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }

        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(this.activity, this.tabPanels, this.tabTitles);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setScrollable(false);
        this.viewPager.setSmoothScroll(false);
        // Linking the tabs to the pager after the adapter is set builds one tab per page, each
        // passed through onConfigureTab.
        this.tabLayout.setupWithViewPager(this.viewPager);

        // currentPanel is assigned directly because onPageSelected may not fire when the chosen
        // index equals the pager's current page. A type outside 100 to 105 leaves both lists empty
        // and currentPanel unchanged.
        if (type == 100) {
            this.currentPanel = this.mainPanel;
            this.viewPager.setCurrentItem(this.tabPanels.indexOf(this.mainPanel));
        } else if (type == 101) {
            this.currentPanel = this.filterPanel;
            this.viewPager.setCurrentItem(this.tabPanels.indexOf(this.filterPanel));
        } else if (type == 102) {
            this.currentPanel = this.effectPanel;
            this.viewPager.setCurrentItem(this.tabPanels.indexOf(this.effectPanel));
        } else if (type == 103) {
            this.currentPanel = this.mainPanel;
            this.viewPager.setCurrentItem(this.tabPanels.indexOf(this.mainPanel));
        } else if (type == 104) {
            this.currentPanel = this.filterPanel;
            this.viewPager.setCurrentItem(this.tabPanels.indexOf(this.filterPanel));
        } else if (type == 105) {
            this.currentPanel = this.effectPanel;
            this.viewPager.setCurrentItem(this.tabPanels.indexOf(this.effectPanel));
        }
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(this.activity, 148f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.panel_template_tabs;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so any click closes the panel.
        this.activity.closePanel();
    }

    @Override
    public void onHide() {
        // Re-enables selection on the template view and lets the current sub-panel hide its
        // controls or handle its own back step.
        templateView.setSelectEnabled(true);
        Object obj = this.currentPanel;
        if (obj instanceof TemplateFilterPanel) {
            ((TemplateFilterPanel) obj).handleBackPressed();
        } else if (obj instanceof FilterPanel) {
            ((FilterPanel) obj).setControlsVisible(false);
        } else if (obj instanceof TemplateGlitchPanel) {
            ((TemplateGlitchPanel) obj).updateSeekBarVisibility(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled by the current sub-panel, so currentPanel must already be set.
        return currentPanel.handleBackPressed();
    }

    @Override
    public void onShow() {
        templateView.setSelectEnabled(false);
        // Every tab is refreshed on show, not just the visible one, so each reloads its state for
        // the current template selection.
        for (Object obj : this.tabPanels) {
            ((BasePanel) obj).refresh();
        }
        Object obj2 = this.currentPanel;
        if (obj2 instanceof FilterPanel) {
            ((FilterPanel) obj2).setControlsVisible(true);
        } else if (obj2 instanceof TemplateGlitchPanel) {
            ((TemplateGlitchPanel) obj2).updateSeekBarVisibility(true);
        }
    }
}
