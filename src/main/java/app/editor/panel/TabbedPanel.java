/*
 * Hosts three editing panels, a StickerStylePanel, an EffectPanel and a FramePanel, behind a tab
 * strip and a ViewPager. The panels are built once in the constructor. setTabs decides which of
 * them appear, in what order and under which titles, then rebuilds the adapter and selects the
 * panel for the given tab type. The page listener tracks currentPanel. Together with
 * setContainerVisible, it tells each panel whether its own controls outside the pager should be
 * shown. Clicks on the back view go to the activity's onBackPressed.
 */
package app.editor.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import gallery.EditorLauncher;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

import app.pager2.RoundBarDrawable;
import app.photoeditor.core.CollageItem;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.base.BasePanel;

public class TabbedPanel implements View.OnClickListener {
    /**
     * Panel on the selected page. It stays null until setTabs runs, so isCurrentPanelReady needs
     * setTabs to have been called first.
     */
    private BasePanel currentPanel;
    private PhotoEditorActivity activity;
    private ViewGroup container;
    private FramePanel thirdPanel;
    private EffectPanel secondPanel;
    private StickerStylePanel firstPanel;
    private StickerView stickerView;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Filled together by setTabs. The tab configurator reads titles at the same position as the
     * pager page.
     */
    private final List<BasePanel> panels = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabbedPanel(PhotoEditorActivity activity, View rootView, StickerView layerView) {
        this.activity = activity;
        this.stickerView = layerView;
        this.container = (ViewGroup) rootView.findViewById(ResourceIds2.sticker_panel_layout);
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.container.findViewById(ResourceIds2.sticker_panel_back).setOnClickListener(this);
        this.tabLayout = (ExtendTabLayout) this.container.findViewById(ResourceIds2.tab_layout);
        this.viewPager = (NoScrollViewPager) this.container.findViewById(ResourceIds2.view_pager);
        // All three panels are created up front, whether or not setTabs later includes them.
        this.firstPanel = new StickerStylePanel(this.activity, rootView, layerView);
        this.secondPanel = new EffectPanel(this.activity, rootView, layerView);
        this.thirdPanel = new FramePanel(this.activity, rootView, layerView);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions index panels, so the selected page maps straight to a panel.
                TabbedPanel.this.currentPanel = (BasePanel)TabbedPanel.this.panels.get(position);
                TabbedPanel.this.updatePanelsFromTab(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // Only the selected panel shows its own controls while this panel is visible
    private void updatePanelsFromTab(boolean visible) {
        if (visible) {
            for (BasePanel panel : this.panels) {
                if (panel == this.currentPanel) {
                    if (panel instanceof StickerStylePanel) {
                        ((StickerStylePanel) panel).updateVisibility(true ^ visible);
                    } else if (panel instanceof EffectPanel) {
                        ((EffectPanel) panel).setContainerVisible(visible);
                    } else if (panel instanceof FramePanel) {
                        ((FramePanel) panel).updateVisibility(visible);
                    }
                } else if (panel instanceof StickerStylePanel) {
                    ((StickerStylePanel) panel).updateVisibility(true ^ visible);
                } else if (panel instanceof EffectPanel) {
                    ((EffectPanel) panel).setContainerVisible(false);
                } else if (panel instanceof FramePanel) {
                    ((FramePanel) panel).updateVisibility(false);
                }
            }
        } else {
            // When the tab panel closes, every panel hides its own controls, since visible is
            // false in this branch.
            for (BasePanel panel2 : this.panels) {
                if (panel2 instanceof StickerStylePanel) {
                    ((StickerStylePanel) panel2).updateVisibility(false);
                } else if (panel2 instanceof EffectPanel) {
                    ((EffectPanel) panel2).setContainerVisible(visible);
                } else if (panel2 instanceof FramePanel) {
                    ((FramePanel) panel2).updateVisibility(visible);
                }
            }
        }
    }

    public boolean isContainerShown() {
        return this.container != null && this.container.isShown();
    }

    public boolean isCurrentPanelReady() {
        return this.currentPanel.hideDetail();
    }

    public void setTabs(int tabType) {
        this.panels.clear();
        this.titles.clear();
        // Types 100, 101 and 102 show the tabs listed in the collage config, in that order. Item
        // types 0, 1 and 2 map to the first, second and third panel, and each item's name resource
        // becomes a tab title.
        if (tabType == 100 || tabType == 101 || tabType == 102) {
            for (CollageItem item : EditorLauncher.getEditorConfig().getCollageConfig().getCollageItems()) {
                if (item.getType() == 0) {
                    this.panels.add(this.firstPanel);
                } else if (item.getType() == 1) {
                    this.panels.add(this.secondPanel);
                } else if (item.getType() == 2) {
                    this.panels.add(this.thirdPanel);
                }
                this.titles.add(this.activity.getString(item.getNameRes()));
            }
        } else {
            // Types 103 to 105 show one panel with a fixed title. Any other type leaves both lists
            // empty.
            if (tabType == 103) {
                this.panels.add(this.firstPanel);
                this.titles.add(this.activity.getString(ResourceIds3.panel_title_first));
            } else {
                if (tabType == 104) {
                    this.panels.add(this.secondPanel);
                    this.titles.add(this.activity.getString(ResourceIds3.panel_title_second));
                } else if (tabType == 105) {
                    this.panels.add(this.thirdPanel);
                    this.titles.add(this.activity.getString(ResourceIds3.panel_title_third));
                }
            }
        }
        this.tabLayout.setTabConfigurator(new ExtendTabLayout.TabConfigurator() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View customView = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_panel_tab, tab.view, false);
                TextView titleView = (TextView) customView.findViewById(ResourceIds2.tab_title);
                titleView.setText(TabbedPanel.this.titles.get(position));
                // A single tab is drawn as a plain title: white, 16 sp and with no background.
                if (TabbedPanel.this.panels.size() == 1) {
                    titleView.setTextColor(Color.WHITE);
                    titleView.setTextSize(16.0f);
                    customView.setBackground(null);
                }
                tab.setCustomView(customView);
            }
        });
        // Several tabs get a RoundBarDrawable built from 60 dp and 2 dp converted to pixels. A
        // lone tab gets a transparent indicator.
        if (this.panels.size() > 1) {
            this.tabLayout.setSelectedTabIndicator(new RoundBarDrawable(this.activity, DensityUtil.dpToPx(this.activity, 60.0f), DensityUtil.dpToPx(this.activity, 2.0f)));
        } else {
            this.tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(this.activity, (List)this.panels, (List)this.titles);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setScrollable(false);
        this.viewPager.setSmoothScroll(false);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // currentPanel is set directly because ViewPager does not report onPageSelected when the
        // requested page is already current. For example, with tabType 103 the only page is 0 and
        // the new adapter leaves the pager on 0, so no callback arrives. If the chosen panel is
        // not in panels, indexOf gives -1, which ViewPager treats as page 0.
        if (tabType == 100) {
            this.currentPanel = (BasePanel) this.firstPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
            return;
        }
        if (tabType == 101) {
            this.currentPanel = (BasePanel) this.secondPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
            return;
        }
        if (tabType == 102) {
            this.currentPanel = (BasePanel) this.thirdPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
            return;
        }
        if (tabType == 103) {
            this.currentPanel = (BasePanel) this.firstPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
            return;
        }
        if (tabType == 104) {
            this.currentPanel = (BasePanel) this.secondPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
            return;
        }
        if (tabType == 105) {
            this.currentPanel = (BasePanel) this.thirdPanel;
            this.viewPager.setCurrentItem(this.panels.indexOf(this.currentPanel));
        }
    }

    public void setContainerVisible(boolean visible) {
        if (visible) {
            this.container.setVisibility(View.VISIBLE);
        } else {
            this.container.setVisibility(View.GONE);
        }
        // Panel controls are switched along with the container, based on the panel the pager last
        // selected.
        updatePanelsFromTab(visible);
    }

    @Override
    public void onClick(View v) {
        // The back view is the only view that registers this listener, so any click is treated as
        // back.
        this.activity.onBackPressed();
    }
}
