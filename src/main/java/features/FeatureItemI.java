/*
 * Builds one adjustable GPU effect: the constructor hands the default vertex shader and the RGB
 * split fragment shader to AdjustableEffect, keeps the icon id in the inherited resourceId and
 * reads the title from string resources once, which getName then returns.
 */
package features;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;

/**
 * The RGB split tile of the editor's effect list (the provider's groups): shifts the red and blue
 * channels sideways apart, a glitch look. The value (0 to 100, full by default) mixes the effect
 * over the original picture.
 */
public class FeatureItemI extends AdjustableEffect {

    /**
     * Red is read 0.012 texture units (1.2% of the width) to the right, blue as far to the left,
     * green stays in place. The intensity uniform is the mix factor: 0 keeps the original, 1 gives
     * the full split.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp vec2 shift = vec2(0.012, 0.0);\n"
            + "    lowp vec3 effect = vec3(texture2D(inputImageTexture, textureCoordinate + shift).r, color.g, texture2D(inputImageTexture, textureCoordinate - shift).b);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(effect, 0.0, 1.0), intensity), color.a);\n"
            + "}\n";

    private final String name;

    public FeatureItemI(Context context, int icon) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER, 0, 100);
        this.resourceId = icon;
        this.name = context.getString(R.string.featureItemITitle);
    }

    @Override
    public String getName() {
        return name;
    }
}
