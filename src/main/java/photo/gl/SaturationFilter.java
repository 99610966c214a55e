/*
 * Supplies a saturation shader to AdjustableEffect that moves each colour towards or away from its
 * own luminance.
 */
package photo.gl;

import effect.AdjustableEffect;

/**
 * The saturation adjust item: makes the colours stronger for positive values and fades them to
 * grey at -100, with 0 leaving the picture unchanged.
 */
public class SaturationFilter extends AdjustableEffect {

    /**
     * mix with a factor above 1 pushes the colour away from grey: luminance 0.5, a channel of 0.7
     * and intensity 0.5 give 0.5 + 0.2 × 1.5 = 0.8, which is then clamped to the 0 to 1 range.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "const mediump vec3 luminanceWeight = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(color.rgb, luminanceWeight);\n"
            + "    gl_FragColor = vec4(clamp(mix(vec3(luminance), color.rgb, 1.0 + intensity), 0.0, 1.0), color.a);\n"
            + "}";

    public SaturationFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, -100, 0);
    }

    @Override
    public String getName() {
        return "Saturation";
    }
}
