/*
 * Describes one popup row: a title from text or a resource, an optional icon, and display flags.
 * Fields can only be set through the static factories, which set just the title and the checked
 * flag. Every other flag keeps its default: enabled, no icon, not selected, trailing icon side,
 * not a header.
 */
package app.popup;

public class MenuItem2 {
    private int titleRes;
    private String titleText;
    private int iconRes;
    private boolean enabled = true;
    private boolean selected;
    private boolean leadingIcon;
    private boolean checked;
    private boolean header;

    public static MenuItem2 ofResource(int titleRes) {
        // Null text means ListPopup loads the title from titleRes.
        return of(titleRes, null);
    }

    /**
     * Non-empty titleText takes priority over titleRes when ListPopup builds the row title.
     */
    public static MenuItem2 of(int titleRes, String titleText) {
        MenuItem2 menuItem = new MenuItem2();
        menuItem.titleRes = titleRes;
        menuItem.titleText = titleText;
        return menuItem;
    }

    /**
     * A checked item shows the check icon and gets an extra 32dp width allowance in ListPopup.
     */
    public static MenuItem2 ofChecked(int titleRes) {
        MenuItem2 menuItem2 = ofResource(titleRes);
        menuItem2.checked = true;
        return menuItem2;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLeadingIcon() {
        return leadingIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHeader() {
        return header;
    }
}
