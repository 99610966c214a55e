/*
 * Builds a GL image filter from a passthrough vertex shader and a resource-loaded fragment shader
 * that samples three extra textures. onInit finds their sampler uniforms inputImageTexture2 to 4,
 * and onInitialized applies the strength and defers the three texture loads through runOnDraw.
 * Each draw binds the loaded textures to units 3 to 5 and unbinds them afterwards. onDestroy
 * deletes them and resets every slot to -1.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import app.resources2.ResourceIdsGroupFour;
import filter.Filter;
import glutil.BitmapTextureUtil;

public class RiseFilter extends Filter
{
    /**
     * Here -1 means not loaded; both draw loops stop at the first -1, so a partly filled or
     * destroyed set binds only the slots before it.
     */
    private int[] textures = new int[]{-1, -1, -1};
    private int[] textureLocations = new int[]{-1, -1, -1};

    private final Context context;

    public RiseFilter(final Context context, int resId)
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
                BitmapTextureUtil.readShader(context, ResourceIdsGroupFour.riseShader));
        this.context = context;
        this.resourceId = resId;
    }

    @Override
    public String getName()
    {
        return "Rise";
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // After deletion the slots read -1 again, so a later draw binds no stale texture names.
        Arrays.fill(textures, -1);
    }

    @Override
    protected void onDrawPost()
    {
        for (int i = 0; i < textures.length && textures[i] != -1; i++)
        {
            // Binding 0 releases each unit from 3 upward, and GL_TEXTURE0 is made active again for
            // the code that follows.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDrawPre()
    {
        for (int i = 0; i < textures.length && textures[i] != -1; i++)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // The sampler receives unit number 3 + i; slot 2 sets inputImageTexture4 to 5.
            GLES20.glUniform1i(textureLocations[i], 3 + i);
        }
    }

    @Override
    public void onInit()
    {
        super.onInit();
        for (int i = 0; i < textureLocations.length; i++)
        {
            textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (2 + i));
        }
    }

    @Override
    public void onInitialized()
    {
        // Applies the stored progress to the strength uniform before the first draw.
        setProgress(progress);
        // The texture uploads are deferred to the draw path by runOnDraw; the slots stay -1 until
        // it runs.
        runOnDraw(new Runnable()
        {
            @Override
            public void run()
            {
                textures[0] = BitmapTextureUtil.loadTexture(context, ResourceIdsGroupFour.riseTexture1);
                textures[1] = BitmapTextureUtil.loadTexture(context, ResourceIdsGroupFour.riseTexture2);
                textures[2] = BitmapTextureUtil.loadTexture(context, ResourceIdsGroupFour.riseTexture3);
            }
        });
    }

    @Override
    public void setProgress(int value)
    {
        super.setProgress(value);
        // Progress divided by 100 becomes strength: 60 gives 0.6.
        setFloat(strengthLocation, value / 100f);
    }
}
