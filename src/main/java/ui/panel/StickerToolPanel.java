/*
 * Hosts the editing tools for the current sticker in the bottom panel. Four tab buttons switch a
 * pager, with swiping turned off, between pages built from BubblePanel, FontPanel,
 * StickerColorPanel and StickerTextPanel, all acting on the same StickerView. Each tab tap fully
 * shows the panel, moves the pager and highlights that tab, while hiding clears the highlight.
 * Every click and every hide also calls commitEdit on the third page.
 */
package ui.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.TitledFragmentPagerAdapter;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import app.panel.BubblePanel;
import app.panel.FontPanel;
import app.panel.StickerColorPanel;
import app.panel.StickerTextPanel;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class StickerToolPanel extends BasePanel implements View.OnClickListener {
    private View panelView;
    private StickerView stickerView;
    /**
     * Swiping is switched off in the constructor, so pages change only through the tab buttons and
     * showFontTab.
     */
    private NoScrollViewPager pager;
    private ImageView firstTab, fontTab, thirdTab, fourthTab;
    /**
     * List order sets the pager positions: pageOne at 0, fontPage at 1, pageThree at 2, pageFour
     * at 3. These match the indexes used in onClick.
     */
    private List pages;
    private BubblePanel pageOne;
    private FontPanel fontPage;
    private StickerColorPanel pageThree;
    private StickerTextPanel pageFour;
    /**
     * The highlighted tab, or an already deselected tab after selectTab(null).
     */
    private View selectedView;

    public StickerToolPanel(AppCompatActivity context, StickerView textView) {
        super(context);
        this.stickerView = textView;
        panelView = context.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_sticker_tool_panel, null);
        // Consuming every touch keeps taps on empty parts of the panel from reaching the views
        // behind it.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        panelView.findViewById(ResourceIds2.text_input_button).setOnClickListener(this);
        panelView.findViewById(ResourceIds2.close_button).setOnClickListener(this);
        firstTab = panelView.findViewById(ResourceIds2.tab_first);
        fontTab = panelView.findViewById(ResourceIds2.tab_font);
        thirdTab = panelView.findViewById(ResourceIds2.tab_third);
        fourthTab = panelView.findViewById(ResourceIds2.tab_fourth);
        firstTab.setOnClickListener(this);
        fontTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);

        pager = panelView.findViewById(ResourceIds2.tool_pager);
        pager.setScrollEnabled(false);

        pages = new ArrayList<>();
        pageOne = new BubblePanel(activity, this, stickerView, true);
        fontPage = new FontPanel(activity, this, stickerView, true);
        pageThree = new StickerColorPanel(activity, this, stickerView, true);
        // Unlike the other three pages, the fourth is not given this panel.
        pageFour = new StickerTextPanel(activity, stickerView, true);
        pages.add(pageOne);
        pages.add(fontPage);
        pages.add(pageThree);
        pages.add(pageFour);
        pager.setAdapter(new TitledFragmentPagerAdapter(activity, pages));
    }

    private void selectTab(View selected) {
        // Null clears the highlight but leaves selectedView pointing at the old tab. Deselecting
        // that tab again later has no effect.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (selected != null) {
            selectedView = selected;
            selectedView.setSelected(true);
        }
    }

    public void showFontTab() {
        // show(false) slides the panel to margin 0 and does nothing if it is already there.
        show(false);
        pager.setCurrentItem(1, false);
        selectTab(fontTab);
    }

    public void applyFont(FontEntity entity) {
        fontPage.selectFont(entity);
    }

    @Override
    public void hide(boolean animation) {
        // BasePanel returns early for an already hidden panel, but the highlight is still cleared
        // and the edit still committed.
        super.hide(animation);
        selectTab(null);
        pageThree.commitEdit();
    }

    @Override
    public void onClick(View v) {
        // Runs before any branch, so switching tabs, opening text input or closing always commits
        // the third page first.
        pageThree.commitEdit();
        int i = v.getId();
        if (i == ResourceIds2.text_input_button) {
            if (activity instanceof PhotoEditorActivity) {
                ((PhotoEditorActivity) activity).showTextInput();
            } else if (activity instanceof CollageActivity) {
                ((CollageActivity) activity).showTextInput();
            } else if (activity instanceof FreestyleActivity) {
                ((FreestyleActivity) activity).showTextInput();
            } else if (activity instanceof TemplateActivity) {
                ((TemplateActivity) activity).showTextInput();
            }
        } else if (i == ResourceIds2.tab_first) {
            show(false);
            pager.setCurrentItem(0, false);
            selectTab(firstTab);
        } else if (i == ResourceIds2.tab_font) {
            show(false);
            pager.setCurrentItem(1, false);
            selectTab(fontTab);
        } else if (i == ResourceIds2.tab_third) {
            show(false);
            pager.setCurrentItem(2, false);
            selectTab(thirdTab);
        } else if (i == ResourceIds2.tab_fourth) {
            show(false);
            pager.setCurrentItem(3, false);
            selectTab(fourthTab);
            // The fourth page is refreshed each time its tab is tapped; the others refresh only
            // through refreshAllPages.
            refreshFourthPage();
        } else if (i == ResourceIds2.close_button) {
            // Clearing the current sticker and invalidating redraws the view with no sticker
            // current before the panel slides away.
            stickerView.setCurrentSticker(null);
            stickerView.invalidate();
            hide(true);
        }
    }

    public void refreshAllPages() {
        pageOne.onRefresh();
        fontPage.onRefresh();
        pageThree.onRefresh();
        // The text page is refreshed through refresh rather than onRefresh.
        pageFour.refresh();
    }

    public void refreshFourthPage() {
        pageFour.refresh();
    }

    public void setPageValue(int progress) {
        // The progress value goes unchanged to the third page's applyColor.
        pageThree.applyColor(progress);
    }

    public void showPanel(boolean animation, boolean seImageHide) {
        super.show(animation);
        // True attaches the panel view to the shared container. False only raises it above the
        // container's other children, which relies on an earlier call having added it.
        if (seImageHide) {
            container.addView(panelView);
        } else {
            container.bringChildToFront(panelView);
        }
    }
}
