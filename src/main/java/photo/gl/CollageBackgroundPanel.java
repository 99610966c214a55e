/*
 * Supplies a vignette shader to AdjustableEffect; the darkening depends only on each point's
 * distance from the picture's centre.
 */
package photo.gl;

import effect.AdjustableEffect;

/**
 * The vignette adjust item of the filter screen's chain: darkens the surroundings of the picture
 * towards its edges, from 0 (none) to 100.
 */
public class CollageBackgroundPanel extends AdjustableEffect {

    /**
     * edge is 0 within 0.3 of the centre and 1 beyond 0.85. Corners lie about 0.71 away, so even
     * at intensity 1 they never turn fully black.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float edge = smoothstep(0.3, 0.85, distance(textureCoordinate, vec2(0.5)));\n"
            + "    gl_FragColor = vec4(color.rgb * (1.0 - edge * intensity), color.a);\n"
            + "}\n";

    public CollageBackgroundPanel() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 0);
    }

    @Override
    public String getName() {
        return "Vignette";
    }
}
