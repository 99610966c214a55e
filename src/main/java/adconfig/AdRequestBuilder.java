/*
 * Holds one accent colour, set through a chainable setter; it stays 0 until setColor is called.
 */
package adconfig;

/**
 * The look of an ad shown in a dialog or on the exit screen: its accent colour.
 */
public class AdRequestBuilder {
    private int color;

    public AdRequestBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }
}
