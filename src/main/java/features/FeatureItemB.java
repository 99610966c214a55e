/*
 * Builds one effect tile by handing NO_FILTER_VERTEX_SHADER, its fragment shader and the 0 to 100
 * range to AdjustableEffect. The icon goes to resourceId, and the title is read once for getName.
 */
package features;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;

/**
 * The sepia tile of the editor's effect list (the provider's groups): tones the picture in warm
 * browns. The value (0 to 100, full by default) mixes the effect over the original picture.
 */
public class FeatureItemB extends AdjustableEffect {

    /**
     * Each output channel is a weighted sum of the input channels. The weights in each row add up
     * to 1.351, 1.203 and 0.937, so white becomes (1.351, 1.203, 0.937), which the clamp cuts to
     * (1.0, 1.0, 0.937).
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 effect = vec3(dot(color.rgb, vec3(0.393, 0.769, 0.189)), dot(color.rgb, vec3(0.349, 0.686, 0.168)), dot(color.rgb, vec3(0.272, 0.534, 0.131)));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(effect, 0.0, 1.0), intensity), color.a);\n"
            + "}\n";

    private final String name;

    public FeatureItemB(Context context, int icon) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 100);
        this.resourceId = icon;
        this.name = context.getString(R.string.featureItemBTitle);
    }

    @Override
    public String getName() {
        return name;
    }
}
