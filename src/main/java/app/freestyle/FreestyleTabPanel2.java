/*
 * Hosts the color, filter-adjust and texture panels as tabs of a pager in a bottom-aligned sheet
 * 148 dp high. setupTabs rebuilds the panel and title lists for a tab code and opens the page that
 * code names. The page-change listener then shows the controls of the selected page and hides
 * those of the others. onSelected refreshes every panel from the editor view before re-showing the
 * active panel's controls. onDeselected and keepsOpen pass hiding and dismissal on to the selected
 * panel. initViews runs in the constructor, before any setupTabs call, because setupTabs adds the
 * three panels it creates.
 */
package app.freestyle;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TitledFragmentPagerAdapter;
import app.base.BasePanel;
import panel.PanelPage;
import gallery.EditorLauncher;
import app.photoeditor.core.CollageItem;
import util.DensityUtil;
import app.pager2.RoundBarDrawable;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

public class FreestyleTabPanel2 extends PanelPage implements View.OnClickListener {
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private FreestyleColorPanel colorPanel;
    private FilterAdjustPanel stylePanel;
    private FreestyleTexturePanel texturePanel;
    /**
     * The page currently shown; stays null until onPageSelected runs or setupTabs is called with a
     * code from 100 to 105.
     */
    private BasePanel selectedPanel;
    /**
     * Filled only by setupTabs; the pager adapter and the tab configurator read panels and titles
     * by position.
     */
    private final List panels = new ArrayList<>();
    private final List titles = new ArrayList<>();
    private FreestyleActivity activity;
    private FreeStyleView styleView;

    public FreestyleTabPanel2(FreestyleActivity activity, FreeStyleView styleView) {
        super(activity);
        this.activity = activity;
        this.styleView = styleView;
        initViews();
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 148f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.b4;
    }

    @Override
    public boolean isBottomAligned() {
        return true;
    }

