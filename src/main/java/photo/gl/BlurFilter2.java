/*
 * Supplies a blur shader that reads a per-pixel step uniform. The step's location is looked up
 * once the program exists, and the step is sent again whenever the output size changes.
 */
package photo.gl;

import android.opengl.GLES20;

import effect.AdjustableEffect;

/**
 * The tilt-shift adjust item: keeps a band across the middle sharp and blurs the picture more
 * towards its top and bottom, from 0 (sharp) to 100.
 */
public class BlurFilter2 extends AdjustableEffect {

    /**
     * band is 0 for rows within 0.1 of the centre and 1 beyond 0.45. At intensity 1, rows near the
     * top and bottom edges average 9 samples spaced 10 pixels apart, while the middle band stays
     * sharp.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelStep;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    highp float band = smoothstep(0.1, 0.45, abs(textureCoordinate.y - 0.5));\n"
            + "    highp vec2 offset = texelStep * intensity * band * 10.0;\n"
            + "    lowp vec4 sum = vec4(0.0);\n"
            + "    for (int x = -1; x <= 1; x++) {\n"
            + "        for (int y = -1; y <= 1; y++) {\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * offset);\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = sum / 9.0;\n"
            + "}\n";

    private int texelStepLocation;

    public BlurFilter2() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 0);
    }

    @Override
    public String getName() {
        return "Tilt shift";
    }

    @Override
    protected void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One pixel in texture coordinates, for example 0.001 across for a width of 1000. A stale
        // value would blur by the wrong distance after a resize.
        setFloatVec2(texelStepLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
