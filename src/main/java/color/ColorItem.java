/*
 * Holds fixed values for one list entry: all fields are final and set once by the constructor, and
 * name and icon are resource ids that still have to be resolved against a Context.
 */
package color;

/**
 * One coloured category entry in a list: its name (a string resource), a short letter tag, its
 * icon (a drawable resource) and its colour.
 */
public class ColorItem {
    private final int name;
    private final String letter;
    private final int icon;
    private final int color;

    public ColorItem(int name, String letter, int icon, int color) {
        this.name = name;
        this.letter = letter;
        this.icon = icon;
        this.color = color;
    }

    /** String resource of the name. */
    public int getName() {
        return name;
    }

    /** Drawable resource of the icon. */
    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
