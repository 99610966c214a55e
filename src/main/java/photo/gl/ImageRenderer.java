/*
 * Renders one bitmap texture through a replaceable Filter on a GLSurfaceView, fitted to the
 * surface by rotation, flip and scale type. Calls from other threads (setImage, deleteImage,
 * useFilter) are queued with runOnDraw and run on the GL thread at the start of the next
 * onDrawFrame, before the filter draws textureId with the shared vertex and texture coordinate
 * buffers. adjustImageScaling rewrites those buffers when the image size, surface size or rotation
 * changes, and onSurfaceChanged wakes threads waiting on lock once the new size is applied.
 */
package photo.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import filter.Filter;
import glutil.BitmapTextureUtil;
import glutil.Rotation;
import glutil.TextureRotationUtil;
import com.prisario.photoeditor.gpu.GpuRenderer.ScaleType;

public class ImageRenderer implements GLSurfaceView.Renderer {
    /**
     * Threads may wait on this monitor; onSurfaceChanged notifies all waiters after the surface
     * size is applied.
     */
    public final Object lock = new Object();
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * Tasks from any thread, run on the GL thread in order at the start of each frame.
     */
    private final Queue runOnDrawQueue;
    private final Queue runOnDrawEndQueue;
    private Filter filter;

    private float clearRed = 0;
    private float clearGreen = 0;
    private float clearBlue = 0;
    /**
     * GL name of the uploaded image; -1 means no image texture exists.
     */
    private int textureId = -1;
    private SurfaceTexture surfaceTexture = null;
    private ScaleType scaleType = ScaleType.CENTER_INSIDE;
    private int imageWidth;
    private int imageHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;

    /**
     * Full-surface quad in clip space, corners ordered bottom-left, bottom-right, top-left,
     * top-right.
     */
    private static final float VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public ImageRenderer(Filter filter) {
        this.filter = filter;
        runOnDrawQueue = new LinkedList();
        runOnDrawEndQueue = new LinkedList();

        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(VERTICES).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.DEFAULT_TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        setRotationAndFlip(Rotation.NORMAL, false, false);
    }

    /**
     * Sets the rotation of the displayed image.
     *
     * @param rotation the rotation
     */
    public void setRotation(final Rotation rotation) {
        this.rotation = rotation;
        adjustImageScaling();
    }

    public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    public void setScaleType(ScaleType scaleType) {
        // Takes effect only when adjustImageScaling next runs, on a new image, surface size or
        // rotation.
        this.scaleType = scaleType;
    }

    private float flipCoord(float coord, float scale_factor) {
        // Moves a texture coordinate inward by the crop inset: 0 becomes scale_factor and 1
        // becomes 1 - scale_factor, so with inset 0.25 the range 0..1 shrinks to 0.25..0.75.
        return coord == 0.0f ? scale_factor : 1.0f - scale_factor;
    }

    private void adjustImageScaling() {
        // Without an image size there is nothing to fit, so the buffers are left as they are;
        // setImage calls this again once the size is known.
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }

        float scaledImageWidth = surfaceWidth;
        float scaledImageHeight = surfaceHeight;

