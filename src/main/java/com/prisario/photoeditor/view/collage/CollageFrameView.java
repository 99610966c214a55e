/*
 * setFrame asks FrameHelper for the frame's drawable and its size in the frame's own pixels,
 * stores them, redraws, and posts a FrameChangedEvent through the main-thread dispatcher. onDraw
 * finds the scale that makes the frame's matched side equal to the view's, lays the drawable out
 * at the view's size multiplied by that scale, and shrinks the canvas by the same scale.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;

import app.mainthread.MainThreadDispatcher;
import app.photoeditor.frame.FrameHelper;
import events.FrameChangedEvent;

/**
 * The frame laid over the whole collage. The frame picture is scaled so that it fills the view
 * along the side where the view is relatively shorter; a nine-patch frame stretches over the rest.
 */
public class CollageFrameView extends View {
    private FrameBean.Frame frame;
    private Drawable drawable;
    private int frameWidth;
    private int frameHeight;

    public CollageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /** Shows frame over the collage; null takes the frame away. */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        drawable = FrameHelper.createDrawable(getContext(), frame);
        int[] size = FrameHelper.getFrameSize(getContext(), frame);
        frameWidth = size[0];
        frameHeight = size[1];
        invalidate();
        MainThreadDispatcher.getInstance().dispatch(new FrameChangedEvent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both the frame and the view have a size, which also keeps the
        // ratios below from dividing by zero.
        if (drawable == null || frameWidth == 0 || frameHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The drawable is laid out in frame pixels and the canvas scaled back to view pixels, so
        // the frame's border keeps its own thickness relative to the matched side.
        float frameSide;
        int viewSide;
        // When the view is relatively wider than the frame, heights are matched; otherwise widths
        // are. For a 1000x500 view and a 600x600 frame, the heights are matched: scale = 600/500 =
        // 1.2, the bounds are 1200x600, and drawing at 1/1.2 fills the 1000x500 view.
        if ((float) getWidth() / getHeight() > (float) frameWidth / frameHeight) {
            frameSide = frameHeight;
            viewSide = getHeight();
        } else {
            frameSide = frameWidth;
            viewSide = getWidth();
        }
        float scale = frameSide / viewSide;
        // Adding 0.5 before the cast rounds the bounds to the nearest pixel instead of truncating.
        drawable.setBounds(0, 0, (int) (getWidth() * scale + 0.5f), (int) (getHeight() * scale + 0.5f));
        // Saving and restoring the canvas keeps the scale from reaching anything drawn after the
        // frame.
        canvas.save();
        canvas.scale(1f / scale, 1f / scale);
        drawable.draw(canvas);
        canvas.restore();
    }
}
