package doodle;

/**
 * The pen settings of the freestyle doodle panel: the size value (0 to 100) mapped onto a stroke
 * width between the minimum and maximum in pixels, the opacity (0 to 100), the colour (and whether
 * it came from the colour picker), and the smoothness and pressure factors of the stroke.
 */
public class BrushConfig {

    private float smoothness;
    private float pressureFactor;
    private int color;
    private boolean specialColor;
    private int opacity = 100;
    private float minSize;
    private float maxSize;
    private int size;

    public BrushConfig setSmoothness(float smoothness) {
        this.smoothness = smoothness;
        return this;
    }


    public BrushConfig setPressureFactor(float pressureFactor) {
        this.pressureFactor = pressureFactor;
        return this;
    }


    /**
     * @param special true for a colour taken with the colour picker, false for a palette colour
     */
    public BrushConfig setColor(int color, boolean special) {
        this.color = color;
        this.specialColor = special;
        return this;
    }

    public int getColor() {
        return color;
    }

    public boolean isSpecialColor() {
        return specialColor;
    }

    public BrushConfig setOpacity(int opacity) {
        this.opacity = opacity;
        return this;
    }

    public int getOpacity() {
        return opacity;
    }

    public BrushConfig setMinSize(float minSize) {
        this.minSize = minSize;
        return this;
    }

    public BrushConfig setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public BrushConfig setSize(int size) {
        this.size = size;
        return this;
    }

    public int getSize() {
        return size;
    }

    /** The stroke width in pixels for the current size value. */
    public float getStrokeWidth() {
        return minSize + (maxSize - minSize) * size / 100f;
    }
}