        // A quarter turn swaps which surface side the image width lies along.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            scaledImageWidth = surfaceHeight;
            scaledImageHeight = surfaceWidth;
        }
        // The larger ratio scales the image until it covers the surface on both axes. Example:
        // surface 1000x500, image 500x500, no rotation: ratios 2 and 1, so the image becomes
        // 1000x1000.
        float widthRatio = Math.max(scaledImageWidth / imageWidth,
                scaledImageHeight / imageHeight);
        int width = Math.round(imageWidth * widthRatio);
        int height = Math.round(imageHeight * widthRatio);

        // How far the covering size overshoots each surface side; in the example 1000/1000 = 1
        // across and 1000/500 = 2 down.
        float widthRatioMax = (float) width / scaledImageWidth;
        float heightRatioMax = (float) height / scaledImageHeight;

        float[] vertices = VERTICES;
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        float distHorizontal;
        float distVertical;
        if (scaleType == ScaleType.CENTER_CROP) {
            // Crop trims the overshoot equally from both ends of the texture range. In the example
            // the vertical inset is (1 - 1/2)/2 = 0.25, so only the middle half of the image
            // height is sampled, and the horizontal inset is 0.
            distHorizontal = (1 - 1 / widthRatioMax) / 2;
            distVertical = (1 - 1 / heightRatioMax) / 2;

            textureCords = new float[]{
                    flipCoord(textureCords[0], distHorizontal), flipCoord(textureCords[1], distVertical),
                    flipCoord(textureCords[2], distHorizontal), flipCoord(textureCords[3], distVertical),
                    flipCoord(textureCords[4], distHorizontal), flipCoord(textureCords[5], distVertical),
                    flipCoord(textureCords[6], distHorizontal), flipCoord(textureCords[7], distVertical),
            };
        } else {

            // Fit-inside shrinks the quad instead: x is divided by heightRatioMax and y by
            // widthRatioMax, so in the example x becomes ±0.5 and y stays ±1, a centered square
            // filling half the width.
            vertices = new float[]{
                    vertices[0] / heightRatioMax, vertices[1] / widthRatioMax,
                    vertices[2] / heightRatioMax, vertices[3] / widthRatioMax,
                    vertices[4] / heightRatioMax, vertices[5] / widthRatioMax,
                    vertices[6] / heightRatioMax, vertices[7] / widthRatioMax,
            };
        }

        // clear resets the position before the new values are written, and position(0) rewinds so
        // the filter reads from the start.
        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCords).position(0);
    }

    private void runAll(Queue queue) {
        // The queue's monitor is held for the whole batch, so runOnDraw callers wait until it
        // ends, and a task queued by a running task also runs in this pass.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                ((Runnable) queue.poll()).run();
            }
        }
    }

    public void deleteImage() {
        // Queued because GL calls must run on the GL thread; -1 then marks that no image texture
        // exists.
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{
                        textureId
                }, 0);
                textureId = -1;
            }
        });
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Pending tasks run before drawing, so a new image or filter is used in this same frame.
        runAll(runOnDrawQueue);

        filter.draw(textureId, vertexBuffer, textureBuffer);
        runAll(runOnDrawEndQueue);
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
        adjustImageScaling();
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The clear color is read only here, so setClearColor affects only a surface created after
        // it is called.
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filter.initIfNeeded();
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawQueue) {
            runOnDrawQueue.add(runnable);
        }
    }

    public void setClearColor(float red, float green, float blue) {
        this.clearRed = red;
        this.clearGreen = green;
        this.clearBlue = blue;
    }

    public void useFilter(Filter newFilter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Filter oldFilter = filter;
                filter = newFilter;
                if (oldFilter != null) {
                    // The old filter is released on the GL thread before the new one is
                    // initialised, and the new one is given the current surface size because
                    // onSurfaceChanged is not called for it.
                    oldFilter.release();
                }
                filter.initIfNeeded();
                GLES20.glUseProgram(filter.getProgram());
                filter.onOutputSizeChanged(surfaceWidth, surfaceHeight);
            }
        });
    }

    public void setImage(final Bitmap image, boolean flip) {
        if (image == null) {
            return;
        }

        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // An odd width is padded with a transparent column to make it even
                Bitmap newImage = null;
                if (image.getWidth() % 2 == 1) {
                    newImage = Bitmap.createBitmap(image.getWidth() + 1, image.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas newImageCanvas = new Canvas(newImage);
                    newImageCanvas.drawARGB(0x00, 0x00, 0x00, 0x00);
                    newImageCanvas.drawBitmap(image, 0, 0, null);
                }

                // The current textureId is passed in and replaced by the id loadTexture returns.
                textureId = BitmapTextureUtil.loadTexture(
                        (newImage == null) ? image : newImage, textureId, flip);
                if (newImage != null) {
                    // The padded copy is only needed for the upload and is recycled right after
                    // it.
                    newImage.recycle();
                }

                // The size comes from the original image, so the padding does not change the fit:
                // a 301x200 image is uploaded as 302x200 but scaled as 301x200.
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                adjustImageScaling();
            }
        });
    }
}
