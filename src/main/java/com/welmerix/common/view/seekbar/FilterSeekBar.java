/*
 * Extends SeekBar's drawing with two flags that onDraw reads, trackMode and centered; each is set
 * through several alias methods that forward to one setter, which redraws. The drawable getters
 * build a new GradientDrawable on every call and do not install it; the caller passes the result
 * to setTrackDrawable. Touch handling, progress and the listener all come from SeekBar; only the
 * picture of the track changes.
 */
package com.welmerix.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * The seek bar of the filter panels. A filter whose neutral value is in the middle of its range
 * (set by setDoubleSided and its other names) is filled from the centre of the track to the thumb.
 * In track mode 1 the track is drawn with a style drawable instead of the plain line: the colour
 * spectrum for colour filters, a light to dark ramp for blur.
 *
 * The panels use several names for the same settings; each is kept: track mode setTrackMode,
 * setTrackType, setStyleMode; style drawable setTrackDrawable, setTrackStyle, setTrack, setStyle;
 * centred range setDoubleSided, setBidirectional, setNegativeRange, setReverse, setShowScale.
 */
public class FilterSeekBar extends SeekBar {
    /**
     * Colour stops of the gradients built by ramp, left to right.
     */
    private static final int[] SPECTRUM = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    private static final int[] BLUR_RAMP = {0xFFEEEEEE, 0xFF616161};

    /**
     * Any value other than 1 draws lines like the plain seek bar.
     */
    private int trackMode;
    /**
     * While null, mode 1 falls back to lines.
     */
    private Drawable trackStyle;
    private boolean centered;

    public FilterSeekBar(Context context) {
        super(context);
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 draws the plain track, 1 the style drawable. */
    public void setTrackMode(int mode) {
        trackMode = mode;
        invalidate();
    }

    public void setTrackType(int mode) {
        setTrackMode(mode);
    }

    public void setStyleMode(int mode) {
        setTrackMode(mode);
    }

    /** The drawable of the track in track mode 1. */
    public void setTrackDrawable(Drawable drawable) {
        trackStyle = drawable;
        invalidate();
    }

    public void setTrackStyle(Drawable drawable) {
        setTrackDrawable(drawable);
    }

    public void setTrack(Drawable drawable) {
        setTrackDrawable(drawable);
    }

    public void setStyle(Drawable drawable) {
        setTrackDrawable(drawable);
    }

    private Drawable ramp(int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // The radius equals trackHeight, half the 2 * trackHeight height onDraw gives the
        // drawable, so both ends are round.
        drawable.setCornerRadius(trackHeight);
        return drawable;
    }

    /** Track of the colour filters: the colour spectrum. */
    public Drawable getColorTrackDrawable() {
        return ramp(SPECTRUM);
    }

    public Drawable getColorTrackStyle() {
        return getColorTrackDrawable();
    }

    public Drawable getColorTrack() {
        return getColorTrackDrawable();
    }

    public Drawable getColorFilterTrack() {
        return getColorTrackDrawable();
    }

    public Drawable getColorStyle() {
        return getColorTrackDrawable();
    }

    /** Track of the blur filter: light to dark. */
    public Drawable getBlurTrackDrawable() {
        return ramp(BLUR_RAMP);
    }

    public Drawable getBlurTrackStyle() {
        return getBlurTrackDrawable();
    }

    public Drawable getBlurTrack() {
        return getBlurTrackDrawable();
    }

    public Drawable getBlurFilterTrack() {
        return getBlurTrackDrawable();
    }

    public Drawable getBlurStyle() {
        return getBlurTrackDrawable();
    }

    /** True fills the track from its centre, for values that go both ways from a neutral middle. */
    public void setDoubleSided(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setBidirectional(boolean centered) {
        setDoubleSided(centered);
    }

    public void setNegativeRange(boolean centered) {
        setDoubleSided(centered);
    }

    public void setReverse(boolean centered) {
        setDoubleSided(centered);
    }

    public void setShowScale(boolean centered) {
        setDoubleSided(centered);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With neither option set the base drawing is used unchanged.
        if (trackMode != 1 && !centered) {
            super.onDraw(canvas);
            return;
        }
        // Vertical middle of the space inside the padding, the same line the base class draws on.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = positionOf(progress);
        // The style drawable replaces both the track line and the progress fill; only the thumb
        // marks the value.
        if (trackMode == 1 && trackStyle != null) {
            // Bounds run from trackStart to trackEnd and trackHeight above and below the centre
            // line, twice as tall as the plain line.
            trackStyle.setBounds((int) trackStart(), (int) (centerY - trackHeight), (int) trackEnd(), (int) (centerY + trackHeight));
            trackStyle.draw(canvas);
        } else {
            canvas.drawLine(trackStart(), centerY, trackEnd(), centerY, trackPaint);
            // The centred fill starts at max / 2 with integer division: with max 100, progress 20
            // fills from position 50 back to 20, and progress 50 draws no fill.
            float from = centered ? positionOf(max / 2) : trackStart();
            canvas.drawLine(from, centerY, thumbX, centerY, progressPaint);
        }
        // A disabled thumb is drawn faded, as in SeekBar.
        thumbPaint.setAlpha(isEnabled() ? 255 : 97);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }
}
