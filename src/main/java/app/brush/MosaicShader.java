/*
 * Makes createPaint return a paint whose shader is the current bitmap, so a stroke drawn with it
 * shows that bitmap instead of a colour. The type set with setShaderType decides whether the
 * bitmap is clamped at its edges or repeated.
 */
package app.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

import brush.BrushSetting;

/**
 * The mosaic tool's brush: it paints with a picture instead of a colour. Type 0 and 1 pictures are
 * the photo made coarse (blocks, blurred blocks) and are stretched over the whole photo, so the
 * stroke shows the coarse photo where it passes; a type 2 picture is a texture repeated as tiles.
 */
public class MosaicShader extends BrushSetting {

    private int shaderType;
    private Bitmap shaderBitmap;

    public MosaicShader(Context context) {
    }

    public void setShaderType(int shaderType) {
        this.shaderType = shaderType;
    }

    public void setShaderBitmap(Bitmap shaderBitmap) {
        this.shaderBitmap = shaderBitmap;
    }

    public Bitmap getShaderBitmap() {
        return shaderBitmap;
    }

    /** Whether the picture is stretched over the whole canvas rather than tiled. */
    public boolean isStretched() {
        // Every type but 2 counts as stretched, including values other than 0 and 1.
        return shaderType != 2;
    }

    @Override
    public Paint createPaint(int color, float width, int alpha) {
        Paint paint = super.createPaint(color, width, alpha);
        // A new shader is built on each call, so a bitmap set later applies to the next paint.
        // With no bitmap, the paint is the plain coloured one from the base class.
        if (shaderBitmap != null) {
            Shader.TileMode mode = isStretched() ? Shader.TileMode.CLAMP : Shader.TileMode.REPEAT;
            paint.setShader(new BitmapShader(shaderBitmap, mode, mode));
        }
        return paint;
    }
}
