package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.sticker.StickerIconListener;

/**
 * A handle drawn at one corner of the selected sticker (gravity 0 top left, 1 top right, 2 bottom
 * left, 3 bottom right), with the action a touch on it runs.
 */
public class StickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconListener action;
    /** Half the side of the drawn icon, in pixels. */
    private float iconSize = 30;
    /** The radius a touch is taken in, in pixels. */
    private float iconRadius = 30;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public StickerIconListener getAction() {
        return action;
    }

    public void setAction(StickerIconListener action) {
        this.action = action;
    }

    public void setIconEvent(StickerIconListener action) {
        setAction(action);
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
        this.iconRadius = Math.max(iconRadius, iconSize);
    }

    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
    }

    /** Centres the icon on (x, y) and draws it there. */
    public void draw(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        if (drawable != null) {
            drawable.setBounds((int) (x - iconSize), (int) (y - iconSize), (int) (x + iconSize), (int) (y + iconSize));
            drawable.draw(canvas);
        }
    }

    /** Whether (px, py) is on the icon where it was drawn last. */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= iconRadius * iconRadius;
    }
}
