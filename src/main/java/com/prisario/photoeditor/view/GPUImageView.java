/*
 * Wraps a GLSurfaceView whose ImageRenderer draws the current picture through the current Filter,
 * and redraws only on requestRender. Each setter hands its value to the renderer and asks for a
 * redraw. The view also keeps its own copies of the picture and filter, so getGPUImage can build a
 * separate GpuRenderer from them. onMeasure shrinks the view to the ratio set, and the surface
 * fills it.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.gpu.GpuRenderer;

import filter.Filter;
import photo.gl.ImageRenderer;

/**
 * Shows a picture through a GL filter on screen (a GLSurfaceView drawn on demand). The view keeps
 * the picture's shape (setRatio) inside the space it is given. getGPUImage gives an off-screen
 * renderer holding the same picture and filter, to get the filtered picture at its own size.
 */
public class GPUImageView extends FrameLayout {

    private final GLSurfaceView surfaceView;
    private final ImageRenderer renderer;
    private Bitmap image;
    /**
     * Starts as a default Filter, the same instance the renderer is built with, so a picture set
     * before any filter still draws.
     */
    private Filter filter = new Filter();
    private float ratio;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new ImageRenderer(filter);
        surfaceView = new GLSurfaceView(context);
        // Requests an OpenGL ES 2.0 context; GLSurfaceView needs this before setRenderer.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        // Draws only when requested, not continuously, so every change must be followed by
        // requestRender.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The colour around the picture, each part 0 to 1. */
    public void setBackgroundColor(float red, float green, float blue) {
        renderer.setClearColor(red, green, blue);
    }

    /** The picture's width over its height; 0 lets the view fill its space. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Bitmap image) {
        this.image = image;
        renderer.setImage(image, false);
        requestRender();
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        renderer.useFilter(filter);
        requestRender();
    }

    public void requestRender() {
        surfaceView.requestRender();
    }

    /** An off-screen renderer with the picture and filter shown now. */
    public GpuRenderer getGPUImage() {
        // Builds a new renderer on each call. Later setImage or setFilter calls on the view are
        // not passed to it.
        GpuRenderer gpuImage = new GpuRenderer(getContext());
        gpuImage.setImage(image);
        gpuImage.setFilter(filter);
        return gpuImage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 or less leaves the parent's measure specs unchanged.
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The largest box of the picture's shape that fits.
            if (width / ratio <= height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
            // Both sides become EXACTLY, so the surface is measured to the fitted box; only the
            // sizes of the parent's specs are used, not their modes.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
