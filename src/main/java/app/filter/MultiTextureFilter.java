/*
 * Draws the input through a fragment shader read from app resources, with a pass-through vertex
 * shader and one extra bitmap texture fed to the shader. onInit looks up the sampler uniform, then
 * onInitialized pushes the stored intensity and queues the texture load on the GL thread. Until
 * that load runs, the slot holds -1 and the draw hooks skip it, so early frames draw without the
 * extra texture. onDestroy deletes the texture and resets the slot.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import filter.Filter;
import glutil.BitmapTextureUtil;
import app.resources2.ResourceIdsGroupFour;

public class MultiTextureFilter extends Filter {

    @Override
    public String getName() {
        return "NoName4";
    }

    private Context context;

    /**
     * One slot per extra texture; -1 means not loaded, and both draw loops stop at the first -1.
     */
    private int[] textureIds = new int[]{-1};
    /**
     * Sampler uniform locations, index-aligned with textureIds and filled in onInit.
     */
    private int[] uniformLocations = new int[]{-1};

    public MultiTextureFilter(Context context, int filterValue) {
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
                BitmapTextureUtil.loadShader(context, ResourceIdsGroupFour.noName4Shader));
        this.context = context;
        this.filterValue = filterValue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the one texture name, then puts the slot back to -1 so later draws bind nothing.
        GLES20.glDeleteTextures(1, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDraw() {
        // Unbinds each loaded unit after drawing and makes unit 0 active again, so later GL work
        // is not left on unit 3.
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
        // Texture creation is queued with runOnGlThread instead of being run inline.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = BitmapTextureUtil.loadTexture(context, ResourceIdsGroupFour.noName4Texture);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < uniformLocations.length; i++) {
            // Index 0 asks for "inputImageTexture2"; if the shader lacks that sampler GL returns
            // -1.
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
            // Slot i goes on texture unit 3 + i, so slot 0 uses unit 3, and the sampler is given
            // that unit number.
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void setIntensity(int value) {
        super.setIntensity(value);
        // Scales the integer setting to a float, e.g. 75 becomes 0.75, and writes it to the
        // intensity uniform.
        setFloat(intensityLocation, value / 100f);
    }
}
