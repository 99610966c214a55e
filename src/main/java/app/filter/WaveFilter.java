/*
 * Applies the wave fragment shader from app resources with a pass-through vertex shader and one
 * extra bitmap texture. onInit resolves the single sampler location, and onInitialized sets
 * intensity and queues the texture upload on the GL thread. Draws before that upload skip binding,
 * because the slot still reads -1. onDestroy deletes the texture and restores -1.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import filter.Filter;
import glutil.BitmapTextureUtil;
import app.resources2.ResourceIdsGroupFour;

public class WaveFilter extends Filter {

    @Override
    public String getName() {
        return "Wave";
    }

    private final Context context;

    /**
     * Extra texture names; -1 marks an unloaded slot and stops both draw loops.
     */
    private int[] textureIds = new int[]{-1};
    /**
     * Sampler location for each textureIds slot; only index 0 is set, in onInit.
     */
    private int[] uniformLocations = new int[]{-1};

    public WaveFilter(Context context, int filterValue) {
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
                BitmapTextureUtil.loadShader(context, ResourceIdsGroupFour.waveShader));
        this.context = context;
        this.filterValue = filterValue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the texture, then marks the slot unloaded so later draws skip it.
        GLES20.glDeleteTextures(1, textureIds, 0);
        Arrays.fill(textureIds, -1);
    }

    @Override
    protected void afterDraw() {
        // Unbinds each loaded unit after drawing and leaves unit 0 active for later GL calls.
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
    protected void onInitialized() {
        setIntensity(intensity);
        // The load goes through runOnGlThread instead of running in this method.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = BitmapTextureUtil.loadTexture(context, ResourceIdsGroupFour.waveTexture);
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Looks up "inputImageTexture2" directly; GL gives -1 if the shader has no such sampler.
        uniformLocations[0] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void beforeDraw() {
        for (int i = 0; i < textureIds.length; i++) {
            if (textureIds[i] == -1) {
                break;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // Slot i binds to unit 3 + i, so slot 0 uses unit 3, and the sampler gets that unit
            // number.
            GLES20.glUniform1i(uniformLocations[i], 3 + i);
        }
    }

    @Override
    public void setIntensity(int value) {
        super.setIntensity(value);
        // Divides the setting by 100, e.g. 60 becomes 0.6, and writes it to the intensity uniform.
        setFloat(intensityLocation, value / 100f);
    }
}
