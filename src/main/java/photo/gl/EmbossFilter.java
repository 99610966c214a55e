/*
 * Supplies an emboss shader whose texelStep uniform is set to one pixel, first after onInit looks
 * up its location and then again on every resize.
 */
package photo.gl;

import android.opengl.GLES20;

import effect.AdjustableEffect;

/**
 * The emboss adjust item: shows the picture as a grey relief lit from the top left, from 0
 * (unchanged) to 100 (full relief).
 */
public class EmbossFilter extends AdjustableEffect {

    /**
     * Takes the diagonal neighbour one pixel back, subtracts the one a pixel forward, doubles the
     * difference and adds it to mid grey. Equal neighbours give 0.5, and a difference of 0.1 gives
     * 0.7. The luma-weighted grey is then blended in by intensity.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelStep;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 relief = vec3(0.5) + (texture2D(inputImageTexture, textureCoordinate - texelStep).rgb\n"
            + "            - texture2D(inputImageTexture, textureCoordinate + texelStep).rgb) * 2.0;\n"
            + "    lowp float grey = dot(relief, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(vec3(grey), 0.0, 1.0), intensity), color.a);\n"
            + "}\n";

    private int texelStepLocation;

    public EmbossFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 0);
    }

    @Override
    public String getName() {
        return "Emboss";
    }

    @Override
    protected void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // For a 1000 by 500 output the step is (0.001, 0.002), one pixel on each axis.
        setFloatVec2(texelStepLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
