/*
 * Drives the bottom navigation strip of the template screen. Its items come from the editor
 * config's template settings, and each child view carries an integer tag that onItemClick maps to
 * an action. The action may be a menu on the template view, a panel on the activity, or a crop or
 * editor launch for the current photo. On the first layout pass the strip scrolls to its end and
 * then animates; on later selections it animates to the end instead. The panel neither slides nor
 * can be dismissed, and selecting or deselecting it toggles setPanelHidden on the template view.
 */
package app.template.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import app.settings.ActivityLauncher;
import app.settings.LayoutHelper;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.CustomHorizontalScrollView;
import com.welmerix.common.view.navigation.NavigationLayout;

import panel.PanelPage;

import gallery.EditorLauncher;

import app.navigation.NavigationListener;

import util.DensityUtil;

/**
 * Maps the bottom navigation items, by their tags, to template editing actions.
 */
public class TemplateNavPanel extends PanelPage
        implements View.OnClickListener, NavigationListener {

    private TemplateActivity activity;
    private TemplateViewGroup templateView;

    private CustomHorizontalScrollView scrollView;
    private NavigationLayout navigationLayout;
    /**
     * Turns true on the first onSelected, so only later selections call animateToEnd.
     */
    private boolean hasShown;

    public TemplateNavPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.activity = activity;
        this.templateView = templateView;
        initViews();
    }

    public void initViews() {
        panelView.findViewById(ResourceIds2.navigationClose).setOnClickListener(this);

        scrollView = (CustomHorizontalScrollView) panelView.findViewById(ResourceIds2.navigationScrollView);
        navigationLayout = (NavigationLayout) panelView.findViewById(ResourceIds2.navigationLayout);
        navigationLayout.setListener(this);
        LayoutHelper.initNavigationItems(activity, navigationLayout, EditorLauncher.getEditorConfig().getTemplateConfig().getNavigationItems());
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once, so the scroll runs only on the first layout
                // pass and not on every relayout.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.scrollToEnd();
                scrollView.animateScroll(1000L);
            }
        });

    }


    @Override
    public void onItemClick(int position) {
        // The action is chosen by the tapped child's tag, not by its position, so the order of
        // configured items does not affect this switch.
        int resId = (int) navigationLayout.getChildAt(position).getTag();
        switch (resId) {
            case 0:
                activity.openPhotoPicker();
                break;
            case 1:
                templateView.showFilterMenu();
                break;
            case 2:
                templateView.showGlitchMenu();
                break;
            case 3:
                templateView.showAdjustMenu();
                break;
            case 4:
                templateView.showRotateMenu();
                break;
            case 5:
                templateView.showBorderMenu();
                break;
            case 6:
                templateView.showShadowMenu();
                break;
            case 7:
                // Crop opens on the current photo's path together with its stored crop settings;
                // with no photo selected the tap does nothing.
                TemplatePhoto photo = templateView.getCurrentPhoto();
                if (photo == null)
                    return;
                ActivityLauncher.startCrop(activity, 65, photo.getPhoto().getPath(), photo.getCropConfig());
                break;
            case 8:
                TemplatePhoto editPhoto = templateView.getCurrentPhoto();
                // Like crop, editing needs a selected photo; without one the tap is ignored.
                if (editPhoto == null)
                    return;
                // The editor gets getRealPath(), not the getPhoto().getPath() value used for crop.
                ActivityLauncher.startEditor(activity, editPhoto.getRealPath(), 66);
                break;
            case 9:
                activity.openRatioPanel(1);
                break;
            // Tags 100 to 105 all open the setting panel, which receives the tag itself as its
            // argument.
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                activity.openSettingPanel(resId);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.templateNavigationPanel;
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 72.0F);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, so any click closes the current
        // panel.
        activity.closeCurrentPanel();
    }

    @Override
    public void onDeselected() {
        templateView.setPanelHidden(true);
    }

    @Override
    public boolean usesSlideAnimation() {
        // The strip appears in place without the slide used by other panels.
        return false;
    }

    @Override
    public boolean canDismiss() {
        // Returning false keeps this strip from being dismissed like the other panels.
        return false;
    }

    @Override
    public void onSelected() {
        templateView.setPanelHidden(false);
        // The first selection skips animateToEnd because the one-time layout listener already
        // scrolls to the end.
        if (hasShown) {
            scrollView.animateToEnd();
        }
        hasShown = true;
    }
}
