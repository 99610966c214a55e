/*
 * Hosts a tab strip over a view pager that cannot be swiped, showing editing panels for the
 * collage screen. The three panels are built once in the constructor and reused. showPanels(type)
 * refills the parallel panel and title lists for a mode code, installs a new adapter and tab
 * styling, and picks the starting panel. currentPanel is shared by showPanels, the page-change
 * listener and applyPanelVisibility, which uses it to decide whose extra controls appear. setShown
 * refreshes every listed panel before showing the root, and the close button hands off to the
 * activity's back handling.
 */
package collage.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.pager2.RoundBarDrawable;
import app.photoeditor.core.CollageItem;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import app.base.BasePanel;
import collage.AdjustPanel;
import collage.OpacityPanel;
import gallery.EditorLauncher;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CollageTabController implements View.OnClickListener {

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * panels and titles are parallel raw lists: titles at index i is the tab label for panels at
     * index i. showPanels clears and refills both together.
     */
    private final List panels = new ArrayList();
    private final List titles = new ArrayList();
    private ViewGroup root;
    private StickerView stickerView;
    private AdjustPanel panelA;
    private StickerPanel stickerPanel;
    private OpacityPanel panelC;
    /**
     * currentPanel stays null until showPanels or a page selection sets it.
     */
    private BasePanel currentPanel;
    private CollageActivity activity;

    public CollageTabController(CollageActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.root = activity.findViewById(ResourceIds2.tab_root);

        // consume touches so they don't reach the views below the panel
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        root.findViewById(ResourceIds2.close_btn).setOnClickListener(this);
        tabLayout = root.findViewById(ResourceIds2.tab_layout);
        viewPager = root.findViewById(ResourceIds2.view_pager);
        // Each panel is created once per controller, so its state carries over between showPanels
        // calls.
        panelA = new AdjustPanel(activity, stickerView);
        stickerPanel = new StickerPanel(activity, stickerView);
        panelC = new OpacityPanel(activity, stickerView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // When a page is selected, it becomes the current panel and visibility is applied
                // again, so only that panel's controls are shown.
                currentPanel = (BasePanel) panels.get(position);
                applyPanelVisibility( true);
            }
        });
    }


    public boolean isRootShown() {
        return root != null && root.isShown();
    }

    public boolean isCurrentPanelShown() {
        // Requires currentPanel to have been set first. The result is the panel's
        // usesSlideAnimation flag, not whether the panel is on screen.
        return currentPanel.usesSlideAnimation();
    }

    public void showPanels(int type) {
        panels.clear();
        titles.clear();
        // Types 100 to 102 take the tab list from the editor configuration in its order, mapping
        // item types 0, 1 and 2 to the adjust, sticker and opacity panels. Types 103 to 105 show a
        // single panel with a fixed title. Any other type leaves both lists empty.
        if (type == 100 || type == 101 || type == 102) {
            for (CollageItem item : EditorLauncher.getEditorConfig().getCollageConfig().getTabs()) {
                if (item.getType() == 0) {
                    panels.add(panelA);
                } else if (item.getType() == 1) {
                    panels.add(stickerPanel);
                } else if (item.getType() == 2) {
                    panels.add(panelC);
                }
                titles.add(activity.getString(item.getTitleRes()));
            }
        } else if (type == 103) {
            panels.add(panelA);
            titles.add(activity.getString(ResourceIds3.sticker_filter_title));
        } else if (type == 104) {
            panels.add(stickerPanel);
            titles.add(activity.getString(ResourceIds3.sticker_title));
        } else if (type == 105) {
            panels.add(panelC);
            titles.add(activity.getString(ResourceIds3.effect_filter_title));
        }
        // Each tab gets a custom inflated view. When there is only one panel, its title is styled
        // as a plain white 16sp header with no background.
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.tab_item, tab.view, false);
                TextView textview = (TextView) view.findViewById(ResourceIds2.tab_title);
                textview.setText((CharSequence) titles.get(position));
                if (panels.size() == 1) {
                    textview.setTextColor(Color.WHITE);
                    textview.setTextSize(16.0f);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });
        // With several tabs, the selected one is marked by a RoundBarDrawable built from 60dp and
        // 2dp converted to pixels. A single tab gets a transparent indicator, so no marker shows.
        if (panels.size() > 1) {
            tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, 60.0f), DensityUtil.dp2px(activity, 2.0f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        // A new adapter is built over the freshly filled lists on every call. Swiping and smooth
        // scrolling are turned off, so pages change only through the tabs and the switch happens
        // at once.
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollable(false);
        viewPager.setSmoothScroll(false);
        // The tabs are bound only after the adapter is in place, so they are built from the new
        // pages.
        tabLayout.setupWithViewPager(viewPager);
        // Types 100 and 103 start on the adjust panel, 101 and 104 on the sticker panel, and 102
        // and 105 on the opacity panel. For example, type 100 with config tabs of types 2 then 0
        // gives panels [opacity, adjust], currentPanel set to the adjust panel, and
        // setCurrentItem(1).
        if (type == 100 || type == 103) {
            AdjustPanel stickerFilterPanel = (AdjustPanel) (currentPanel = panelA);
            viewPager.setCurrentItem(panels.indexOf(stickerFilterPanel));
        } else if (type == 101 || type == 104) {
            StickerPanel stickerPanel = (StickerPanel) (currentPanel = this.stickerPanel);
            viewPager.setCurrentItem(panels.indexOf(stickerPanel));
        } else if (type == 102 || type == 105) {
            OpacityPanel effectFilterPanel = (OpacityPanel) (currentPanel = panelC);
            viewPager.setCurrentItem(panels.indexOf(effectFilterPanel));
        }
    }

    /**
     * Panels are refreshed only when shown, so each one reflects the sticker view's current state.
     * Hiding does not refresh them.
     */
    public void setShown(boolean visible) {
        if (visible) {
            for (BasePanel panel : (List<BasePanel>) panels) {
                panel.refresh();
            }
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
        applyPanelVisibility( visible);
    }

    /**
     * When visible, the current sticker or opacity panel gets its controls shown and every other
     * panel's controls are hidden. An AdjustPanel is set hidden whether or not it is current. When
     * not visible, all panels are hidden.
     */
    private void applyPanelVisibility(boolean visible) {
        if (visible) {
            for (Object panel : panels) {
                if (panel == currentPanel) {
                    if (panel instanceof AdjustPanel) {
                        ((AdjustPanel) panel).setPanelVisible(false);
                    } else if (panel instanceof StickerPanel) {
                        ((StickerPanel) panel).setControlBarVisible(true);
                    } else if (panel instanceof OpacityPanel) {
                        ((OpacityPanel) panel).setPanelVisible(true);
                    }
                } else if (panel instanceof AdjustPanel) {
                    ((AdjustPanel) panel).setPanelVisible(false);
                } else if (panel instanceof StickerPanel) {
                    ((StickerPanel) panel).setControlBarVisible(false);
                } else if (panel instanceof OpacityPanel) {
                    ((OpacityPanel) panel).setPanelVisible(false);
                }
            }
        } else {
            for (Object panel : panels) {
                if (panel instanceof AdjustPanel) {
                    ((AdjustPanel) panel).setPanelVisible(false);
                } else if (panel instanceof StickerPanel) {
                    ((StickerPanel) panel).setControlBarVisible(false);
                } else if (panel instanceof OpacityPanel) {
                    ((OpacityPanel) panel).setPanelVisible(false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button registers this listener, so any click here is treated as a back
        // press.
        activity.onBackPressed();
    }

}
