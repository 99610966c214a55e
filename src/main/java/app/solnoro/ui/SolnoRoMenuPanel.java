/*
 * Hosts a navigation bar whose items switch among four sub-menus (background, ratio, border and
 * shadow) inside one shared container. Each navigation child carries an Integer tag from 0 to 3
 * naming its menu. A menu is built and added the first time it is chosen and brought to the front
 * on later visits. The background menu also gets updateColorPanel calls telling it whether it is
 * the active tab, and the material callbacks refresh its group panel once it exists. The sub-menu
 * overlay holder is given to the background menu and decides, through keepsOpen, whether a back
 * press is used.
 */
package app.solnoro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.navigation.NavigationLayout;

import app.settings.LayoutHelper;
import app.navigation.NavigationListener;
import panel.PanelPage;
import app.resources.R;
import util.DensityUtil;
import gallery.EditorLauncher;

public class SolnoRoMenuPanel extends PanelPage implements View.OnClickListener, NavigationListener {
    private FrameLayout menuContainer;
    private OverlayContainer subMenuHolder;
    private NavigationLayout navigationLayout;
    private BackgroundPanel materialMenu;
    private ScalePanel ratioMenu;
    private BorderPanel borderMenu;
    private ShadowOptionsPanel shadowMenu;
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;

    public SolnoRoMenuPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        initViews();
    }

    /**
     * With true, the menu is created or raised. With false, it is never created; an existing one
     * is only told that it is inactive.
     */
    private void showMaterialMenu(boolean selected) {
        if (selected) {
            if (materialMenu == null) {
                materialMenu = new BackgroundPanel(activity, configure, subMenuHolder);
                materialMenu.addTo(menuContainer);
            } else {
                materialMenu.bringToFront(menuContainer);
            }
        }
        if (materialMenu != null) {
            materialMenu.updateColorPanel(selected);
        }
    }

    /**
     * The ratio, border and shadow menus follow the same pattern: addTo on first use, bringToFront
     * on every later visit.
     */
    private void showRatioMenu() {
        if (ratioMenu == null) {
            ratioMenu = new ScalePanel(activity, configure);
            ratioMenu.addTo(menuContainer);
            return;
        }
        ratioMenu.bringToFront(menuContainer);
    }

    private void showBorderMenu() {
        if (borderMenu == null) {
            borderMenu = new BorderPanel(activity, configure);
            borderMenu.addTo(menuContainer);
            return;
        }
        borderMenu.bringToFront(menuContainer);
    }

    private void showShadowMenu() {
        if (shadowMenu == null) {
            shadowMenu = new ShadowOptionsPanel(activity, configure);
            shadowMenu.addTo(menuContainer);
            return;
        }
        shadowMenu.bringToFront(menuContainer);
    }

    @Override
    public void onNavigationSelected(int index) {
        // Choosing the index that is already selected does nothing.
        if (navigationLayout.getSelectedIndex() != index) {
            navigationLayout.setSelectedIndex(index);
            // Each navigation child carries its menu type as tag
            int menuType = (Integer) navigationLayout.getChildAt(index).getTag();
            // Tag values outside 0 to 3 still move the selection but show no menu.
            if (menuType == 0) {
                showMaterialMenu(true);
            } else if (menuType == 1) {
                showRatioMenu();
                // Switching away from the background tab tells the background menu it is no longer
                // the active one.
                showMaterialMenu(false);
            } else if (menuType == 2) {
                showBorderMenu();
                showMaterialMenu(false);
            } else if (menuType == 3) {
                showShadowMenu();
                showMaterialMenu(false);
            }
        }
    }

    @Override
    public int getPanelHeight() {
        // The page height is a fixed 258 dp, converted to pixels for the current screen.
        return DensityUtil.dpToPx(activity, 258);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.design_multi_fit_menu_panel;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multi_fit_menu_back) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDeselected() {
        showMaterialMenu(false);
    }

    @Override
    public boolean keepsOpen() {
        // A back press is used here only if the overlay holder had something to hide.
        return subMenuHolder.hide();
    }

    @Override
    public void onSelected() {
        // Nothing is done if the background menu has never been opened. Otherwise its colour panel
        // state is worked out again from the current tab's tag.
        if (materialMenu != null) {
            materialMenu.refreshGroupPanel();
            int selectedIndex = navigationLayout.getSelectedIndex();
            int menuType = (Integer) navigationLayout.getChildAt(selectedIndex).getTag();
            materialMenu.updateColorPanel(menuType == 0);
        }
    }

    public void initViews() {
        panelView.findViewById(R.id.multi_fit_menu_back).setOnClickListener(this);
        menuContainer = (FrameLayout) panelView.findViewById(R.id.multi_fit_menu_container);
        subMenuHolder = new OverlayContainer((ViewGroup) panelView.findViewById(R.id.multi_fit_sub_menu_container));
        navigationLayout = (NavigationLayout) panelView.findViewById(R.id.multi_fit_navigation_layout);
        navigationLayout.setNavigationListener(this);
        // The navigation items come from the editor config. At least one is required, because
        // child 0's tag is read below.
        LayoutHelper.setupNavigation(activity, navigationLayout, EditorLauncher.getEditorConfig().getSolnoRoConfig().getNavigationItems());
        // The first menu is shown directly below. A later onNavigationSelected(0) is a no-op
        // because the index already matches.
        navigationLayout.setSelectedIndex(0);
        int menuType = (Integer) navigationLayout.getChildAt(0).getTag();
        if (menuType == 0) {
            showMaterialMenu(true);
        } else if (menuType == 1) {
            showRatioMenu();
        } else if (menuType == 2) {
            showBorderMenu();
        } else if (menuType == 3) {
            showShadowMenu();
        }
    }

    /** The background menu, once it has been opened; null before. */
    public BackgroundPanel getMaterialMenu() {
        return materialMenu;
    }

    /**
     * All three material callbacks ignore their arguments and only refresh the background menu's
     * groups, if that menu exists.
     */
    public void onMaterialStateChanged(String key, boolean state) {
        if (materialMenu != null) {
            materialMenu.refreshGroupPanel();
        }
    }

    public void onMaterialChanged(String key) {
        if (materialMenu != null) {
            materialMenu.refreshGroupPanel();
        }
    }

    public void onMaterialsChanged() {
        if (materialMenu != null) {
            materialMenu.refreshGroupPanel();
        }
    }
}
