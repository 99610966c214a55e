/*
 * Builds a single-pass GL filter from a passthrough vertex shader and a resource-loaded fragment
 * shader that reads neighbouring pixels one texel apart. onInit caches the singleStepOffset
 * location, and onOutputSizeChanged refreshes the texel size from the new output size. setProgress
 * maps progress to strength.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.resources2.ResourceIdsGroupFour;
import filter.Filter;
import glutil.BitmapTextureUtil;

public class SketchFilter extends Filter
{
    private int singleStepOffsetLocation;

    public SketchFilter(Context context, int resId)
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
                BitmapTextureUtil.readShader(context, ResourceIdsGroupFour.sketchShader));
        this.resourceId = resId;
    }

    @Override
    public String getName()
    {
        return "Sketch";
    }

    private void setStepSize(float width, float height)
    {
        // One texel in texture coordinates: a 1080 by 1920 output gives about (0.000926,
        // 0.000521).
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    protected void onInitialized()
    {
        setProgress(progress);
    }

    @Override
    public void onOutputSizeChanged(int width, int height)
    {
        super.onOutputSizeChanged(width, height);
        // This runs after the base records the size, so the step always follows the latest output
        // dimensions.
        setStepSize(width, height);
    }

    @Override
    public void setProgress(int value)
    {
        super.setProgress(value);
        setFloat(strengthLocation, value / 100f);
    }
}
