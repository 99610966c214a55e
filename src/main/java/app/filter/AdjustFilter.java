/*
 * Chains a list of GL filters. onOutputSizeChanged makes one offscreen frame buffer with a colour
 * texture for every pass but the last. draw then runs the filters in list order, feeding each pass
 * the texture the pass before rendered, and the last pass draws into whatever frame buffer the
 * caller has bound. List items are cast to Filter, so the list must hold only Filter instances.
 * With two or more filters, onOutputSizeChanged must run before draw, or draw does nothing.
 */
package app.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import filter.Filter;

/**
 * The adjust filters of one photo (brightness, contrast, colour, blur ...) drawn one after the
 * other. The list is shared with the panel that edits it, so a value the panel writes into an
 * item is used at the next draw. Each pass but the last renders into a frame buffer that the next
 * pass reads.
 */
public class AdjustFilter extends Filter {

    /**
     * A full-screen quad in clip coordinates, as four corners of a triangle strip.
     */
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEXTURE_NO_ROTATION = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Same corners as TEXTURE_NO_ROTATION with the top and bottom rows swapped, which turns the
     * sampled picture upside down.
     */
    private static final float[] TEXTURE_FLIPPED = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Held by reference, not copied; each draw reads its current size and order.
     */
    private final List filters;
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private final FloatBuffer textureFlipBuffer;
    /**
     * One entry per pass but the last; null until onOutputSizeChanged runs with two or more
     * filters, and again after destroyFrameBuffers.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    public AdjustFilter(List filters) {
        this.filters = filters;
        cubeBuffer = toBuffer(CUBE);
        textureBuffer = toBuffer(TEXTURE_NO_ROTATION);
        textureFlipBuffer = toBuffer(TEXTURE_FLIPPED);
    }

    public List getFilters() {
        return filters;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Child programs are built when the chain initialises, so each is ready before its first
        // draw.
        for (Object filter : filters) {
            ((Filter) filter).initIfNeeded();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared frame buffers are released before the children are destroyed and before the
        // base program is.
        destroyFrameBuffers();
        for (Object filter : filters) {
            ((Filter) filter).destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Buffers sized for the old output are deleted before new ones are made, so repeated
        // resizes do not pile up GL objects.
        destroyFrameBuffers();
        int size = filters.size();
        for (Object filter : filters) {
            ((Filter) filter).onOutputSizeChanged(width, height);
        }
        // With zero or one filter there is no intermediate pass, so no frame buffer is needed.
        if (size <= 1) {
            return;
        }
        // For example, three filters get two frame buffers: pass 0 writes the first, pass 1 reads
        // it and writes the second, and pass 2 reads that one.
        frameBuffers = new int[size - 1];
        frameBufferTextures = new int[size - 1];
        for (int i = 0; i < size - 1; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Passing null data allocates width by height RGBA storage without uploading pixels;
            // the passes fill it later.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            // Unbinding leaves the default texture and frame buffer bound, so the GL state after
            // setup matches the state before it.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * The first pass reads the input with the caller's coordinates; later passes read the frame
     * buffer of the pass before. With an even number of passes the last one is drawn flipped, so
     * the picture ends upright.
     */
    @Override
    public void draw(int textureId, FloatBuffer cube, FloatBuffer texture) {
        int size = filters.size();
        // An empty list falls back to the base filter's own draw, which shows the input as it is.
        if (size == 0) {
            super.draw(textureId, cube, texture);
            return;
        }
        // The intermediate frame buffers exist only after onOutputSizeChanged; before it, or after
        // they are destroyed, the frame is skipped.
        if (size > 1 && frameBuffers == null) {
            return;
        }
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            Filter filter = (Filter) filters.get(i);
            boolean last = i == size - 1;
            if (!last) {
                // Clearing to transparent black keeps the previous frame's contents out of this
                // pass's buffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            if (i == 0) {
                // Only the first pass uses the caller's quad and texture coordinates, so any
                // rotation or crop they carry is applied once.
                filter.draw(previousTexture, cube, texture);
            } else if (last) {
                // For example, with two filters the last pass reads frame buffer 0 with flipped
                // coordinates; with three it reads frame buffer 1 with the plain ones.
                filter.draw(previousTexture, cubeBuffer, size % 2 == 0 ? textureFlipBuffer : textureBuffer);
            } else {
                filter.draw(previousTexture, cubeBuffer, textureBuffer);
            }
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The next pass samples the texture this pass just rendered.
                previousTexture = frameBufferTextures[i];
            }
        }
    }

    private void destroyFrameBuffers() {
        if (frameBufferTextures != null) {
            // Deleted by count and then set to null, so calling this again, or calling it before
            // any allocation, does nothing.
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads vertex data from a direct buffer in native byte order, 4 bytes per float.
        // Position 0 makes the reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
