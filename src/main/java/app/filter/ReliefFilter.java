/*
 * Builds a single-pass GL filter from a passthrough vertex shader and a fragment shader read from
 * a resource, fed the output size and a strength value. onInit caches the iResolution uniform
 * location, each draw uploads the current output size to it, and setProgress maps progress to
 * strength.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.resources2.ResourceIdsGroupFour;
import filter.Filter;
import glutil.BitmapTextureUtil;

public class ReliefFilter extends Filter
{
    private int iResolutionLocation;

    public ReliefFilter(Context context, int resId)
    {
        super(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + " \n"
                        + "varying vec2 textureCoordinate;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",
                BitmapTextureUtil.readShader(context, ResourceIdsGroupFour.reliefShader));
        this.resourceId = resId;
    }

    @Override
    public String getName()
    {
        return "Relief";
    }

    @Override
    protected void onDrawPre()
    {
        // The uniform is sent fresh on every draw, so a resize is picked up without a separate
        // hook; a 1080 by 1920 output sends (1080, 1920, 1).
        GLES20.glUniform3fv(iResolutionLocation, 1,
                FloatBuffer.wrap(new float[]{outputWidth, outputHeight, 1f}));
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        // This must run after super.onInit has built the program. A name missing from the shader
        // gives location -1, which GL's glUniform calls ignore.
        iResolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    protected void onInitialized()
    {
        // Re-sends the stored progress once the program exists, so strength matches it before the
        // first draw.
        setProgress(progress);
    }

    @Override
    public void setProgress(int value)
    {
        super.setProgress(value);
        setFloat(strengthLocation, value / 100f);
    }
}
