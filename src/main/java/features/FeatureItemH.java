/*
 * Builds one effect tile by giving AdjustableEffect NO_FILTER_VERTEX_SHADER, the fragment shader
 * and the 0 to 100 range. The icon goes to resourceId, and the title is resolved once for getName.
 */
package features;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;

/**
 * The duotone tile of the editor's effect list (the provider's groups): maps the brightness
 * between a deep blue and an orange. The value (0 to 100, full by default) mixes the effect over
 * the original picture.
 */
public class FeatureItemH extends AdjustableEffect {

    /**
     * Brightness picks a point between two fixed colours: luma 0 gives (0.10, 0.12, 0.40), luma 1
     * gives (1.0, 0.65, 0.30), and luma 0.5 gives (0.55, 0.385, 0.35). Both ends lie inside 0 to
     * 1, so the clamp never changes the result.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    lowp vec3 effect = mix(vec3(0.10, 0.12, 0.40), vec3(1.0, 0.65, 0.30), luma);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(effect, 0.0, 1.0), intensity), color.a);\n"
            + "}\n";

    private final String name;

    public FeatureItemH(Context context, int icon) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 100);
        this.resourceId = icon;
        this.name = context.getString(R.string.featureItemHTitle);
    }

    @Override
    public String getName() {
        return name;
    }
}
