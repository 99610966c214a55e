/*
 * Hosts a tabbed pager of background pages for the freestyle editor, built from the configured
 * freestyle tabs. Each tab type creates one kind of page. The type-0 page owns a seek bar that
 * shows only while that page is current and the panel is active. Pages share this panel and an
 * OverlayPanel over fl_seekbar, and read the pageState that setPageState publishes before it asks
 * every page to refresh its list. Back handling is delegated to whichever page the pager shows.
 */
package app.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.photoeditor.core.CollageItem;
import app.pager2.RoundBarDrawable;
import gallery.EditorLauncher;
import app.base.BasePanel;
import panel.PanelPage;
import res.R;
import util.BitmapUtils;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FreestyleTabPanel extends PanelPage {

    private List titles;
    private FreestyleActivity activity;
    private BackgroundPanel penPage;
    private List pages;
    private BasePanel currentPage;
    private OverlayPanel topBarHolder;
    private NoScrollViewPager pager;
    private ExtendTabLayout tabLayout;
    private FreestyleParentView parentView;
    private FreestyleBackgroundPage shapePage;
    private ShopBackgroundPage textPage;
    /**
     * Starts at -7; applyTextEdit sets -3 and showPage sets -2, and each change is followed by a
     * refresh of every page.
     */
    private int pageState = -7;

    public FreestyleTabPanel(FreestyleActivity activity, FreestyleParentView parentView) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.panel_freestyle_tab;
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 152.0f);
    }

    @Override
    public void onSelected() {
        // Only when a type-0 page exists are its backgrounds reloaded and its seek bar shown.
        if (penPage != null) {
            penPage.reloadBackgrounds();
            setPenActive(true);
        }
    }

    public int getPageState() {
        return pageState;
    }

    @Override
    public void onDeselected() {
        setPenActive(false);
    }

    @Override
    public boolean isBottomAligned() {
        return true;
    }

    public void initViews() {
        // One overlay container over fl_seekbar is shared by the type-1 and type-2 pages.
        topBarHolder = new OverlayPanel((ViewGroup) panelView.findViewById(R.id.fl_seekbar));
        boolean z = false;
        this.pages = new ArrayList<>();
        this.titles = new ArrayList<>();
        // Each tab adds its page and its title in order, and onConfigureTab looks titles up by tab
        // index.
        for (CollageItem parseCollageEntry : EditorLauncher.getEditorConfig().getFreestyleConfig().getTabs()) {
            if (parseCollageEntry.getType() == 0) {
                penPage = new BackgroundPanel(activity, parentView, this);
                pages.add(penPage);
            } else if (parseCollageEntry.getType() == 1) {
                shapePage = new FreestyleBackgroundPage(activity, parentView, this, topBarHolder);
                pages.add(shapePage);
            } else if (parseCollageEntry.getType() == 2) {
                textPage = new ShopBackgroundPage(activity, parentView, this, topBarHolder);
                pages.add(textPage);
            }
            titles.add(activity.getString(parseCollageEntry.getTitleRes()));
        }
        tabLayout = (ExtendTabLayout) panelView.findViewById(R.id.tab_layout);
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int i) {
                View inflate = LayoutInflater.from(activity).inflate(R.layout.item_tab, tab.view, false);
                ((TextView)inflate.findViewById(R.id.tab_title)).setText((CharSequence) titles.get(i));
                tab.setCustomView(inflate);
            }
        });
        tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, 60.0f), DensityUtil.dp2px(activity, 2.0f)));
        ExtendTabLayout tabLayout2 = this.tabLayout;
        // Tabs are shown only when more than one page exists.
        if (this.pages.size() > 1) {
            z = true;
        }
        tabLayout2.setVisibility(z ? View.VISIBLE : View.GONE);
        pager = (NoScrollViewPager) panelView.findViewById(R.id.pager_sticker);
        TitledFragmentPagerAdapter pagerAdapter = new TitledFragmentPagerAdapter(activity, pages, this.titles);
        pager.setAdapter(pagerAdapter);
        // Swiping and smooth scrolling are off, so pages change only through the tabs or
        // setCurrentItem.
        pager.setScrollEnabled(false);
        pager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(pager);
        BitmapUtils.styleTabLayout(tabLayout);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Tracking the current page lets setPenActive show the seek bar only on the type-0
                // page.
                currentPage = (BasePanel) pages.get(i);
                activity.dismissPopups();
                setPenActive(true);
            }
        });
        panelView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.dismissPopups();
                activity.onBackPressed();
            }
        });
        // Opens on the second page when there are several, else on the first; with three tabs, for
        // example, index 1 is shown. At least one page must be configured for this lookup to
        // succeed.
        this.currentPage = (BasePanel) this.pages.get(this.pages.size() <= 1 ? 0 : 1);
        pager.setCurrentItem(this.pages.indexOf(currentPage));
    }

    public void applyTextEdit(String str, boolean z) {
        // Loads the given background into the type-0 page, then publishes state -3 to all pages.
        if (penPage != null) {
            penPage.loadBackground(str, z);
            setPageState(-3);
        }
    }

    public void setTextInput(String str) {
        if (textPage != null) {
            // Switches to the type-2 page before scrolling its list to the named group.
            pager.setCurrentItem(pages.indexOf(textPage));
            textPage.scrollToGroup(str);
        }
    }

    public void stopTextInput() {
        if (textPage != null) {
            textPage.refreshList();
        }
    }

    public void showPage(int i) {
        parentView.selectBackground(i, true);
        setPageState(-2);
    }

    public void setPageState(int i) {
        this.pageState = i;
        // Every page refreshes so each one can react to the new state through getPageState.
        for (BasePanel page : (List<BasePanel>) pages) {
            page.refreshList();
        }
    }

    public void setPenActive(boolean z) {
        if (penPage != null) {
            // The seek bar follows z only while the type-0 page is current; on any other page it
            // is hidden.
            if (currentPage == penPage) {
                penPage.updateSeekBarVisibility(z);
            } else {
                penPage.updateSeekBarVisibility(false);
            }
        }
    }

    @Override
    public boolean keepsOpen() {
        // Back is kept in the panel when the page currently shown by the pager reports that it
        // handled it.
        return ((BasePanel) pages.get(pager.getCurrentItem())).isBackHandled();
    }
}
