/*
 * A GL fragment filter that adds a fixed colour shift scaled by the intensity uniform, raising
 * red, lowering blue and nudging green. Each channel is clamped to the 0 to 1 range and alpha is
 * kept.
 */
package app.filter.item;

import effect.AdjustableEffect;

/**
 * The colour adjust item: warms the picture for positive values and cools it for negative ones,
 * from -100 to 100 with 0 leaving it unchanged. The panels give it the gradient seek bar track.
 */
public class ColorFilterItem extends AdjustableEffect {

    /**
     * At intensity 1.0 red gains 0.12, green 0.02 and blue loses 0.12; at -1.0 the signs reverse;
     * at 0 the colour is unchanged. The clamp keeps a pixel with red 0.95 at 1.0 rather than 1.07.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 shift = vec3(0.12, 0.02, -0.12) * intensity;\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + shift, 0.0, 1.0), color.a);\n"
            + "}";

    public ColorFilterItem() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, -100, 0);
    }

    @Override
    public String getName() {
        return "Color";
    }
}
