/*
 * Two patterns are equal when their type and the contents of their colour arrays match, and
 * hashCode follows the same contents, so patterns can be compared and looked up by value.
 */
package color;

import java.util.Arrays;

/**
 * A colour choice of the colour lists: a solid colour (type 0) or a gradient (type 1) running
 * through its colours from start to end. A gradient's getColor is its first colour.
 */
public class BgPattern {

    public static final int TYPE_SOLID = 0;
    public static final int TYPE_GRADIENT = 1;

    private final int type;
    private final int[] colors;

    /**
     * A solid pattern of c and a gradient built from {c} are not equal, because equals also
     * compares the type.
     */
    public BgPattern(int type, int color) {
        this.type = type;
        this.colors = new int[]{color};
    }

    /**
     * Always a gradient; the array is stored as given, not copied, so changing it afterwards
     * changes this pattern and its hash.
     */
    public BgPattern(int[] colors) {
        this.type = TYPE_GRADIENT;
        this.colors = colors;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return colors[0];
    }

    public int[] getColors() {
        return colors;
    }

    public int[] getGradientColors() {
        return colors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BgPattern)) {
            return false;
        }
        BgPattern other = (BgPattern) o;
        return type == other.type && Arrays.equals(colors, other.colors);
    }

    @Override
    public int hashCode() {
        return 31 * type + Arrays.hashCode(colors);
    }
}
