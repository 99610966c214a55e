/*
 * Hosts the collage layout tools as four tabbed pages (ratio, templates, space, custom) in a pager
 * that changes pages through its tabs. The constructor builds every page at once through
 * initViews. The page order fixed there is the index contract for setPanelProgress, which drives
 * the style page at index 3, for refreshPanels, which touches indices 1 and 2, and for selectTab.
 * Both the cancel button and a page change dismiss the activity's popups first.
 */
package collage.panel;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import app.pager2.RoundBarDrawable;
import util.BitmapUtils;
import panel.PanelPage;
import app.base.BasePanel;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CollageAdjustPanel extends PanelPage {
    private List<BasePanel> panels;
    private CollageView collageView;
    private CollageParentView parentView;
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private CollageActivity activity;
    private List<String> tabTitles;

    public CollageAdjustPanel(CollageActivity activity, CollageView collageView, CollageParentView parentView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        this.parentView = parentView;
        initViews();
    }

    /**
     * Index 3 must stay the CollageStylePanel, or this cast fails.
     */
    public void setPanelProgress(int progress) {
        ((CollageStylePanel) panels.get(3)).selectValue(progress);
    }

    @Override
    public int getPanelHeight() {
        // Fixed height of 200 dp, converted to pixels for the device's screen density.
        return DensityUtil.dp2px(activity, 200);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.view_photo_edit_list_grid;
    }

    public void initViews() {
        panelView.findViewById(ResourceIds2.header_action).setVisibility(View.GONE);
        ImageView ivCancel = (ImageView) panelView.findViewById(ResourceIds2.btn_cancel);
        ivCancel.setImageResource(ResourceIds.collage_select_cancel_btn);

        // Cancel dismisses the activity's popups and then clears its tool state, leaving the
        // adjust tool.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissPopups();
                activity.clearToolState();
            }
        });
        tabLayout = panelView.findViewById(ResourceIds2.tab_layout);
        viewPager = panelView.findViewById(ResourceIds2.view_pager);

        RatioPanel ratioPanel=new RatioPanel(activity);
        TemplatePanel templatePanel = new TemplatePanel(activity, collageView);
        SeekBarPanel seekBarPanel = new SeekBarPanel(activity, collageView);
        CollageStylePanel seekPanel=new CollageStylePanel(activity, collageView);
        // With only four pages, keeping three offscreen pages on each side keeps every page alive,
        // so switching tabs does not rebuild one.
        viewPager.setOffscreenPageLimit(3);

        panels = new ArrayList<>();
        panels.add(ratioPanel);
        panels.add(templatePanel);
        panels.add(seekBarPanel);
        panels.add(seekPanel);

        // Titles are added in the same order as the panels, so the title at each index belongs to
        // the page at that index.
        tabTitles = new ArrayList<>();
        tabTitles.add(activity.getString(ResourceIds3.ratio));
        tabTitles.add(activity.getString(ResourceIds3.templates));
        tabTitles.add(activity.getString(ResourceIds3.space));
        tabTitles.add(activity.getString(ResourceIds3.custom));

        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(activity, panels, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Swiping and smooth scrolling are both turned off on this pager, which leaves tab taps
        // and selectTab to change pages.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, 60), DensityUtil.dp2px(activity, 2)));
        BitmapUtils.styleTabLayout(tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                activity.dismissPopups();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refreshes only the template and space pages at indices 1 and 2; the ratio and custom pages
     * keep their current state.
     */
    public void refreshPanels() {
        panels.get(1).refreshState();
        panels.get(2).refreshState();
    }

    /**
     * Index follows the page order built in initViews: 0 ratio, 1 templates, 2 space, 3 custom.
     */
    public void selectTab(int index){
        viewPager.setCurrentItem(index);
    }

}
