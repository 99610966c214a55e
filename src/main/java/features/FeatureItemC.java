/*
 * Builds one effect tile: AdjustableEffect gets NO_FILTER_VERTEX_SHADER, the fragment shader and
 * the 0 to 100 range, resourceId gets the icon, and the title is resolved once for getName.
 */
package features;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;

/**
 * The mono tile of the editor's effect list (the provider's groups): turns the picture into shades
 * of grey. The value (0 to 100, full by default) mixes the effect over the original picture.
 */
public class FeatureItemC extends AdjustableEffect {

    /**
     * All three channels get the same weighted sum. The weights add up to 1.0, so white stays
     * white, pure red becomes 0.299 grey, and the clamp never changes a value.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 effect = vec3(dot(color.rgb, vec3(0.299, 0.587, 0.114)));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(effect, 0.0, 1.0), intensity), color.a);\n"
            + "}\n";

    private final String name;

    public FeatureItemC(Context context, int icon) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 100);
        this.resourceId = icon;
        this.name = context.getString(R.string.featureItemCTitle);
    }

    @Override
    public String getName() {
        return name;
    }
}
