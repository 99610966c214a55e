/*
 * Builds one effect tile: the base AdjustableEffect gets NO_FILTER_VERTEX_SHADER, this fragment
 * shader and the 0 to 100 range, the icon is kept in resourceId, and getName serves a title read
 * once.
 */
package features;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;

/**
 * The cross process tile of the editor's effect list (the provider's groups): pushes reds and
 * greens up and blues down, as film developed in the wrong chemicals. The value (0 to 100, full by
 * default) mixes the effect over the original picture.
 */
public class FeatureItemG extends AdjustableEffect {

    /**
     * Red follows 0.6r² + 0.5r, so 0.5 drops to 0.4 while 1.0 reaches 1.1 and is clamped. Green is
     * scaled by 1.1 and clips above about 0.91. Blue maps 0 to 0.12 and 1 to 0.82.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 effect = vec3(color.r * color.r * 0.6 + color.r * 0.5, color.g * 1.1, color.b * 0.7 + 0.12);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(effect, 0.0, 1.0), intensity), color.a);\n"
            + "}\n";

    private final String name;

    public FeatureItemG(Context context, int icon) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 100);
        this.resourceId = icon;
        this.name = context.getString(R.string.featureItemGTitle);
    }

    @Override
    public String getName() {
        return name;
    }
}
