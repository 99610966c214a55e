/*
 * Applies a 64-step colour lookup to each pixel, then blends the result with the original colour
 * by an intensity taken from the progress value. onInit finds the sampler uniform. onInitialized
 * queues the upload of the lookup bitmap. beforeDraw and afterDraw bind and unbind that texture on
 * unit 3 around each draw, and onDestroy deletes it. Until a bitmap exists, lutTexture stays -1
 * and every texture step is skipped.
 */
package material;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import filter.Filter;
import glutil.BitmapTextureUtil;

/**
 * A colour lookup (LUT) filter whose 512x512 lookup image is a downloaded material. The lists
 * start its download with getDownloadPath; createLutBitmap gives the image once it is on the
 * device, and it is bound as the second texture when the filter is set up on the GL thread. The
 * intensity mixes the looked-up colour with the original.
 */
public abstract class DownloadableMaterial extends Filter {

    /**
     * The lookup image is an 8x8 grid of 64x64 tiles, one tile per blue level; red picks x and
     * green picks y inside a tile. For example, blue 0.5 gives blueColor 31.5. Tile 31 is at x 7,
     * y 3 and tile 32 at x 0, y 4, and the two samples are mixed 50/50. The half-texel offset and
     * the 0.125 - 1/512 span keep sampling inside a tile so neighbouring tiles don't bleed in.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float blueColor = textureColor.b * 63.0;\n"
            + "    highp vec2 quad1;\n"
            + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
            + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "    highp vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
            + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "    highp vec2 texPos1;\n"
            + "    texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n"
            + "    texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n"
            + "    highp vec2 texPos2;\n"
            + "    texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n"
            + "    texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n"
            + "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n"
            + "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n"
            + "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n"
            + "}";

    /**
     * GL texture name of the lookup image; -1 means none is loaded, and the draw hooks and
     * onDestroy test for it.
     */
    private int lutTexture = -1;
    private int lutLocation;

    /**
     * @param fragmentShader a shader that reads the lookup image as inputImageTexture2, or an empty
     *                       string for the standard lookup
     */
    public DownloadableMaterial(String fragmentShader, Context context) {
        // fragmentShader must not be null, since isEmpty is called on it.
        super(NO_FILTER_VERTEX_SHADER, fragmentShader.isEmpty() ? LOOKUP_FRAGMENT_SHADER : fragmentShader);
    }

    /** Where the lookup image is downloaded from. */
    public abstract String getLutUrl();

    /** The lookup image (a Bitmap), or null while it is not downloaded. */
    public abstract Object createLutBitmap();

    /** The key the download lists track this material under. */
    public String getDownloadPath() {
        return getLutUrl();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Looked up once the program exists; beforeDraw points this sampler at texture unit 3.
        lutLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onInitialized() {
        // Pushes the current progress into the intensity uniform now that the program is ready.
        setProgress(progress);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Runs when the queued task runs, not now; if the bitmap is still null, no texture
                // is made and the filter draws without a lookup.
                Bitmap lut = (Bitmap) createLutBitmap();
                if (lut != null) {
                    lutTexture = BitmapTextureUtil.loadTexture(lut, -1, false);
                }
            }
        });
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
        // Maps 0..100 to 0..1, e.g. 75 gives 0.75, which is 25% original and 75% looked-up colour.
        setFloat(intensityLocation, value / 100f);
    }

    @Override
    protected void beforeDraw() {
        if (lutTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
            // Unit 3 keeps clear of unit 0, which afterDraw makes active again.
            GLES20.glUniform1i(lutLocation, 3);
        }
    }

    @Override
    protected void afterDraw() {
        if (lutTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Leaves unit 0 active, so later texture calls don't land on unit 3.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lutTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            // Reset so a later draw or a second destroy doesn't use the deleted name.
            lutTexture = -1;
        }
    }
}
