/*
 * Builds one effect tile: AdjustableEffect receives NO_FILTER_VERTEX_SHADER, its fragment shader
 * and a 0 to 100 range, the icon fills resourceId, and getName returns a title read once.
 */
package features;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;

/**
 * The posterize tile of the editor's effect list (the provider's groups): reduces every colour
 * channel to four levels. The value (0 to 100, full by default) mixes the effect over the original
 * picture.
 */
public class FeatureItemE extends AdjustableEffect {

    /**
     * Channels snap to four steps: below 0.25 gives 0, below 0.5 gives 1/3, below 0.75 gives 2/3,
     * and below 1.0 gives 1. A channel of exactly 1.0 gives 4/3, which the clamp brings back to 1.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 effect = floor(color.rgb * 4.0) / 3.0;\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(effect, 0.0, 1.0), intensity), color.a);\n"
            + "}\n";

    private final String name;

    public FeatureItemE(Context context, int icon) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 100);
        this.resourceId = icon;
        this.name = context.getString(R.string.featureItemETitle);
    }

    @Override
    public String getName() {
        return name;
    }
}
