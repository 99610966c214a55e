/*
 * Holds a doodle tool's pen settings as plain fields behind fluent setters that each return the
 * same object, so a tool can configure one in a single chain. Most setters and getters are aliases
 * that read or write the same few fields. The only derived value is the stroke width, interpolated
 * linearly between the minimum and maximum width by the size value over maxProgress.
 */
package app.doodle;

/**
 * The pen settings of a doodle tool, set up with a chain of setters and changed from its seek bar
 * and colour list: the size value (0 to the maximum progress, 100 by default) mapped onto a stroke
 * width between the minimum and maximum in pixels, the opacity (0 to 100), the colour (and whether
 * it came from the colour picker rather than the palette), the stroke scale and softness factors,
 * and the paint's anti-alias and dither flags. The tools name the same settings differently
 * (width, spacing, progress and size are the size value; alpha and opacity the opacity; hardness,
 * smoothness and the smooth and alpha factors the softness; pressure factor the stroke scale).
 */
public class BrushConfig {

    /**
     * Shared by every scale-style setter; starts at 1.
     */
    private float scale = 1f;
    /**
     * Shared by every softness-style setter; starts at 0.
     */
    private float factor;
    private int color;
    private boolean specialColor;
    /**
     * Starts at 100, the top of its range.
     */
    private int opacity = 100;
    private float minSize;
    private float maxSize;
    /**
     * Starts at 0, so getSizePx returns minSize until a size is set.
     */
    private int size;
    /**
     * The divisor in getSizePx, so it must stay above zero.
     */
    private int maxProgress = 100;
    /**
     * Anti-alias starts on and dither starts off.
     */
    private boolean antiAlias = true;
    private boolean dither;

    public BrushConfig setWidth(float scale) {
        this.scale = scale;
        return this;
    }

    public BrushConfig setStrokeScale(float scale) {
        return setWidth(scale);
    }

    public BrushConfig setScaleFactor(float scale) {
        return setWidth(scale);
    }

    /**
     * Overloaded with setSpacing(int). A float argument such as 0.5f sets the scale here, while an
     * int argument such as 30 sets the size value instead.
     */
    public BrushConfig setSpacing(float scale) {
        return setWidth(scale);
    }


    public BrushConfig setHardness(float factor) {
        this.factor = factor;
        return this;
    }

    public BrushConfig setSmoothFactor(float factor) {
        return setHardness(factor);
    }

    public BrushConfig setSmoothness(float factor) {
        return setHardness(factor);
    }

    public BrushConfig setPressureFactor(float scale) {
        return setWidth(scale);
    }

    public BrushConfig setAlphaFactor(float factor) {
        return setHardness(factor);
    }


    /**
     * @param special true for a colour taken with the colour picker, false for a palette colour
     */
    public BrushConfig setColor(int color, boolean special) {
        this.color = color;
        this.specialColor = special;
        return this;
    }

    public BrushConfig setValue(int color, boolean special) {
        return setColor(color, special);
    }

    public int getColor() {
        return color;
    }

    /** The colour the colour list marks as selected. */
    public int getSelectedIndex() {
        // Returns the colour value itself, the same as getColor.
        return color;
    }

    public boolean isSpecialColor() {
        return specialColor;
    }

    /**
     * These three flag getters all return the same field as isSpecialColor.
     */
    public boolean isSpecialSelected() {
        return specialColor;
    }

    public boolean isCustomColor() {
        return specialColor;
    }

    public boolean isColorSelected() {
        return specialColor;
    }

    public BrushConfig setOpacity(int opacity) {
        this.opacity = opacity;
        return this;
    }

    public BrushConfig setAlpha(int opacity) {
        return setOpacity(opacity);
    }

    public int getOpacity() {
        return opacity;
    }

    public int getAlpha() {
        return opacity;
    }

    public int getOpacityValue() {
        return opacity;
    }

    public BrushConfig setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public BrushConfig setMinWidth(float minSize) {
        this.minSize = minSize;
        return this;
    }

    public BrushConfig setMinSize(float minSize) {
        return setMinWidth(minSize);
    }

    public BrushConfig setMaxWidth(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public BrushConfig setMaxSize(float maxSize) {
        return setMaxWidth(maxSize);
    }

    /**
     * The int overload, which every size-style setter goes through; the value is not clamped to
     * maxProgress.
     */
    public BrushConfig setSpacing(int size) {
        this.size = size;
        return this;
    }

    public BrushConfig setSize(int size) {
        return setSpacing(size);
    }

    public BrushConfig setProgress(int size) {
        return setSpacing(size);
    }

    public int getWidth() {
        return size;
    }

    public int getSize() {
        return size;
    }

    public int getSizeValue() {
        return size;
    }

    public int getProgress() {
        return size;
    }

    /** The stroke width in pixels for the current size value. */
    public float getSizePx() {
        // The float product is taken before dividing, so no integer truncation happens. Example:
        // min 4, max 24, size 25 and maxProgress 100 give 4 + 20 × 25 / 100 = 9. With min 0, max
        // 10, size 1 and maxProgress 3 the result is about 3.33.
        return minSize + (maxSize - minSize) * size / maxProgress;
    }

    public float getStrokeWidth() {
        return getSizePx();
    }

    public float getPreview() {
        return getSizePx();
    }

    public float getPreviewSize() {
        return getSizePx();
    }

    public BrushConfig setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        return this;
    }


    public BrushConfig setDither(boolean dither) {
        this.dither = dither;
        return this;
    }

}
