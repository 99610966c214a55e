/*
 * Draws the chosen frame drawable over the whole view, rebuilding it and its size from FrameHelper
 * on every draw, and each setFrame posts a FrameChangedEvent through the main-thread dispatcher.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;

import app.mainthread.MainThreadDispatcher;

import events.FrameChangedEvent;

import app.photoeditor.frame.FrameHelper;

/**
 * Drawable-based frame view for freestyle layout.
 */
public class FreestyleFrameView extends View {
    /**
     * Null draws nothing.
     */
    private FrameBean.Frame frame;

    public FreestyleFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameBean.Frame getFrame() {
        return this.frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        invalidate();
        MainThreadDispatcher.getInstance().dispatch(new FrameChangedEvent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.frame != null) {
            Drawable drawable = FrameHelper.createDrawable(getContext(), this.frame);
            int[] iArr = FrameHelper.getFrameSize(getContext(), this.frame);
            float ratio = (float) getWidth() / getHeight();
            int frameWidth = iArr[0];
            int frameHeight = iArr[1];
            float frameSide;
            int viewSide;
            // Matches the frame side that limits the fit: a 1000x500 view against a 400x400 frame
            // has ratio 2 above 1, so frame height 400 meets view height 500 and scale is 0.8.
            if (ratio > (float) frameWidth / frameHeight) {
                frameSide = frameHeight;
                viewSide = getHeight();
            } else {
                frameSide = frameWidth;
                viewSide = getWidth();
            }
            // Bounds are set in frame pixels, then the canvas is scaled back to view pixels
            float scale = frameSide / viewSide;
            // Bounds are the view size in frame pixels, rounded; in the example 800x400, which
            // scaling by 1.25 turns back into 1000x500.
            drawable.setBounds(0, 0, (int) (getWidth() * scale + 0.5f), (int) (getHeight() * scale + 0.5f));
            canvas.save();
            float inverse = 1.0f / scale;
            canvas.scale(inverse, inverse);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
