/*
 * Hosts the filter, mask and glitch panels as pages of a view pager that cannot be swiped, with a
 * tab strip above it, and chooses which pages appear from a tab mode. initViews builds one
 * instance of each panel. setupForMode rebuilds the page and title lists, the adapter and the tab
 * views for a mode, and picks the starting page. Modes 100 to 102 take the tab list from the
 * editor config and differ only in their starting page; 103, 104 and 105 each show a single panel.
 * Page changes and this page's selection and deselection toggle each panel's controls through type
 * checks.
 */
package app.solnoro.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.photoeditor.core.CollageItem;
import app.pager2.RoundBarDrawable;
import app.resources.R;
import app.base.BasePanel;
import panel.PanelPage;
import gallery.EditorLauncher;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SolnoRoTabsPanel extends PanelPage implements View.OnClickListener {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private BasePanel currentPanel;
    /**
     * Parallel lists: index i of panels and index i of titles describe the same tab, and both the
     * adapter and the tab configurator read them by position.
     */
    private final List panels = new ArrayList();
    private final List titles = new ArrayList();
    private FilterPanel2 filterPanel;
    private FilterPanel maskPanel;
    private GlitchPanel glitchPanel;

    public SolnoRoTabsPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.design_multi_fit_panel;
    }

    public void initViews() {
        ImageView back = (ImageView) panelView.findViewById(R.id.collage_tabs_back_iv);
        back.setOnClickListener(this);
        tabLayout = (ExtendTabLayout) panelView.findViewById(R.id.stylish_tab_layout);
        viewPager = (NoScrollViewPager) panelView.findViewById(R.id.stylish_tab_viewpager);

        // Init panels
        filterPanel = new FilterPanel2(activity, configure);
        // These instances are reused by every later setupForMode call.
        maskPanel = new FilterPanel(activity, configure);
        glitchPanel = new GlitchPanel(activity, configure);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPanel = (BasePanel) panels.get(position);
                for (BasePanel panel : (List<BasePanel>) panels) {
                    if (panel == currentPanel) {
                        // Even the selected FilterPanel2 keeps its controls hidden; they appear
                        // only after a thumbnail is chosen in that panel.
                        if (panel instanceof FilterPanel2) {
                            ((FilterPanel2) panel).setControlsVisible(false);
                        } else if (panel instanceof FilterPanel) {
                            ((FilterPanel) panel).setPanelVisible(true);
                        } else if (panel instanceof GlitchPanel) {
                            ((GlitchPanel) panel).setControlsVisible(true);
                        }
                    } else {
                        if (panel instanceof FilterPanel2) {
                            ((FilterPanel2) panel).setControlsVisible(false);
                        } else if (panel instanceof FilterPanel) {
                            ((FilterPanel) panel).setPanelVisible(false);
                        } else if (panel instanceof GlitchPanel) {
                            ((GlitchPanel) panel).setControlsVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setupForMode(int tabMode) {
        // Cleared so that repeated calls replace the tabs instead of adding to them.
        panels.clear();
        titles.clear();
        if (tabMode == 100
            || tabMode == 101
            || tabMode == 102) {
            final List<CollageItem> filters = EditorLauncher.getEditorConfig().getSolnoRoConfig().getFilterTabs();
            for (CollageItem collageItem : filters) {
                // Tab type 0 maps to the filter panel, 1 to the mask panel and 2 to the glitch
                // panel.
                if (collageItem.getType() == 0) {
                    panels.add(filterPanel);
                } else if (collageItem.getType() == 1) {
                    panels.add(maskPanel);
                } else if (collageItem.getType() == 2) {
                    panels.add(glitchPanel);
                }
                titles.add(activity.getString(collageItem.getTitleRes()));
            }
        } else if (tabMode == 103) {
            panels.add(filterPanel);
            titles.add(activity.getString(R.string.tab_filter));
        } else if (tabMode == 104) {
            panels.add(maskPanel);
            titles.add(activity.getString(R.string.tab_mask));
        } else if (tabMode == 105) {
            panels.add(glitchPanel);
            titles.add(activity.getString(R.string.tab_glitch));
        }
        // set title layout
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {

            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(activity).inflate(R.layout.horizontal_list_text_item, tab.view, false);
                TextView textView = tabView.findViewById(R.id.horizontal_list_text_item_title);
                textView.setText((CharSequence) titles.get(position));
                // A single tab is styled as a plain heading: white 16 sp text with no background.
                if (panels.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16);
                    tabView.setBackground(null);
                }
                tab.setCustomView(tabView);
            }
        });
        // The 60 by 2 dp round indicator bar is used only when there is more than one tab; a
        // single tab gets a transparent indicator.
        if (panels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dpToPx(activity, 60), DensityUtil.dpToPx(activity, 2)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(pagerAdapter);
        // Swiping and smooth scrolling are turned off, so pages change only through the tabs and
        // switch at once.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);

        // Sets the starting page. For example, mode 101 with config tabs filter, mask, glitch
        // starts at index 1. currentPanel is assigned directly because ViewPager may not call
        // onPageSelected when the index does not change.
        if (tabMode == 100) {
            currentPanel = filterPanel;
            viewPager.setCurrentItem(panels.indexOf(filterPanel));
        } else if (tabMode == 103) {
            currentPanel = filterPanel;
            viewPager.setCurrentItem(panels.indexOf(filterPanel));
        } else if (tabMode == 101 || tabMode == 104) {
            currentPanel = maskPanel;
            viewPager.setCurrentItem(panels.indexOf(maskPanel));
        } else if (tabMode == 102 || tabMode == 105) {
            currentPanel = glitchPanel;
            viewPager.setCurrentItem(panels.indexOf(glitchPanel));
        }
    }

    @Override
    public int getPanelHeight() {
        // The page height is a fixed 148 dp, converted to pixels.
        return DensityUtil.dpToPx(activity, 148);
    }

    @Override
    public void onSelected() {
        // Every page is refreshed on each selection, so each one reflects configure changes made
        // while this page was hidden.
        for (BasePanel basePanel : (List<BasePanel>) panels) {
            basePanel.refresh();
        }
        // FilterPanel2 is left out because its refresh already hides its controls.
        if (currentPanel instanceof FilterPanel) {
            ((FilterPanel)currentPanel).setPanelVisible(true);
        } else if (currentPanel instanceof GlitchPanel) {
            ((GlitchPanel)currentPanel).setControlsVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        activity.hideFilterPanel();
    }

    @Override
    public void onDeselected() {
        // Deselecting closes an open thumbnail tip in the filter panel, or hides the other panels'
        // controls.
        if (currentPanel instanceof FilterPanel2) {
            currentPanel.hideTipIfShown();
        } else if (currentPanel instanceof FilterPanel) {
            ((FilterPanel) currentPanel).setPanelVisible(false);
        } else if (currentPanel instanceof GlitchPanel) {
            ((GlitchPanel)currentPanel).setControlsVisible(false);
        }
    }

    @Override
    public boolean keepsOpen() {
        // True means the current panel closed something, so the back press stays on this page.
        return currentPanel.hideTipIfShown();
    }
}
