/*
 * Immutable value for one menu or tab entry. getNameRes and getTitleRes return the same string id,
 * so screens may use either name.
 */
package app.photoeditor.core;

/**
 * One entry of the editor's menus and tab bars: the tool or page it opens (its type), its icon (0
 * for a label-only entry) and its title string.
 */
public class CollageItem {

    private final int type;
    private final int iconRes;
    private final int titleRes;

    public CollageItem(int type, int iconRes, int titleRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getNameRes() {
        return titleRes;
    }
}
