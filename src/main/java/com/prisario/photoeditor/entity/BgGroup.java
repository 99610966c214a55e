/*
 * Describes one entry of the background group list as either a built-in entry or a downloaded
 * group. Both kinds are told apart only by the sign of resourcesIndex. Built-in entries carry
 * drawable and string resources, while downloaded ones carry a GroupBean. All fields are final, so
 * an entry never changes after it is built.
 */
package com.prisario.photoeditor.entity;

/**
 * One entry of a background group list. A negative resources index marks a built-in entry
 * (-1 shop, -2 colour picker, -4 photo from the gallery, -5 white, -6 black, -7 colour,
 * -8 pattern, -9 shader); zero or more is the position of a downloaded group, held in groupBean.
 */
public class BgGroup {
    public static final int STORE = -1;
    public static final int PICKER = -2;
    public static final int PHOTO = -4;
    public static final int WHITE = -5;
    public static final int BLACK = -6;
    public static final int COLOR = -7;
    public static final int PATTERN = -8;
    public static final int SHADER = -9;

    private final int resourcesIndex;
    private final int iconRes;
    private final int titleRes;
    private final ResourceBean.GroupBean groupBean;

    /**
     * For built-in entries; resourcesIndex should be one of the negative constants above, and
     * groupBean stays null.
     */
    public BgGroup(int resourcesIndex, int iconRes, int titleRes) {
        this.resourcesIndex = resourcesIndex;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.groupBean = null;
    }

    /**
     * For downloaded groups; icon and title come from the group bean, so both resource ids are
     * left at 0.
     */
    public BgGroup(int resourcesIndex, ResourceBean.GroupBean groupBean) {
        this.resourcesIndex = resourcesIndex;
        this.iconRes = 0;
        this.titleRes = 0;
        this.groupBean = groupBean;
    }

    public int getResourcesIndex() {
        return resourcesIndex;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /** The downloaded group, or null for a built-in entry. */
    public ResourceBean.GroupBean getGroupBean() {
        return groupBean;
    }

    /**
     * Uses only the sign, so index 0 counts as downloaded; for example, WHITE (-5) gives true and
     * 0 gives false.
     */
    public boolean isBuiltIn() {
        return resourcesIndex < 0;
    }
}
