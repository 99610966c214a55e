package app.layout.model;

/**
 * One layout template of the mirror tool, as read from the layouts XML: its type (0 flat, 1
 * perspective), name, number (its id; 0 is the "none" entry), orientation, rotation, the four
 * mirror parts it uses, its thumbnail and its overlay picture.
 */
public class LayoutItem {

    private int type;
    private String name;
    private int number;
    private int orientation;
    private float rotate;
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
}
