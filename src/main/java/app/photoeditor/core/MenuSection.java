/*
 * Serves one screen's tab source, navigation source, ToolPanel and shop flag under the many getter
 * names the screens call. The lists come from Entries.get on every call and are not cached, so
 * each call reflects the provider's current list and may return a different object.
 */
package app.photoeditor.core;

import java.util.List;

/**
 * One editor screen's part of the config, as the screen reads it: the entries (CollageItem) of its
 * tab bar and of its navigation menu, taken from the menu provider each time they are asked for,
 * the config file behind the screen, and whether its shop buttons show. The screens read the same
 * lists under several names (tabs, tab items, effect tabs, ...; menu items, navigation items, tool
 * items, ...), each of which is kept.
 */
public class MenuSection {

    /** Supplies one list of the menu provider. */
    public interface Entries {
        /**
         * A raw List. The getters convert it unchecked to List<CollageItem>, so a wrong element
         * type only fails when that element is read as a CollageItem.
         */
        List get();
    }

    private final Entries tabs;
    private final Entries navigation;
    private final ToolPanel config;
    private final boolean shopEnabled;

    public MenuSection(Entries tabs, Entries navigation, ToolPanel config, boolean shopEnabled) {
        this.tabs = tabs;
        this.navigation = navigation;
        this.config = config;
        this.shopEnabled = shopEnabled;
    }

    /** The entries of the screen's tab bar: one page per entry, picked by the entry's type. */
    @SuppressWarnings("unchecked")
    public List<CollageItem> getTabs() {
        return tabs.get();
    }

    /**
     * All tab aliases route through getTabs, so changing the tab source changes every alias.
     */
    public List<CollageItem> getTabItems() {
        return getTabs();
    }

    public List<CollageItem> getItems() {
        return getTabs();
    }

    public List<CollageItem> getCollageItems() {
        return getTabs();
    }

    public List<CollageItem> getEffectItems() {
        return getTabs();
    }

    public List<CollageItem> getEffectTabs() {
        return getTabs();
    }

    public List<CollageItem> getFilterTabs() {
        return getTabs();
    }

    public List<CollageItem> getBackgroundTypes() {
        return getTabs();
    }

    /** The entries of the screen's navigation menu: one tool per entry, picked by its type. */
    @SuppressWarnings("unchecked")
    public List<CollageItem> getNavigationItems() {
        return navigation.get();
    }

    /**
     * All navigation aliases route through getNavigationItems and so share one source.
     */
    public List<CollageItem> getMenuItems() {
        return getNavigationItems();
    }

    public List<CollageItem> getToolItems() {
        return getNavigationItems();
    }

    public List<CollageItem> getBackgroundMenus() {
        return getNavigationItems();
    }

    /** The config file the screen loads its materials or layouts from. */
    public ToolPanel getLayoutConfig() {
        return config;
    }

    /**
     * Both config getters return the same ToolPanel.
     */
    public ToolPanel getGroupConfig() {
        return config;
    }

    /** Whether the screen shows its buttons into the material shop. */
    public boolean isShopEnabled() {
        return shopEnabled;
    }

    /**
     * The resource and frame flags are the shop flag itself, so one constructor argument controls
     * all three.
     */
    public boolean isResourceEnabled() {
        return isShopEnabled();
    }

    public boolean isFrameEnabled() {
        return isShopEnabled();
    }
}
