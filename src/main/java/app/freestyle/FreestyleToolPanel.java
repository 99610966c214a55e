/*
 * A bottom-aligned sheet 200 dp high holding two pages, a CollageBackgroundPanel and a
 * FreestyleTemplatePanel, under tabs with a round indicator 60 dp wide and 2 dp high. Its back
 * button closes the activity's menu. selectPage and refreshTemplates address the pages by
 * position: 0 for the background page and 1 for the template page. The order in which initViews
 * adds the pages therefore has to stay as it is.
 */
package app.freestyle;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TitledFragmentPagerAdapter;
import panel.PanelPage;
import util.BitmapUtils;
import util.DensityUtil;
import app.pager2.RoundBarDrawable;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

public class FreestyleToolPanel extends PanelPage{
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private FreestyleActivity activity;
    private FreeStyleView styleView;
    private List pages;
    private List titles;

    public FreestyleToolPanel(FreestyleActivity activity, FreeStyleView styleView) {
        super(activity);
        this.activity = activity;
        this.styleView = styleView;
        initViews();
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 200f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.L5;
    }

    @Override
    public boolean isBottomAligned() {
        return true;
    }

    public void initViews() {
        // This view is hidden, and the back button gets its own image before it is wired to
        // closeMenu.
        panelView.findViewById(ResourceIds2.K0).setVisibility(View.GONE);
        ImageView backBtn = panelView.findViewById(ResourceIds2.v1);
        backBtn.setImageResource(ResourceIds.I6);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.closeMenu();
            }
        });
        tabLayout = panelView.findViewById(ResourceIds2.Sj);
        viewPager = panelView.findViewById(ResourceIds2.Vm);
        CollageBackgroundPanel ratioPanel = new CollageBackgroundPanel(activity);
        FreestyleTemplatePanel templatePanel = new FreestyleTemplatePanel(activity, styleView);
        // A limit of 2 keeps both pages alive while the pager switches between them.
        viewPager.setOffscreenPageLimit(2);
        pages = new ArrayList();
        pages.add(ratioPanel);
        pages.add(templatePanel);
        titles = new ArrayList();
        titles.add(activity.getString(ResourceIds3.Q9));
        titles.add(activity.getString(ResourceIds3.u9));
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(activity, pages, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)));
        BitmapUtils.styleTabLayout(tabLayout);
    }

    /**
     * Reruns the template panel's load; relies on index 1 of pages holding that panel.
     */
    public void refreshTemplates() {
        ((FreestyleTemplatePanel) pages.get(1)).refresh();
    }

    /**
     * tabIndex is a page position: 0 for the background page, 1 for templates.
     */
    public void selectPage(int tabIndex) {
        viewPager.setCurrentItem(tabIndex);
    }
}
