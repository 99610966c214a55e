/*
 * Supplies a grain shader to AdjustableEffect; it needs no uniform besides intensity.
 */
package photo.gl;

import effect.AdjustableEffect;

/**
 * The grain adjust item: adds film grain (noise that depends on the pixel position), from 0 (none)
 * to 100.
 */
public class GrainFilter extends AdjustableEffect {

    /**
     * noise lies in [-0.5, 0.5) and depends only on the coordinate, so the grain does not move
     * between draws. At intensity 1 a channel shifts by at most 0.15, equally in all three
     * channels, so the grain carries no colour.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + vec3(noise * intensity * 0.3), 0.0, 1.0), color.a);\n"
            + "}";

    public GrainFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 0);
    }

    @Override
    public String getName() {
        return "Grain";
    }
}
