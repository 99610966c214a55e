/*
 * Builds a two-texture GL filter that multiplies an overlay over the input image and fades between
 * the original and the blended result by strength. The constructor draws a drawable resource at
 * the given alpha into a 300 by 400 bitmap and gives it to the base through setBitmap. getName
 * maps the resource id to a fixed name, and setProgress scales progress into the strength uniform.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.resources2.ResourceIds;
import photo.gl.DualTextureFilter;

public class MultiplyBlendFilter extends DualTextureFilter
{
    public MultiplyBlendFilter(Context context, int bgRes, int bgAlpha, int resId)
    {
        // The blend is overlay times base, plus each colour weighted by the other's missing alpha,
        // plus a 0.12*strength lift, then mixed with base by strength. At strength 0 the output is
        // the input pixel. With an opaque base of 0.5 and an opaque overlay of 0.4 at strength 1,
        // the result is 0.2 + 0.12 = 0.32.
        super(
                "precision mediump float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " varying highp vec2 textureCoordinate2;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform sampler2D inputImageTexture2;\n" +
                        " uniform float strength;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "     lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                        "          \n" +
                        "     gl_FragColor = mix(base,overlayer * base + overlayer * (1.0 - base.a) + base * (1.0 - overlayer.a)+0.12*strength,strength);\n" +
                        " }");
        this.resourceId = resId;
        // The drawable is drawn at a fixed 300 by 400 whatever its own size, and bgAlpha (0 to 255
        // in Drawable.setAlpha) becomes the bitmap's opacity, which lowers overlayer.a in the
        // shader.
        Drawable drawable = ContextCompat.getDrawable(context, bgRes);
        drawable.setBounds(0, 0, 300, 400);
        drawable.setAlpha(bgAlpha);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        setBitmap(bitmap);
    }

    @Override
    public String getName()
    {
        // The id is compared against the ResourceIds constants in order, and any id that matches
        // none of them falls through to MultiplyBlend17.
        if (resourceId == ResourceIds.multiplyBlend)
        {
            return "MultiplyBlend";
        } else if (resourceId == ResourceIds.multiplyBlend1)
        {
            return "MultiplyBlend1";
        } else if (resourceId == ResourceIds.multiplyBlend2)
        {
            return "MultiplyBlend2";
        } else if (resourceId == ResourceIds.multiplyBlend3)
        {
            return "MultiplyBlend3";
        } else if (resourceId == ResourceIds.multiplyBlend4)
        {
            return "MultiplyBlend4";
        } else if (resourceId == ResourceIds.multiplyBlend5)
        {
            return "MultiplyBlend5";
        } else if (resourceId == ResourceIds.multiplyBlend6)
        {
            return "MultiplyBlend6";
        } else if (resourceId == ResourceIds.multiplyBlend7)
        {
            return "MultiplyBlend7";
        } else if (resourceId == ResourceIds.multiplyBlend8)
        {
            return "MultiplyBlend8";
        } else if (resourceId == ResourceIds.multiplyBlend9)
        {
            return "MultiplyBlend9";
        } else if (resourceId == ResourceIds.multiplyBlend10)
        {
            return "MultiplyBlend10";
        } else if (resourceId == ResourceIds.multiplyBlend11)
        {
            return "MultiplyBlend11";
        } else if (resourceId == ResourceIds.multiplyBlend12)
        {
            return "MultiplyBlend12";
        } else if (resourceId == ResourceIds.multiplyBlend13)
        {
            return "MultiplyBlend13";
        } else if (resourceId == ResourceIds.multiplyBlend14)
        {
            return "MultiplyBlend14";
        } else if (resourceId == ResourceIds.multiplyBlend15)
        {
            return "MultiplyBlend15";
        } else if (resourceId == ResourceIds.multiplyBlend16)
        {
            return "MultiplyBlend16";
        } else
        {
            return "MultiplyBlend17";
        }
    }

    @Override
    public void setProgress(int value)
    {
        super.setProgress(value);
        // Progress maps linearly to strength: 40 becomes 0.4, and 0 leaves the image unchanged.
        setFloat(strengthLocation, value / 100f);
    }
}
