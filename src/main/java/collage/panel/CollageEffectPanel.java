/*
 * Hosts the collage effect tools in a tabbed pager whose tab set is rebuilt by each setupTabs call
 * from a mode code. The three sub-panels (filterPanel, overlayPanel, glitchPanel) are created once
 * in initViews and then reused on every call. setupTabs chooses which of them appear and records
 * the starting one in currentPanel. The page listener, onSelected, onDeselected and keepsOpen use
 * currentPanel to show, hide or collapse that sub-panel's controls. setupTabs must run before
 * keepsOpen, since currentPanel is null until then.
 */
package collage.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import app.pager2.RoundBarDrawable;
import gallery.EditorLauncher;
import app.photoeditor.core.CollageItem;
import panel.PanelPage;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CollageEffectPanel extends PanelPage implements View.OnClickListener {
    private NoScrollViewPager viewPager;
    private ExtendTabLayout tabLayout;
    /**
     * setupTabs clears and refills panels and tabTitles and hands them to a new adapter, with
     * index i of one list paired to index i of the other.
     */
    private final List<BasePanel> panels = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    private CollageFilterPanel2 filterPanel;
    private CollageFilterPanel overlayPanel;
    private CollageGlitchPanel glitchPanel;
    /**
     * Sub-panel on the selected page; assigned by setupTabs and by page changes, and null before
     * the first setupTabs call.
     */
    private BasePanel currentPanel;
    private CollageActivity activity;
    private CollageView collageView;

    public CollageEffectPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;

        initViews();
    }


    public void initViews() {
        ((ImageView) panelView.findViewById(ResourceIds2.btn_close)).setOnClickListener(this);
        tabLayout = panelView.findViewById(ResourceIds2.tab_layout);
        viewPager = panelView.findViewById(ResourceIds2.view_pager);

        filterPanel = new CollageFilterPanel2(activity, collageView);
        overlayPanel = new CollageFilterPanel(activity, collageView);
        glitchPanel = new CollageGlitchPanel(activity, collageView);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page change only the newly selected sub-panel may show its seek row, and
                // every other sub-panel is hidden. CollageFilterPanel2 is hidden even when
                // selected, because its row appears only once a filter item is picked.
                currentPanel = panels.get(position);
                for (BasePanel basePanel : panels) {
                    if (basePanel == currentPanel) {
                        if (basePanel instanceof CollageFilterPanel2) {
                            ((CollageFilterPanel2) basePanel).setPanelVisible(false);
                        } else if (basePanel instanceof CollageFilterPanel) {
                            ((CollageFilterPanel) basePanel).setPanelVisible(true);
                        } else if (basePanel instanceof CollageGlitchPanel) {
                            ((CollageGlitchPanel) basePanel).setPanelVisible(true);
                        }
                    } else {
                        if (basePanel instanceof CollageFilterPanel2) {
                            ((CollageFilterPanel2) basePanel).setPanelVisible(false);
                        } else if (basePanel instanceof CollageFilterPanel) {
                            ((CollageFilterPanel) basePanel).setPanelVisible(false);
                        } else if (basePanel instanceof CollageGlitchPanel) {
                            ((CollageGlitchPanel) basePanel).setPanelVisible(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    // 100-102 show every configured tab, 103-105 show a single tab
    public void setupTabs(int defaultTab) {
        // The same list objects are cleared rather than replaced, so the tab configure listener
        // set below, which reads tabTitles and panels, sees the current contents.
        panels.clear();
        tabTitles.clear();
        // The last call's tabs go too: the listener set below dresses the tabs already there from
        // the new titles, which may be fewer.
        tabLayout.removeAllTabs();

        // Modes 100 to 102 follow the editor config's effect items: type 0 adds filterPanel, type
        // 1 overlayPanel and type 2 glitchPanel, and every item adds its title string.
        if (defaultTab == 100 || defaultTab == 101
                || defaultTab == 102) {

            for (CollageItem collageItem : EditorLauncher.getEditorConfig().getEffectConfig().getEffectItems()) {
                if (collageItem.getType() == 0) {
                    panels.add(filterPanel);
                } else if (collageItem.getType() == 1) {
                    panels.add(overlayPanel);
                } else if (collageItem.getType() == 2) {
                    panels.add(glitchPanel);
                }
                tabTitles.add(activity.getString(collageItem.getTitleRes()));
            }
        } else if (defaultTab == 103) {

            // Modes 103, 104 and 105 each build one page, filterPanel, overlayPanel or
            // glitchPanel, with a fixed title; any other code leaves both lists empty.
            panels.add(filterPanel);
            tabTitles.add(activity.getString(ResourceIds3.effect));
        } else if (defaultTab == 104) {
            panels.add(overlayPanel);
            tabTitles.add(activity.getString(ResourceIds3.tab_adjust));
        } else if (defaultTab == 105) {
            panels.add(glitchPanel);
            tabTitles.add(activity.getString(ResourceIds3.glitch_text));
        }

        // Each tab gets an inflated custom view showing its title; when there is only one page,
        // the lone tab is styled as a plain heading with white 16 sp text and no background.
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.view_toolbox_tablayout_item_1, tab.view, false);
                TextView textView = customView.findViewById(ResourceIds2.tab_title);
                textView.setText(tabTitles.get(position));
                if (panels.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16);
                    customView.setBackground(null);
                }
                tab.setCustomView(customView);
            }
        });
        // With a single page the indicator is a transparent drawable, so no selection bar is drawn
        // under the lone tab.
        if (panels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, 60), DensityUtil.dp2px(activity, 2)));
        } else
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        // A new adapter is built on every call so that the pager picks up the refilled panel list.
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(activity, panels, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // currentPanel is assigned inside each call, so it holds the chosen panel whether or not
        // the pager reports a page change. Example: mode 101 with config items of types 0, 1 and 2
        // gives [filter, overlay, glitch], so page 1 is shown; mode 104 gives [overlay] and page
        // 0.
        if (defaultTab == 100)
            viewPager.setCurrentItem(panels.indexOf(currentPanel = filterPanel));
        else if (defaultTab == 101)
            viewPager.setCurrentItem(panels.indexOf(currentPanel = overlayPanel));
        else if (defaultTab == 102)
            viewPager.setCurrentItem(panels.indexOf(currentPanel = glitchPanel));
        else if (defaultTab == 103)
            viewPager.setCurrentItem(panels.indexOf(currentPanel = filterPanel));
        else if (defaultTab == 104)
            viewPager.setCurrentItem(panels.indexOf(currentPanel = overlayPanel));
        else if (defaultTab == 105)
            viewPager.setCurrentItem(panels.indexOf(currentPanel = glitchPanel));
    }

    @Override
    public int getPanelHeight() {
        // Fixed height of 148 dp, converted to pixels.
        return DensityUtil.dp2px(activity, 148);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.view_photo_edit_filter;
    }

    @Override
    public void onClick(View v) {
        // The close button leaves the effect tool by clearing the activity's tool state.
        activity.clearToolState();
    }

    @Override
    public void onDeselected() {
        // Leaving the panel turns long-press on the collage back on and collapses or hides
        // whatever the current sub-panel has open.
        collageView.setLongPressEnabled(true);
        collageView.invalidate();
        if (currentPanel instanceof CollageFilterPanel2) {
            ((CollageFilterPanel2) currentPanel).dismissIfShown();
        } else if (currentPanel instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentPanel).setPanelVisible(false);
        } else if (currentPanel instanceof CollageGlitchPanel) {
            ((CollageGlitchPanel) currentPanel).setPanelVisible(false);
        }
    }

    @Override
    public boolean keepsOpen() {
        // Returns true only when the current sub-panel had something expanded and collapsed it on
        // this call; for CollageFilterPanel2 this is its second-level filter list.
        return currentPanel.dismissIfShown();
    }

    @Override
    public void onSelected() {
        // While the panel is open, long-press on the collage is off and every listed sub-panel
        // refreshes its state.
        collageView.setLongPressEnabled(false);
        collageView.invalidate();
        for (BasePanel basePanel : panels) {
            basePanel.refreshState();
        }
        // Same rule as on a page change: the filter panel's seek row stays hidden until a filter
        // is chosen.
        if (currentPanel instanceof CollageFilterPanel2) {
            ((CollageFilterPanel2) currentPanel).setPanelVisible(false);
        } else if (currentPanel instanceof CollageFilterPanel) {
            ((CollageFilterPanel) currentPanel).setPanelVisible(true);
        } else if (currentPanel instanceof CollageGlitchPanel) {
            ((CollageGlitchPanel) currentPanel).setPanelVisible(true);
        }
    }

}
