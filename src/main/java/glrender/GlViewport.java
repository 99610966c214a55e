/*
 * Draws a texture to the window surface as a quad sized to keep the image's aspect ratio, leaving
 * cleared bars either at the sides or at the top and bottom. init must run on the GL thread before
 * draw, because it builds the program and looks up its handles. The two size setters may come in
 * any order; each rebuilds the quad's vertices, which needs no GL call. The shaders pass positions
 * straight through and sample the texture on unit 0.
 */
package glrender;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture into the GL surface, fitted in the middle with its aspect ratio kept. init
 * builds the program on the GL thread; the surface and image sizes decide the fit.
 */
public class GlViewport {

    private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
            + "attribute vec2 a_texcoord;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_Position = a_position;\n"
            + "  v_texcoord = a_texcoord;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_sampler;\n"
            + "varying vec2 v_texcoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
            + "}\n";

    /** The texture's rows are drawn top first, as a bitmap uploads them. */
    private static final float[] TEXTURE_COORDS = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Set once by init and reused by every draw.
     */
    private int program;
    private int texSamplerHandle;
    private int texCoordHandle;
    private int positionHandle;
    private FloatBuffer texCoordBuffer;
    /**
     * Rebuilt on every size change; it stays the full -1..1 quad until all four sizes are above 0.
     */
    private FloatBuffer positionBuffer;
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;

    public void init() {
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        positionHandle = GLES20.glGetAttribLocation(program, "a_position");
        texCoordBuffer = toBuffer(TEXTURE_COORDS);
        updateVertices();
    }

    public void setViewportSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateVertices();
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        updateVertices();
    }

    /** Draws texture fitted into the viewport. */
    public void draw(int texture) {
        // Framebuffer 0 is the window surface, so the draw lands on screen even after an offscreen
        // pass left another framebuffer bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(texSamplerHandle, 0);
        // Clearing first fills the areas outside the fitted quad with the current clear color.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Four vertices drawn as a strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** The quad that fits the image into the viewport, in GL's -1..1 space. */
    private void updateVertices() {
        float x = 1f;
        float y = 1f;
        // While any size is still 0 the quad fills the viewport. Otherwise the axis with the wider
        // ratio keeps 1: a 1080x1920 view (0.5625) and a 1000x1000 image (1.0) give y = 0.5625, so
        // the image spans the full width and 1080 of the 1920 rows.
        if (viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float viewRatio = (float) viewWidth / viewHeight;
            float imageRatio = (float) imageWidth / imageHeight;
            if (imageRatio > viewRatio) {
                y = viewRatio / imageRatio;
            } else {
                x = imageRatio / viewRatio;
            }
        }
        positionBuffer = toBuffer(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    private static FloatBuffer toBuffer(float[] values) {
        // glVertexAttribPointer reads from direct memory in native byte order; the position goes
        // back to 0 so reading starts at the first float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
