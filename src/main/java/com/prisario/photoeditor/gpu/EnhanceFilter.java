/*
 * Gives Filter this fragment shader together with Filter's NO_FILTER_VERTEX_SHADER, so it can be
 * drawn like the other filters.
 */
package com.prisario.photoeditor.gpu;

import filter.Filter;

/**
 * The editor's one-tap enhance: lifts the contrast and the colour saturation a little and
 * brightens the shadows, leaving the highlights as they are.
 */
public class EnhanceFilter extends Filter {

    /**
     * Per pixel: contrast 1.15 about mid-grey takes 0.8 to 0.845 and 0.2 to 0.155; the lift adds
     * 0.03 at 0.5 and nothing at 0 or 1; mix with 1.2 pushes each channel 20% further from the
     * luminance; clamp keeps 0 to 1; alpha is kept.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "const mediump vec3 luminanceWeight = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 rgb = (color.rgb - 0.5) * 1.15 + 0.5;\n"
            + "    rgb = rgb + (1.0 - rgb) * rgb * 0.12;\n"
            + "    lowp float luminance = dot(rgb, luminanceWeight);\n"
            + "    rgb = mix(vec3(luminance), rgb, 1.2);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}";

    public EnhanceFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public String getName() {
        return "Enhance";
    }
}
