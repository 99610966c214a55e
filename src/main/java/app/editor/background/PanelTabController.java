/*
 * Builds the background tool's tabbed pager from the editor config, creating a ColorPanel for type
 * 0 entries and a TexturePanel for type 1, and switches the FitView between them as pages change.
 * A page change calls selectPanel, which sets FitView's mode and image for that panel and then
 * toggles the ColorPanel's slider through setAdjustActive, which reads currentPanel. adjustPanel
 * and texturePanel hold the last panel of each type and stay null when the config has none. The
 * methods that touch adjustPanel check it first, and texturePanel is only read once a TexturePanel
 * has been selected.
 */
package app.editor.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TitledFragmentPagerAdapter;
import app.background.BackgroundFragment;
import app.pager2.RoundBarDrawable;
import app.photoeditor.core.CollageItem;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.base.BasePanel;

import gallery.EditorLauncher;

import util.BitmapFileWriter;
import util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

import model.AppInfo;

public class PanelTabController {

    private PhotoEditorActivity activity;
    private View root;
    private FitView fitView;
    private NoScrollViewPager viewPager;
    private List panels;
    private List titles;
    private ExtendTabLayout tabLayout;

    private BackgroundFragment editor;
    private AdjustPanel host;

    private ColorPanel adjustPanel;
    private TexturePanel texturePanel;

    private BasePanel currentPanel;

    public PanelTabController(PhotoEditorActivity activity, BackgroundFragment editor, FitView fitView, AdjustPanel host) {
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.host = host;

        root = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panelBackgroundTabs, null);
        // Consumes every touch so taps do not reach views behind the panel.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        panels = new ArrayList();
        titles = new ArrayList();

        // Tab order follows the order of the config's entries.
        List<CollageItem> items = EditorLauncher.getEditorConfig().getBackgroundConfig().getTabs();
        for(CollageItem item : items) {
            if(item.getType() == 0) {
                adjustPanel = new ColorPanel(activity, editor, fitView, this);
                panels.add(adjustPanel);
            } else if(item.getType() == 1) {
                texturePanel = new TexturePanel(activity, editor, fitView, host);
                panels.add(texturePanel);
            }
            titles.add(activity.getString(item.getTitleRes()));
        }

        tabLayout = root.findViewById(ResourceIds2.tabLayout);
        tabLayout.setOnConfigureTabListener(new ExtendTabLayout.OnConfigureTabListener() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View v = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.itemTabTitle, tab.view,false);
                TextView title = (TextView) v.findViewById(ResourceIds2.tabTitle);
                title.setText((CharSequence)titles.get(position));
                tab.setCustomView(v);
            }
        });
        // The indicator bar is sized from 60dp by 2dp, converted to pixels for this screen.
        tabLayout.setSelectedTabIndicator(new RoundBarDrawable(activity, DensityUtil.dp2px(activity, (float)60), DensityUtil.dp2px(activity, (float)2)));
        // With a single panel the tab strip is hidden.
        tabLayout.setVisibility(panels.size() <= 1 ? View.GONE : View.VISIBLE);

        viewPager = root.findViewById(ResourceIds2.viewPager);

        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(activity, panels, titles);
        viewPager.setAdapter(adapter);
        // Swiping is off, so pages change only through the tabs linked below.
        viewPager.setScrollEnabled(false);
        viewPager.setSmoothScrollEnabled(false);

        tabLayout.setupWithViewPager(viewPager);
        BitmapUtils.styleTabs(tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page changes are handled here rather than in onPageSelected. This callback can
                // fire more than once while the pager moves to a page, and selectPanel applies the
                // same panel each time.
                selectPanel((BasePanel) panels.get(position));
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageSelected(int position) {
            }
        });

        // The first panel starts as current, so the config must yield at least one panel.
        currentPanel = (BasePanel) panels.get(0);
    }

    public void attachTo(FrameLayout parent) {
        parent.addView(root);
    }

    public void showIn(FrameLayout parent) {
        parent.bringChildToFront(root);
        // Bringing the tabs back restores the color slider when the color panel is current.
        setAdjustActive(true);

    }

    public void release() {
        if(adjustPanel != null) {
            // Only reloads the color panel's colors; nothing is torn down here.
            adjustPanel.loadColors();
        }
    }

    public void selectPanel(BasePanel panel) {
        currentPanel = panel;
        if(panel instanceof ColorPanel) {
            // Coming from mode 2, which the texture tab sets, the FitView still holds a composed
            // image, so the plain current photo is restored first.
            if(fitView.getMode() == 2) {
                fitView.setBitmap(activity.getCurrentBitmap(), true);
            }

            fitView.setMode(1);
            setAdjustActive(true);
        } else if(panel instanceof TexturePanel) {
            fitView.setMode(2);
            // With a texture selected, the view shows the photo composed with that texture's two
            // images from its folder; with none selected, it shows the plain photo.
            AppInfo item = texturePanel.getSelected();
            if(item != null) {
                Bitmap original = activity.getCurrentBitmap();
                Bitmap thumb = BitmapFactory.decodeFile(item.getDescription() + File.separator + item.getIconUrl());
                Bitmap render = BitmapFactory.decodeFile(item.getDescription() + File.separator + item.getDownloadUrl());
                fitView.setBitmap(BitmapFileWriter.compose(original, thumb, render), true);
            } else {
                fitView.setBitmap(activity.getCurrentBitmap(), true);
            }

            setAdjustActive(false);
        }

        // Any open color picker is closed on every panel switch.
        editor.hideColorPicker();
    }

    public void setAdjustValue(int value) {
        if(adjustPanel != null) {
            // Forwards a picked color to the color panel; ignored when the config has no color
            // tab.
            adjustPanel.selectColor(value);
        }
    }

    public void setAdjustActive(boolean selected) {
        if(adjustPanel == null) return;
        // The slider shows only when the color panel is current and selected is true; any other
        // panel hides it.
        if(currentPanel == adjustPanel) {
            adjustPanel.setSliderVisible(selected);
        } else {
            adjustPanel.setSliderVisible(false);
        }
    }

}
