/*
 * Reads raw resources into shader source text and turns bitmaps into GL textures, either creating
 * a new linear, edge-clamped texture or overwriting an existing one. The resource loader decodes a
 * drawable and passes it to the bitmap loader, which frees only the flipped copy it may make
 * itself. The texture calls need the GL thread's current context.
 */
package glutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shader sources read from raw resources and bitmaps uploaded as GL textures, for the filters.
 * The texture calls must run on the GL thread.
 */
public class BitmapTextureUtil {

    /** Reads a shader source stored as a raw resource. */
    public static String loadShader(Context context, int rawId) {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 4 KB chunks until read returns -1 at its end, then decodes the
            // bytes as UTF-8.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String readShader(Context context, int rawId) {
        return loadShader(context, rawId);
    }

    /** Decodes a drawable resource at its own size and uploads it as a new texture. */
    public static int loadTexture(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without inScaled=false the decoder scales the bitmap for the screen density; this keeps
        // the texture at the file's pixel size.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        int texture = loadTexture(bitmap, -1, false);
        // texImage2D has copied the pixels into GL, so the decoded bitmap can be recycled right
        // away.
        bitmap.recycle();
        return texture;
    }

    /**
     * Uploads bitmap into usedTexId, or into a new texture when usedTexId is -1, and returns the
     * texture id. With flip the rows are uploaded bottom first.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean flip) {
        Bitmap upload = bitmap;
        if (flip) {
            Matrix matrix = new Matrix();
            matrix.postScale(1, -1);
            upload = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        int[] textures = new int[1];
        // -1 means allocate: a new texture is generated, given linear filtering and clamping, and
        // sized by this bitmap.
        if (usedTexId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
        } else {
            // An existing texture is overwritten from its corner by texSubImage2D, so the bitmap
            // must fit inside the size that texture was created with.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, upload);
            textures[0] = usedTexId;
        }
        // Only the flipped copy made here is recycled; the caller's bitmap stays usable and stays
        // the caller's to free.
        if (upload != bitmap) {
            upload.recycle();
        }
        return textures[0];
    }
}
