/*
 * Holds an immutable snapshot of an editor's background settings, which is restored as a whole
 * when a background panel is cancelled. Every value is fixed in the constructor.
 */
package com.prisario.photoeditor.entity;

/**
 * A saved state of an editor's background, taken when a background panel opens so that
 * cancelling it puts the old background back: what is drawn (a colour as Integer, a gradient
 * pattern, a shader, a bitmap, or null), the picture path it came from, the blur or strength
 * setting, the style of a shader background and whether the colour is drawn over the blurred
 * picture.
 */
public class BgParams {
    /**
     * Typed as Object because the kind varies; readers must check its type (an Integer for a
     * colour, for example) before using it, and null means no background.
     */
    private final Object background;
    private final String path;
    /**
     * Holds the blur or strength slider value in effect when the snapshot was taken.
     */
    private final int progress;
    private final int style;
    private final boolean blur;

    public BgParams(Object background, String path, int progress, int style, boolean blur) {
        this.background = background;
        this.path = path;
        this.progress = progress;
        this.style = style;
        this.blur = blur;
    }

    public Object getBackground() {
        return background;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public int getStyle() {
        return style;
    }

    public boolean isBlur() {
        return blur;
    }
}
