/*
 * Shows a photo with a frame drawing laid over it: setFrame turns the chosen frame into a drawable
 * through FrameHelper and asks for a redraw, and onDraw paints that drawable across the whole view
 * after the photo, so the frame always sits on top.
 */
package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.photoeditor.entity.FrameBean;

import app.photoeditor.frame.FrameHelper;

/**
 * The frame tool's preview: the photo stretched over the view (which its screen sizes to the
 * photo's shape) with the chosen frame drawn over it; a null frame shows the photo alone.
 */
public class FrameView extends AppCompatImageView {

    private FrameBean.Frame frame;
    private Drawable frameDrawable;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        frameDrawable = FrameHelper.createDrawable(getContext(), frame);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameDrawable != null) {
            // Bounds are set on every draw so the frame follows the view's current size, whenever
            // the view is resized.
            frameDrawable.setBounds(0, 0, getWidth(), getHeight());
            frameDrawable.draw(canvas);
        }
    }
}
