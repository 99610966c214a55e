/*
 * Supplies a contrast shader to AdjustableEffect that scales each channel's distance from mid
 * grey.
 */
package photo.gl;

import effect.AdjustableEffect;

/**
 * The contrast adjust item: spreads the tones apart for positive values and pulls them towards
 * grey for negative ones, from -100 to 100 with 0 leaving the picture unchanged.
 */
public class ContrastFilter extends AdjustableEffect {

    /**
     * At intensity 0.5 a channel of 0.7 becomes 0.2 × 1.5 + 0.5 = 0.8. At intensity -1 every
     * channel becomes 0.5, a flat grey.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp((color.rgb - 0.5) * (1.0 + intensity) + 0.5, 0.0, 1.0), color.a);\n"
            + "}";

    public ContrastFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, -100, 0);
    }

    @Override
    public String getName() {
        return "Contrast";
    }
}
