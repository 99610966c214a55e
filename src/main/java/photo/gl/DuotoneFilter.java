/*
 * The fragment shader is loaded from a raw resource once, in the constructor, and the context is
 * not stored; everything else comes from AdjustableEffect.
 */
package photo.gl;

import android.content.Context;

import com.prisario.gallery.R;

import effect.AdjustableEffect;
import glutil.BitmapTextureUtil;

/**
 * The duotone adjust item: maps the brightness of the picture between a deep purple and a warm
 * yellow, from 0 (unchanged) to 100. Its shader is read from the app's raw resources.
 */
public class DuotoneFilter extends AdjustableEffect {

    public DuotoneFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, BitmapTextureUtil.loadShader(context, R.raw.duotone_shader), 0, 0);
    }

    @Override
    public String getName() {
        return "Duotone";
    }
}
