/*
 * Supplies a brightness shader to AdjustableEffect, which draws it with the shared pass-through
 * vertex shader.
 */
package photo.gl;

import effect.AdjustableEffect;

/**
 * The brightness adjust item: lightens the picture for positive values and darkens it for negative
 * ones, from -100 to 100 with 0 leaving it unchanged.
 */
public class BasicFilter extends AdjustableEffect {

    /**
     * Adds intensity times 0.4 to every channel and clamps the result: at intensity 0.5 a channel
     * of 0.9 becomes 1.1, which is clamped to 1.0. Alpha is kept.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + vec3(intensity * 0.4), 0.0, 1.0), color.a);\n"
            + "}";

    public BasicFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, -100, 0);
    }

    @Override
    public String getName() {
        return "Brightness";
    }
}
