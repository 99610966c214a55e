/*
 * Supplies a sharpen shader to AdjustableEffect and keeps its texelStep uniform at one pixel. The
 * step's location is looked up in onInit, and the step is written again on every resize.
 */
package photo.gl;

import android.opengl.GLES20;

import effect.AdjustableEffect;

/**
 * The sharpen adjust item of the filter screen's chain: raises the difference of each pixel to its
 * neighbours, from 0 (unchanged) to 100.
 */
public class CollageRatioPanel extends AdjustableEffect {

    /**
     * Compares each pixel with the mean of its four direct neighbours. A channel of 0.6 among
     * neighbours at 0.5 becomes 0.6 + 0.1 × 2 = 0.8 at intensity 1, while flat areas stay
     * unchanged.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelStep;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 around = (texture2D(inputImageTexture, textureCoordinate + vec2(texelStep.x, 0.0)).rgb\n"
            + "            + texture2D(inputImageTexture, textureCoordinate - vec2(texelStep.x, 0.0)).rgb\n"
            + "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelStep.y)).rgb\n"
            + "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelStep.y)).rgb) / 4.0;\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + (color.rgb - around) * intensity * 2.0, 0.0, 1.0), color.a);\n"
            + "}\n";

    private int texelStepLocation;

    public CollageRatioPanel() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 0);
    }

    @Override
    public String getName() {
        return "Sharpen";
    }

    @Override
    protected void onInit() {
        super.onInit();
        // onOutputSizeChanged writes texelStep through this location.
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Without this, the neighbours would be sampled at the old spacing after a resize; for
        // example, a height of 500 gives a step of 0.002.
        setFloatVec2(texelStepLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
