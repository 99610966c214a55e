/*
 * Funnels the bar's single selection callback into every alias hook, so a listener overrides only
 * the name its panel uses.
 */
package app.navigation;

/**
 * Told which item of a navigation bar was picked (its index). The bar calls onItemSelected; a
 * listener overrides it or the name its panel uses for the same moment (onNavigationSelected,
 * onTabSelected, onOptionSelected, onMenuItemSelected, onItemClick, onNavigationItemSelected),
 * which onItemSelected runs.
 */
public interface NavigationListener {

    /**
     * Calls all six hooks with the same index, in this order. A listener that overrides two hooks
     * gets both calls. One that overrides onItemSelected itself bypasses all six.
     */
    default void onItemSelected(int index) {
        onNavigationSelected(index);
        onTabSelected(index);
        onOptionSelected(index);
        onMenuItemSelected(index);
        onItemClick(index);
        onNavigationItemSelected(index);
    }

    default void onNavigationSelected(int index) {
    }

    default void onTabSelected(int index) {
    }

    default void onOptionSelected(int index) {
    }

    default void onMenuItemSelected(int index) {
    }

    default void onItemClick(int index) {
    }

    default void onNavigationItemSelected(int index) {
    }
}
