/*
 * The curve sampler's location is looked up in onInit, and the texture id arrives later through
 * runOnDraw. Each draw binds the texture before the base draw and unbinds it afterwards, and
 * onDestroy frees it.
 */
package photo.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.prisario.gallery.R;

import effect.AdjustableEffect;
import glutil.BitmapTextureUtil;

/**
 * The film adjust item: runs each colour channel through a tone curve (the app's 256x1 curve
 * texture: lifted blacks, warm middle tones, softened blue highlights), from 0 (unchanged) to 100.
 * The shader and the curve are read from the app's raw resources; the curve is uploaded on the GL
 * thread and bound to texture unit 3.
 */
public class LutFilter extends AdjustableEffect {

    private final Context context;
    /**
     * -1 means there is no texture yet; until the queued upload runs, draws skip the curve
     * binding.
     */
    private int curveTexture = -1;
    private int curveLocation;

    public LutFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, BitmapTextureUtil.loadShader(context, R.raw.lut_shader), 0, 0);
        this.context = context;
    }

    @Override
    public String getName() {
        return "Film";
    }

    @Override
    protected void onInit() {
        super.onInit();
        curveLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // Deferred through runOnDraw; curveTexture stays -1 until this runs.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                curveTexture = BitmapTextureUtil.loadTexture(context, R.raw.lut_curve);
            }
        });
    }

    @Override
    protected void beforeDraw() {
        if (curveTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
            // Points the shader's second sampler at unit 3, the unit activated just above.
            GLES20.glUniform1i(curveLocation, 3);
        }
    }

    @Override
    protected void afterDraw() {
        if (curveTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Unit 0 is made active again so that later texture binds by other code land on the
            // default unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (curveTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{curveTexture}, 0);
            // Reset so that a repeated destroy, or a draw after it, does not touch the deleted id.
            curveTexture = -1;
        }
    }
}
