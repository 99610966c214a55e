/*
 * Extends the base filter with a second sampler fed from a bitmap, so the fragment shader can
 * combine the main input with a fixed image. setBitmap stores the bitmap and queues its upload
 * through runOnDraw, so the GL texture is created on the draw thread. onInit reads the second
 * attribute and sampler locations from the linked program and queues the upload again for a bitmap
 * set earlier. bindSecondTexture binds that texture on unit 3 with its own coordinate buffer, and
 * destroy deletes it and marks the id as unloaded.
 */
package photo.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import filter.Filter;
import glutil.BitmapTextureUtil;
import glutil.Rotation;
import glutil.TextureRotationUtil;

/**
 *  Filter with a second input texture taken from a bitmap.
 *  The texture id of that bitmap is managed here.
 */
public abstract class DualTextureFilter extends Filter {
    private Bitmap bitmap;
    public int textureCoord2Handle; //location of 2nd texture coordinate
    public int textureUniform2Handle; //location of 2nd texture
    /**
     * GL texture name of the uploaded bitmap; -1 means nothing is uploaded, and the queued upload
     * only runs in that state.
     */
    public int bitmapTextureId;
    /**
     * Eight native-order floats, one (s, t) pair per quad corner, rewound to position 0 before
     * every bind.
     */
    private ByteBuffer texCoordBuffer;

    public DualTextureFilter(final String fragmentShader) {
        // The default vertex shader passes both coordinate pairs through unchanged, so the second
        // image keeps the orientation set in initTextureCoords.
        this("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}", fragmentShader);
    }

    public DualTextureFilter(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
        bitmapTextureId = -1;
        initTextureCoords(Rotation.NORMAL, false, false);
    }

    public void setBitmap(final Bitmap image) {
        // A recycled bitmap can no longer be uploaded, so the call is ignored and the earlier
        // bitmap stays.
        if (image != null && image.isRecycled()) {
            return;
        }
        this.bitmap = image;
        if (image != null) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // Since the upload only runs while the id is -1, a later bitmap does not
                    // replace a loaded texture until destroy resets the id; the recycled check is
                    // repeated because the bitmap may be recycled before the next draw.
                    if (bitmapTextureId == -1 && image != null && !image.isRecycled()) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                        bitmapTextureId = BitmapTextureUtil.loadTexture(image, -1, false);
                    }
                }
            });
        }
    }

    public void initTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        final float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        // 32 bytes hold 8 four-byte floats; direct native-order memory lets GL read the buffer as
        // is.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(32);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(textureCords);
        floatBuffer.flip();
        texCoordBuffer = byteBuffer;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting to -1 lets a later setBitmap or onInit upload the bitmap again.
        GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
        bitmapTextureId = -1;
    }

    @Override
    protected void bindSecondTexture() {
        GLES20.glEnableVertexAttribArray(textureCoord2Handle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTextureId);
        // The sampler value 3 must match the GL_TEXTURE3 unit activated above.
        GLES20.glUniform1i(textureUniform2Handle, 3);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoord2Handle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        textureCoord2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureUniform2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2"); // This does assume a name of "inputImageTexture2" for second input texture in the fragment shader
        GLES20.glEnableVertexAttribArray(textureCoord2Handle);

        if (bitmap != null && !bitmap.isRecycled()) {
            // Queues the upload for a bitmap that was given before the program existed.
            setBitmap(bitmap);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        applyHandle(inputHandle);
    }
}
