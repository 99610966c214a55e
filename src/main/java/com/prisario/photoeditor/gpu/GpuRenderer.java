/*
 * Filters a bitmap in an OpenGL ES 2 context that lives only for one getBitmapWithFilter call. The
 * image and filter are held between calls. The render call builds an EGL display, config, context
 * and pixel buffer at the image's size and makes them current on the calling thread. It then
 * drives an ImageRenderer through its create, resize and draw steps, copies the pixels into a new
 * bitmap and frees everything again.
 */
package com.prisario.photoeditor.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import filter.Filter;
import glutil.Rotation;
import photo.gl.ImageRenderer;

/**
 * Runs one bitmap through a GL filter off screen: setImage, setFilter, then getBitmapWithFilter
 * renders the image at its own size into an EGL pixel buffer on the calling thread and reads the
 * result back as a new bitmap. The image is never changed. Where EGL can't be had, the
 * renderer's stand-in (RendererStandIn) hands the image through.
 */
public class GpuRenderer {

    /** How an image is fitted into a surface of another shape. */
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    /**
     * Values for the attribute lists below: the first key asks eglCreateContext for client version
     * 2, and the second bit limits eglChooseConfig to configs that can render OpenGL ES 2.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final Context context;
    private Bitmap image;
    /**
     * Starts as a new Filter, so a render works even when setFilter is never called.
     */
    private Filter filter = new Filter();

    public GpuRenderer(Context context) {
        // Only the application context is kept, so a renderer held longer than an activity doesn't
        // keep that activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The render reads this bitmap's width and height, so it must be set before
     * getBitmapWithFilter.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * The image drawn through the filter, as large as the image. The filter's GL program is
     * released afterwards, so the filter can be used again in another context.
     */
    public Bitmap getBitmapWithFilter() {
        if (!RendererStandIn.hasEgl()) {
            return RendererStandIn.render(image);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        // Eight bits per channel with alpha matches the ARGB_8888 result, and no depth or stencil
        // buffer is asked for.
        int[] configAttributes = {
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        // Only the first matching config is asked for, and it is used for both the context and the
        // surface.
        egl.eglChooseConfig(display, configAttributes, configs, 1, new int[1]);
        EGLContext eglContext = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
        // From here on every GL call on this thread goes to this context and pixel buffer,
        // including the static GLES20 read below.
        egl.eglMakeCurrent(display, surface, surface, eglContext);
        GL10 gl = (GL10) eglContext.getGL();
        // A filter already set up in another context (an on-screen view) is set up anew in this
        // one.
        filter.destroy();

        ImageRenderer renderer = new ImageRenderer(filter);
        // The pixels are read bottom row first, so the image is drawn upside down to come out
        // upright.
        renderer.setRotationAndFlip(Rotation.NORMAL, false, true);
        renderer.setScaleType(ScaleType.CENTER_INSIDE);
        renderer.setImage(image, false);
        // The renderer's surface steps are called by hand in the order a GL view would call them,
        // with the pixel buffer's exact size.
        renderer.onSurfaceCreated(gl, configs[0]);
        renderer.onSurfaceChanged(gl, width, height);
        renderer.onDrawFrame(gl);

        // One int holds the four RGBA bytes of a pixel, so a 1000 by 800 image needs 800,000 ints,
        // which are copied byte for byte into the ARGB_8888 bitmap.
        IntBuffer pixels = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(pixels);

        filter.destroy();
        renderer.deleteImage();
        // The context is released from the thread before the surface and the context are
        // destroyed, and the display is terminated last.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, eglContext);
        egl.eglTerminate(display);
        return result;
    }

    /**
     * Same result as getBitmapWithFilter, under a second name.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilter();
    }
}
