/*
 * Runs the Pixar fragment shader from app resources over the input, handing it one extra bitmap
 * texture and an intensity. onInit resolves the sampler uniform first; onInitialized then sets
 * intensity and schedules the texture upload on the GL thread. While the upload is pending the
 * slot is -1, and beforeDraw and afterDraw skip it. onDestroy frees the texture and restores the
 * -1 marker.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import filter.Filter;
import glutil.BitmapTextureUtil;
import app.resources2.ResourceIdsGroupFour;

public class PixarFilter extends Filter {

    @Override
    public String getName() {
        return "Pixar";
    }

    private Context context;

    /**
     * Texture name per extra input; -1 marks a slot not yet loaded and ends both draw loops.
     */
    private int[] textureIds = new int[]{-1};
    /**
     * Uniform locations matching textureIds by index, resolved in onInit.
     */
    private int[] uniformLocations = new int[]{-1};

    public PixarFilter(Context context, int filterValue) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                BitmapTextureUtil.loadShader(context, ResourceIdsGroupFour.pixarShader));
        this.context = context;
        this.filterValue = filterValue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the single texture, then marks the slot unloaded so draws stop binding it.
        GLES20.glDeleteTextures(1, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDraw() {
        // Clears each bound unit after the draw and returns the active unit to 0 for whatever
        // draws next.
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    public void onInitialized() {
        setIntensity(intensity);
        // The bitmap upload is queued through runOnGlThread rather than run inline.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = BitmapTextureUtil.loadTexture(context, ResourceIdsGroupFour.pixarTexture);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Slot 0 maps to the sampler named "inputImageTexture2"; a missing name yields
            // location -1.
            uniformLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    protected void beforeDraw() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // Slot i binds to unit 3 + i and the sampler receives that unit index, here 3.
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void setIntensity(int value) {
        super.setIntensity(value);
        // Intensity reaches the shader as value / 100, so 40 becomes 0.4.
        setFloat(intensityLocation, value / 100f);
    }
}
