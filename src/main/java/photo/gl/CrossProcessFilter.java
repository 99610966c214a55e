/*
 * Hands AdjustableEffect a fragment shader loaded from a raw resource. The loading happens in the
 * constructor, so the context is used only then and is not kept.
 */
package photo.gl;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;
import glutil.BitmapTextureUtil;

/**
 * The cross-process adjust item: the look of film developed in the other chemistry (strong
 * contrast in red and green, flat and lifted blue), from 0 (unchanged) to 100. Its shader is read
 * from the app's raw resources.
 */
public class CrossProcessFilter extends AdjustableEffect {

    public CrossProcessFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, BitmapTextureUtil.loadShader(context, R.raw.cross_process_shader), 0, 0);
    }

    @Override
    public String getName() {
        return "Cross process";
    }
}
