/*
 * Plain holder of one mirror template, filled field by field through setters and read back through
 * getters. The number is read back only through getId. The four part flips are read only through
 * getPart by index. The overlay path is returned by both getBackgroundPath and getOverPath.
 */
package app.layout.model;

/**
 * One layout template of the mirror tool, as read from the layouts XML: its type (0 flat, 1
 * perspective), name, number (its id; 0 is the "none" entry), orientation, rotation, the four
 * mirror parts it uses, its thumbnail and its overlay picture.
 */
public class LayoutItem {

    /**
     * 0 for a flat layout, 1 for a perspective one; getRotate matters only for type 1.
     */
    private int type;
    private String name;
    /**
     * Exposed only through getId.
     */
    private int number;
    private int orientation;
    private float rotate;
    /**
     * Flips of the four parts in reading order, read back only through getPart.
     */
    private int one;
    private int two;
    private int three;
    private int four;
    private String thumbPath;
    private String overPath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /** The template's number; 0 for the "none" entry. */
    public int getId() {
        return number;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public void setThree(int three) {
        this.three = three;
    }

    public void setFour(int four) {
        this.four = four;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setOverPath(String overPath) {
        this.overPath = overPath;
    }

    /** The picture laid over the mirrored photo, or null. */
    public String getBackgroundPath() {
        return overPath;
    }

    /** How the picture is split: 0 left and right halves, 1 top and bottom, 2 four quarters. */
    public int getOrientation() {
        return orientation;
    }

    /** The tilt in degrees of a perspective (type 1) layout; 0 draws the parts flat. */
    public float getRotate() {
        return rotate;
    }

    /**
     * The flip of a part (0 to 3, in reading order): 0 as is, 1 mirrored left to right, 2 upside
     * down, 3 both.
     */
    public int getPart(int index) {
        // Any index past 2, and any negative index, returns the fourth part.
        switch (index) {
            case 0:
                return one;
            case 1:
                return two;
            case 2:
                return three;
            default:
                return four;
        }
    }

    public String getOverPath() {
        return overPath;
    }
}
