/*
 * Runs a filter panel over the activity's edit bitmap. A GPU preview shows the bitmap through a
 * sixteen-entry filter chain, and one or more pages (colour, curve, tone), chosen by the
 * filterType argument, replace chain slots 14 and 15 through the host callbacks. Holding the touch
 * area swaps in a plain filter for comparison. Confirm renders the filtered bitmap on a background
 * executor and posts it to the activity before closing, while cancel only closes. Create it with
 * newInstance so the type argument exists, and attach it to a PhotoEditorActivity.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.GPUImageView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TitledFragmentPagerAdapter;
import app.editor.panel2.CurveAdjustPage;
import app.editor.panel2.OptionPanel;
import app.editor.panel2.TransformPanel;
import app.photoeditor.core.CollageItem;
import app.pager2.RoundBarDrawable;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3Holder;
import app.resources2.ResourceIdsGroupOne;
import app.base.BaseFragment;
import app.base.BasePanel;
import executor.BackgroundExecutor;
import filter.Filter;
import filter.FilterChain;
import gallery.EditorLauncher;
import gesture.TransformGesture;
import photo.gl.BasicFilter;
import photo.gl.BlurFilter2;
import photo.gl.CollageBackgroundPanel;
import photo.gl.CollageRatioPanel;
import app.filter.item.ColorFilterItem;
import photo.gl.ContrastFilter;
import photo.gl.CrossProcessFilter;
import photo.gl.DuotoneFilter;
import photo.gl.EmbossFilter;
import photo.gl.GrainFilter;
import photo.gl.InvertFilter;
import photo.gl.LutFilter;
import photo.gl.PanelHost;
import photo.gl.SaturationFilter;
import util.DensityUtil;

public class FilterPanelFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, app.background.PanelHost {

    private GPUImageView previewView;
    private NoScrollViewPager viewPager;
    private ExtendTabLayout tabLayout;
    private TransformPanel colorPage;
    private CurveAdjustPage curvePage;
    private OptionPanel tonePage;
    /**
     * Values 100–102 build tabs from the editor config and select one page, values 103–105 show a
     * single page, and any other value adds no page.
     */
    private int filterType;
    /**
     * The page whose busy state gates confirm; it stays null when filterType matches none of the
     * handled values.
     */
    private BasePanel currentPage;
    private final List pageList = new ArrayList<>();
    private final List titleList = new ArrayList<>();
    private Bitmap sourceBitmap;
    /**
     * Built over filterList, and its slots 14 and 15 are the ones addFilter and removeFilter
     * replace.
     */
    private FilterChain filterChain;
    /**
     * Plain filter shown while the touch area is held.
     */
    private Filter pressedFilter;
    private List filterList;
    private PhotoEditorActivity activity;
    /** Set by cancel, and by confirm on the colour page; the base's closing stays for the close. */
    private boolean leaving;

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.filterPanelLayout;
    }

    @Override
    protected void onViewCreated(final View view, LayoutInflater inflater, Bundle savedInstanceState) {
        filterType = getArguments().getInt("key_filter_type");
        // Consumes all touches on the panel root so views beneath it do not react.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        sourceBitmap = this.activity.getEditBitmap();
        previewView = view.findViewById(ResourceIds2.gpuImageView);
        TransformGesture.create(view.findViewById(ResourceIds2.previewContainer), previewView, true, true, false);
        int color = this.activity.getResources().getColor(ColorIds.previewBackground);
        previewView.setBackgroundColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f);
        // Aspect ratio as width over height; for example, a 1200×800 bitmap gives 1.5.
        previewView.setRatio((sourceBitmap.getWidth() * 1.0f) / sourceBitmap.getHeight());
        previewView.setImage(sourceBitmap);
        // Sixteen entries at indices 0 to 15. The two plain Filter entries at 14 and 15 are the
        // slots later set by removeFilter and addFilter.
        filterList = new ArrayList<>();
        filterList.add(new BasicFilter());
        filterList.add(new ContrastFilter());
        filterList.add(new SaturationFilter());
        filterList.add(new ColorFilterItem());
        filterList.add(new PanelHost());
        filterList.add(new GrainFilter());
        filterList.add(new BlurFilter2());
        filterList.add(new CollageBackgroundPanel());
        filterList.add(new CollageRatioPanel());
        filterList.add(new InvertFilter());
        filterList.add(new LutFilter(this.activity));
        filterList.add(new EmbossFilter());
        filterList.add(new CrossProcessFilter(this.activity));
        filterList.add(new DuotoneFilter(this.activity));
        filterList.add(new Filter());
        filterList.add(new Filter());
        filterChain = new FilterChain(filterList);
        previewView.setFilter(filterChain);
        pressedFilter = new Filter();
        view.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.touchArea).setOnTouchListener(this);
        tabLayout = view.findViewById(ResourceIds2.tabLayout);
        viewPager = view.findViewById(ResourceIds2.viewPager);
        colorPage = new TransformPanel(this.activity, this);
        curvePage = new CurveAdjustPage(this.activity, this);
        tonePage = new OptionPanel(this.activity, this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            // Fires on tab selection, because the pager's own scrolling is turned off below.
            public void onPageSelected(int position) {
                currentPage = (BasePanel) pageList.get(position);
                for (Object panel : pageList) {
                    if (panel == currentPage) {
                        // When selected, the curve or tone page gets updateRowVisibility(true).
                        // Every other page, including the colour page even when it is selected,
                        // gets false.
                        if (panel instanceof TransformPanel) {
                            ((TransformPanel) panel).updateRowVisibility(false);
                        } else if (panel instanceof CurveAdjustPage) {
                            ((CurveAdjustPage) panel).updateRowVisibility(true);
                        } else if (panel instanceof OptionPanel) {
                            ((OptionPanel) panel).updateRowVisibility(true);
                        }
                    } else if (panel instanceof TransformPanel) {
                        ((TransformPanel) panel).updateRowVisibility(false);
                    } else if (panel instanceof CurveAdjustPage) {
                        ((CurveAdjustPage) panel).updateRowVisibility(false);
                    } else if (panel instanceof OptionPanel) {
                        ((OptionPanel) panel).updateRowVisibility(false);
                    }
                }
            }
        });
        // For 100–102, the tabs and their order come from the editor config, where types 0, 1 and
        // 2 are the colour, curve and tone pages. A title is added for every config tab, even one
        // whose type matches no page.
        if (filterType != 100 && filterType != 101 && filterType != 102) {
            if (filterType == 103) {
                pageList.add(colorPage);
                titleList.add(this.activity.getString(ResourceIds3Holder.colorTabTitle));
            } else if (filterType == 104) {
                pageList.add(curvePage);
                titleList.add(this.activity.getString(ResourceIds3Holder.curveTabTitle));
            } else if (filterType == 105) {
                pageList.add(tonePage);
                titleList.add(this.activity.getString(ResourceIds3Holder.toneTabTitle));
            }
        } else {
            for (CollageItem collageItem : EditorLauncher.getEditorConfig().getFilterSettings().getTabs()) {
                if (collageItem.getType() == 0) {
                    pageList.add(colorPage);
                } else if (collageItem.getType() == 1) {
                    pageList.add(curvePage);
                } else if (collageItem.getType() == 2) {
                    pageList.add(tonePage);
                }
                titleList.add(this.activity.getString(collageItem.getTitleRes()));
            }
        }
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, final int index) {
                // Each tab gets a custom view from the tab item layout, titled from titleList at
                // the same index as its page.
                View tabItem = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.tabItemLayout, tab.view, false);
                TextView textView = (TextView) tabItem.findViewById(ResourceIds2.tabTitle);
                textView.setText((CharSequence) titleList.get(index));
                // A single page is shown as a plain title in white at 16sp,
                // with no tab background.
                if (pageList.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16.0f);
                    tabItem.setBackground(null);
                }
                tab.setCustomView(tabItem);
            }
        });
        // With several pages, the selected tab is underlined by a rounded bar 60dp wide and 2dp
        // high. With one page, the indicator is transparent, so the tab reads as a title.
        if (pageList.size() > 1) {
            tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity,
                    DensityUtil.dp2px(activity, 60.0f), DensityUtil.dp2px(activity, 2.0f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(activity, pageList, titleList);
        viewPager.setAdapter(adapter);
        // Swiping and smooth scrolling are off, so pages change only through the tabs.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // Selects the page that matches the type. For 100–102 that page may sit anywhere in the
        // config order, so its index is looked up.
        if (filterType == 100) {
            currentPage = colorPage;
            viewPager.setCurrentItem(pageList.indexOf(currentPage));
        } else if (filterType == 101) {
            currentPage = curvePage;
            viewPager.setCurrentItem(pageList.indexOf(currentPage));
        } else if (filterType == 102) {
            currentPage = tonePage;
            viewPager.setCurrentItem(pageList.indexOf(currentPage));
        } else if (filterType == 103) {
            currentPage = colorPage;
            viewPager.setCurrentItem(pageList.indexOf(currentPage));
        } else if (filterType == 104) {
            currentPage = curvePage;
            viewPager.setCurrentItem(pageList.indexOf(currentPage));
        } else if (filterType == 105) {
            currentPage = tonePage;
            viewPager.setCurrentItem(pageList.indexOf(currentPage));
        }
    }

    /**
     * Once leaving is set this reports false, so confirm goes ahead even while a page is busy.
     */
    @Override
    public boolean isProcessing() {
        if (leaving) {
            return false;
        }
        // With no current page there is nothing busy, so this reports false.
        return currentPage != null && currentPage.isProcessing();
    }

    public List getFilters() {
        // Returns the list field itself, not a copy.
        return filterList;
    }

    public void refreshPreview() {
        // Redraws the preview with the chain as it currently stands.
        previewView.requestRender();
    }

    /** The colour page's filter goes into slot 15, the tone page's effect into slot 14. */
    @Override
    public void applyFilter(Filter filter) {
        addFilter(filter);
    }

    @Override
    public void applyEffect(Filter effect) {
        removeFilter(effect);
    }

    @Override
    public View getContainerView() {
        return getRootView();
    }

    // Puts the given filter into slot 15 of the chain.
    public void addFilter(Filter filter) {
        // Setting the chain on the preview again makes the replaced slot take effect in the
        // preview.
        filterChain.setFilter(15, filter);
        previewView.setFilter(filterChain);
    }

    // Puts the given filter into slot 14 of the chain.
    public void removeFilter(Filter filter) {
        filterChain.setFilter(14, filter);
        // Resetting the preview's filter here has the same purpose as in addFilter.
        previewView.setFilter(filterChain);
    }

    public static FilterPanelFragment newInstance(int filterType) {
        FilterPanelFragment fragment = new FilterPanelFragment();
        Bundle bundle = new Bundle();
        // onViewCreated reads this key back as the filter type.
        bundle.putInt("key_filter_type", filterType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Must happen before onViewCreated, which reads the edit bitmap and resources from the
        // activity.
        this.activity = (PhotoEditorActivity) context;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.cancelButton) {
            // Set before closing, so isProcessing reports false from here on.
            leaving = true;
            closePanel();
        } else if (id == ResourceIds2.confirmButton) {
            // Only the colour page skips the busy check. On other pages a confirm while busy does
            // nothing, and the user must press again.
            if (currentPage instanceof TransformPanel) {
                leaving = true;
            }
            if (!isProcessing()) {
                activity.showLoading(true);
                // The preview stays hidden until the panel closes.
                previewView.setVisibility(View.GONE);
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Renders the full-size filtered bitmap off the UI thread, using whichever
                        // filter the preview holds at that moment.
                        final Bitmap result = previewView.getGPUImage().getBitmapWithFilterApplied();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading state, bitmap hand-off and closing touch views, so
                                // they run on the UI thread.
                                activity.showLoading(false);
                                activity.updateBitmap(result);
                                closePanel();
                            }
                        });
                    }
                });
            }
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only the touch area swaps filters. Touches on any other view this listener is attached
        // to are simply consumed.
        if (v.getId() == ResourceIds2.touchArea) {
            switch (event.getAction()) {
                // Action 0 is the platform's ACTION_DOWN.
                case 0:
                    // While held, the preview uses the plain filter instead of the chain.
                    previewView.setFilter(pressedFilter);
                    v.setPressed(true);
                    break;
                // Actions 1, 3 and 4 are ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE. Each ends
                // the comparison and puts the full chain back.
                case 1:
                case 3:
                case 4:
                    previewView.setFilter(filterChain);
                    v.setPressed(false);
                    break;
                default:
                    // Other actions, such as moves, are not handled and are reported as
                    // unconsumed.
                    return false;
            }
        }
        return true;
    }
}
