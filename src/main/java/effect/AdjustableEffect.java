/*
 * Makes a shader filter tunable. The constructor seeds the stored value with the default, and
 * setProgress forwards a value to the shader as a fraction. onInitialized replays the stored value
 * once the base filter is set up.
 */
package effect;

import filter.Filter;

/**
 * A filter whose strength the user sets on a seek bar, between a minimum (0, or -100 for effects
 * that go both ways from a neutral middle) and 100. The value is the filter's intensity and
 * reaches the shader as value / 100 in its "intensity" uniform. getLevel and getProgress read the
 * same value.
 */
public class AdjustableEffect extends Filter {

    private final int minValue;
    private final int defaultValue;

    /**
     * Both intensity and progress start at the default, so getValue and the first replay in
     * onInitialized agree before any user change.
     */
    public AdjustableEffect(String vertexShader, String fragmentShader, int minValue, int defaultValue) {
        super(vertexShader, fragmentShader);
        this.minValue = minValue;
        this.defaultValue = defaultValue;
        this.intensity = defaultValue;
        this.progress = defaultValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getValue() {
        return intensity;
    }

    public void setValue(int value) {
        setIntensity(value);
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getLevel() {
        return getValue();
    }

    public void setLevel(int level) {
        setValue(level);
    }

    public int getDefaultLevel() {
        return defaultValue;
    }

    public int getProgress() {
        return getValue();
    }

    public int getDefaultProgress() {
        return defaultValue;
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
        // The float divisor keeps fractions: 50 becomes 0.5 and -100 becomes -1.0, where integer
        // division would turn 50 into 0.
        setFloat(intensityLocation, value / 100f);
    }

    @Override
    protected void onInitialized() {
        setProgress(progress);
    }
}