    public void initViews() {
        // A tap on this view closes the activity's menu through onClick.
        panelView.findViewById(ResourceIds2.s1).setOnClickListener(this);
        tabLayout = panelView.findViewById(ResourceIds2.Sj);
        viewPager = panelView.findViewById(ResourceIds2.Vm);
        // The three panels are created once here and reused by every setupTabs call.
        colorPanel = new FreestyleColorPanel(activity, styleView);
        stylePanel = new FilterAdjustPanel(activity, styleView);
        texturePanel = new FreestyleTexturePanel(activity, styleView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The color panel's slider is hidden whether or not that panel is selected,
                // because it appears only after a filter is picked in its mode list; the
                // filter-adjust and texture panels show their controls only on the selected page.
                selectedPanel = (BasePanel) panels.get(position);
                for (Object object : panels) {
                    if (object == selectedPanel) {
                        if (object instanceof FreestyleColorPanel) {
                            ((FreestyleColorPanel) object).setSliderVisible(false);
                        } else if (object instanceof FilterAdjustPanel) {
                            ((FilterAdjustPanel) object).setPanelVisible(true);
                        } else if (object instanceof FreestyleTexturePanel) {
                            ((FreestyleTexturePanel) object).setSliderVisible(true);
                        }
                    } else {
                        if (object instanceof FreestyleColorPanel) {
                            ((FreestyleColorPanel) object).setSliderVisible(false);
                        } else if (object instanceof FilterAdjustPanel) {
                            ((FilterAdjustPanel) object).setPanelVisible(false);
                        } else if (object instanceof FreestyleTexturePanel) {
                            ((FreestyleTexturePanel) object).setSliderVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    // 100-102 show every configured tab, 103-105 show a single tab
    public void setupTabs(int tabIndex) {
        // Both lists are cleared so that repeated calls rebuild the tabs instead of appending to
        // them. For codes 100 to 102 the configured tabs are added in configuration order: type 0
        // as color, 1 as filter adjust and 2 as texture, each with its configured title string.
        panels.clear();
        titles.clear();
        if (tabIndex == 100 || tabIndex == 101 || tabIndex == 102) {
            List<CollageItem> items = EditorLauncher.getEditorConfig().getBackgroundConfig().getTabs();
            for (CollageItem item : items) {
                if (item.getType() == 0) {
                    panels.add(colorPanel);
                } else if (item.getType() == 1) {
                    panels.add(stylePanel);
                } else if (item.getType() == 2) {
                    panels.add(texturePanel);
                }
                titles.add(activity.getString(item.getTitleRes()));
            }
        } else if (tabIndex == 103) {
            panels.add(colorPanel);
            titles.add(activity.getString(ResourceIds3.d9));
        } else if (tabIndex == 104) {
            panels.add(stylePanel);
            titles.add(activity.getString(ResourceIds3.w8));
        } else if (tabIndex == 105) {
            panels.add(texturePanel);
            titles.add(activity.getString(ResourceIds3.i9));
        }
        // Installed before setupWithViewPager below, which builds the tabs from the pager adapter.
        tabLayout.setTabConfigurator(new ExtendTabLayout.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.U5, tab.view, false);
                TextView titleTxt = tabView.findViewById(ResourceIds2.El);
                titleTxt.setText((CharSequence) titles.get(position));
                // With a single tab the title is white at 16 sp with no background, and the
                // indicator set below is transparent.
                if (panels.size() == 1) {
                    titleTxt.setTextColor(0xffffffff);
                    titleTxt.setTextSize(16f);
                    tabView.setBackground(null);
                }
                tab.setCustomView(tabView);
            }
        });
        // Example: codes 100 to 102 with three configured tabs give a round indicator 60 dp wide
        // and 2 dp high; code 104 gives one tab and a fully transparent ColorDrawable.
        if (panels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(pagerAdapter);
        // Scrolling and smooth scrolling are switched off on the pager, so page changes come from
        // the tabs that setupWithViewPager links to it.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // Codes 100 and 103 open the color panel, 101 and 104 the filter-adjust panel, and 102 and
        // 105 the texture panel; the page is found with indexOf, so under 100 to 102 it lands
        // wherever the configuration placed that type.
        if (tabIndex == 100) {
            selectedPanel = colorPanel;
            viewPager.setCurrentItem(panels.indexOf(colorPanel));
        } else if (tabIndex == 101) {
            selectedPanel = stylePanel;
            viewPager.setCurrentItem(panels.indexOf(stylePanel));
        } else if (tabIndex == 102) {
            selectedPanel = texturePanel;
            viewPager.setCurrentItem(panels.indexOf(texturePanel));
        } else if (tabIndex == 103) {
            selectedPanel = colorPanel;
            viewPager.setCurrentItem(panels.indexOf(colorPanel));
        } else if (tabIndex == 104) {
            selectedPanel = stylePanel;
            viewPager.setCurrentItem(panels.indexOf(stylePanel));
        } else if (tabIndex == 105) {
            selectedPanel = texturePanel;
            viewPager.setCurrentItem(panels.indexOf(texturePanel));
        }
    }

    @Override
    public void onClick(View v) {
        activity.closeMenu();
    }

    @Override
    public void onDeselected() {
        // Only the selected panel's controls are hidden; the color panel closes its mode list,
        // which also hides its slider.
        if (selectedPanel instanceof FreestyleColorPanel) {
            selectedPanel.dismissList();
        } else if (selectedPanel instanceof FilterAdjustPanel) {
            ((FilterAdjustPanel) selectedPanel).setPanelVisible(false);
        } else if (selectedPanel instanceof FreestyleTexturePanel) {
            ((FreestyleTexturePanel) selectedPanel).setSliderVisible(false);
        }
    }

    @Override
    public boolean keepsOpen() {
        // Delegates to the selected panel; for the color panel the result is true only when its
        // mode list was open and has just been closed.
        return selectedPanel.dismissList();
    }

    @Override
    public void onSelected() {
        // Every panel refreshes, not only the selected one, since any of them can be shown next.
        // The color panel is left out of the re-show below because its refresh already hides its
        // slider.
        for (Object object : panels) {
            ((BasePanel) object).refresh();
        }
        if (selectedPanel instanceof FilterAdjustPanel) {
            ((FilterAdjustPanel) selectedPanel).setPanelVisible(true);
        } else if (selectedPanel instanceof FreestyleTexturePanel) {
            ((FreestyleTexturePanel) selectedPanel).setSliderVisible(true);
        }
    }
}
