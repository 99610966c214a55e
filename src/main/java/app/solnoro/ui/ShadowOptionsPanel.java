/*
 * Builds the shadow panel: a tab bar over a pager with two pages, one with size and opacity seek
 * bars and one with a horizontal color list. Every slider move or color pick first writes into the
 * shared SolnoRoConfigure, then calls updateShadowPreview. The pager cannot be swiped, so pages
 * change only through the tabs, and touches on the panel are consumed so they do not reach views
 * beneath it.
 */
package app.solnoro.ui;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BgColorAdapter;
import app.adapter.ViewListPagerAdapter;
import app.pager2.RoundBarDrawable;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import util.BitmapUtils;

import java.util.List;

import util.DensityUtil;

import decoration.SpaceItemDecoration2;

import listener.SeekBarListener;

import palette.ColorPalette;

/**
 * 阴影选项布局
 */
public class ShadowOptionsPanel {
        private SolnoRoActivity activity;
        private SolnoRoConfigure configure;

        private View view;
        private TextView sizeValueText; //阴影深度
        private TextView opacityValueText;//阴影强度

        private ExtendTabLayout tabLayout;
        private NoScrollViewPager viewPager;
        private CustomSeekBar sizeSeekBar;
        private CustomSeekBar opacitySeekBar;
        private RecyclerView recyclerView;
        private BgColorAdapter colorAdapter;

        public ShadowOptionsPanel(SolnoRoActivity activity,
                                  final SolnoRoConfigure configure) {
                this.activity = activity;
                this.configure = configure;

                view = activity.getLayoutInflater().inflate(
                        ResourceIdsGroupOne.shadowPanelLayout, null);
                view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                // Returning true consumes each touch on the panel, so it never
                                // falls through to views below in the container.
                                return true;
                        }
                });

                View hiddenView = view.findViewById(ResourceIds2.hiddenView);
                // GONE also removes the view from layout, not just from sight.
                hiddenView.setVisibility(View.GONE);

                //大小、透明度子布局和色彩子布局
                View sizeOpacityLayout = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.sizeOpacityLayout, null);
                View colorLayout = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.colorLayout, null);

                // Pages and titles share indexes: position 0 is the size and opacity page,
                // position 1 the color page, and onConfigureTab looks up its title by the same
                // position.
                List views = new java.util.ArrayList();
                views.add(sizeOpacityLayout);
                views.add(colorLayout);

                //TabLayout标题
                List titles = new java.util.ArrayList();
                titles.add(activity.getString(ResourceIds3.adjustTabTitle));
                titles.add(activity.getString(ResourceIds3.colorTabTitle));

                tabLayout = (ExtendTabLayout) view.findViewById(ResourceIds2.tabLayoutId);
                //配置tab项
                tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
                        @Override
                        public void onConfigureTab(TabLayout.Tab tab,
                                                   int position) {
                                // Inflating with tab.view as parent but without attaching gives
                                // the custom view the layout parameters of the tab.
                                View tabView = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.tabItemLayout, tab.view, false);
                                ((TextView) tabView.findViewById(ResourceIds2.tabTitleId)).setText((CharSequence) titles.get(position));
                                tab.setCustomView(tabView);
                        }
                });
                tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity,
                        DensityUtil.dpToPx(activity, 60), DensityUtil.dpToPx(activity, 2)));

                viewPager = (NoScrollViewPager) view.findViewById(ResourceIds2.viewPagerId);
                viewPager.setAdapter(new ViewListPagerAdapter(views, titles));//给viewpager绑定adapter -- adapter里面只有视图集和标题集
                
                // 禁用ViewPager的滑动功能
                viewPager.setScrollEnabled(false);
                viewPager.setSmoothScroll(false);
                
                // Called after setAdapter, since TabLayout builds its tabs from the pager's
                // adapter.
                tabLayout.setupWithViewPager(viewPager);//给tabLayout绑定viewpager
                // Styling runs after setupWithViewPager has created the tabs.
                BitmapUtils.applyTabStyle(tabLayout);

                // These are looked up in the page layouts and not in view, because the pager adds
                // those pages to the hierarchy only when it creates them.
                sizeSeekBar = (CustomSeekBar) sizeOpacityLayout.findViewById(ResourceIds2.sizeSeekBarId);
                opacitySeekBar = (CustomSeekBar) sizeOpacityLayout.findViewById(ResourceIds2.opacitySeekBarId);

                sizeValueText = (TextView) sizeOpacityLayout.findViewById(ResourceIds2.sizeValueTextId);
                opacityValueText = (TextView) sizeOpacityLayout.findViewById(ResourceIds2.opacityValueTextId);

                sizeSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                sizeValueText.setText(String.valueOf(progress));
                                // The raw progress goes to setShadowSize unchanged, unlike
                                // ScalePanel, which maps its progress to a factor; opacity below
                                // is stored raw as well.
                                configure.setShadowSize(progress);
                                // Both sliders redraw the preview on every progress change,
                                // including changes not made by the user.
                                activity.updateShadowPreview();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                });

                opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                opacityValueText.setText(String.valueOf(progress));
                                configure.setShadowOpacity(progress);
                                activity.updateShadowPreview();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                });

                // 16dp in pixels, used for the gaps of the item decoration.
                int spacing = DensityUtil.dpToPx(activity, 16);
                recyclerView = (RecyclerView) colorLayout.findViewById(ResourceIds2.recyclerViewId);
                // setHasFixedSize tells the RecyclerView that item changes do not alter its own
                // size, so it can skip relayout of itself.
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

                // getCurrentColor hands the adapter the color stored in configure, not a copy kept
                // in this panel.
                colorAdapter = new BgColorAdapter(activity, ColorPalette.getInstance(activity).getColors(), new BgColorAdapter.ColorAdapterListener() {
                        @Override
                        public void onColorChanged(int position, int color) {
                                // A pick is stored, the preview is redrawn, then the list is
                                // refreshed. colorAdapter is a field, so the callback can use it,
                                // and it is set before any pick can arrive.
                                configure.setShadowColor(color);
                                activity.updateShadowPreview();
                                colorAdapter.refresh();
                        }

                        @Override
                        public int getCurrentColor() {
                                return configure.getShadowColor();
                        }
                });
                recyclerView.setAdapter(colorAdapter);

        }
        
        public void addTo(FrameLayout container) {
                container.addView(view);
        }
        
        public void bringToFront(FrameLayout container) {
                container.bringChildToFront(view);
        }
}
