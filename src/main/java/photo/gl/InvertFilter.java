/*
 * Supplies an invert shader to AdjustableEffect that blends each channel with its complement.
 */
package photo.gl;

import effect.AdjustableEffect;

/**
 * The invert adjust item: turns the colours into their opposites, as on a film negative, from 0
 * (unchanged) to 100 (fully inverted).
 */
public class InvertFilter extends AdjustableEffect {

    /**
     * At intensity 0.5 every channel becomes 0.5 whatever its value, giving a flat grey. Only
     * intensities 0 and 1 give the plain picture and the full negative.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, 1.0 - color.rgb, intensity), color.a);\n"
            + "}\n";

    public InvertFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 0);
    }

    @Override
    public String getName() {
        return "Invert";
    }
}
