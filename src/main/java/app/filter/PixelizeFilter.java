/*
 * Runs the pixelize fragment shader from app resources over the input with a pass-through vertex
 * shader, feeding it the output size and an intensity. onInit finds the "iResolution" uniform,
 * onInitialized pushes the stored intensity, and each draw re-sends the current output dimensions.
 */
package app.filter;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import filter.Filter;
import glutil.BitmapTextureUtil;
import app.resources2.ResourceIdsGroupFour;

public class PixelizeFilter extends Filter {
    @Override
    public String getName() {
        return "Pixelize";
    }

    /**
     * Location of the vec3 "iResolution" uniform, set in onInit and read on every draw.
     */
    private int resolutionLocation;

    public PixelizeFilter(Context context, int filterValue) {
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
                BitmapTextureUtil.loadShader(context, ResourceIdsGroupFour.pixelizeShader));
        this.filterValue = filterValue;
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
    }

    @Override
    protected void beforeDraw() {
        // Sent each frame so a size change applies at once; a 1080 by 1920 output sends (1080,
        // 1920, 1.0).
        GLES20.glUniform3fv(resolutionLocation, 1, FloatBuffer.wrap(new float[]{outputWidth, outputHeight, 1.0f}));
    }

    @Override
    protected void onInit() {
        super.onInit();
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    public void setIntensity(int value) {
        super.setIntensity(value);
        // Maps the setting to value / 100, so 40 becomes 0.4, before writing the intensity
        // uniform.
        setFloat(intensityLocation, value / 100f);
    }
}
