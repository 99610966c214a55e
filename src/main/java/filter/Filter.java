/*
 * Wraps one GL program and its draw call. initIfNeeded compiles and links the shaders and looks up
 * the locations. draw makes the program current, runs the queued uniform updates, and feeds a
 * four-vertex triangle strip with the subclass hooks around glDrawArrays. Uniform setters never
 * touch GL directly; they queue Runnables for the next draw on the GL thread. destroy deletes the
 * program and clears the flag, so initIfNeeded builds it again.
 */
package filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * An OpenGL image filter: a vertex and a fragment shader drawn over one input texture. The no-arg
 * filter passes the image through unchanged. Subclasses add uniforms in onInit, push values with
 * setFloat (queued with runOnDraw and run on the GL thread at the next draw) and bind extra
 * textures in beforeDraw/onDrawPre. The strength shown on the seek bars is kept in intensity
 * (0 to 100, also readable as progress); the shader reads it through a uniform named "intensity"
 * or "strength" when it declares one.
 */
public class Filter {

    /**
     * Passes the position straight to clip space and hands the xy texture coordinate on as
     * textureCoordinate, the varying the fragment shaders read.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + " \n"
            + "varying vec2 textureCoordinate;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * Filled from any thread and drained on the GL thread in draw; every access locks on the list
     * itself.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private int positionHandle;
    private int textureCoordinateHandle;
    private boolean initialized;

    /**
     * Stays 0 when a shader fails to compile or the program fails to link.
     */
    protected int programId;
    /** Location of the input image sampler "inputImageTexture". */
    protected int inputHandle;
    /**
     * Both are -1 when the shader declares no such uniform. GL ignores glUniform calls at -1, so
     * setFloat on them does nothing.
     */
    protected int intensityLocation;
    protected int strengthLocation;
    protected int outputWidth;
    protected int outputHeight;
    /** The strength set from the seek bar, 0 to 100. progress holds the same value. */
    protected int intensity = 100;
    protected int progress = 100;
    /** The value a filter was built with (its style or variant). */
    protected int filterValue;
    /** The drawable shown as the filter's icon in the lists. */
    protected int resourceId;

    public Filter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public Filter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public String getName() {
        return "Original";
    }

    public int getIcon() {
        return resourceId;
    }

    public int getIntensity() {
        return intensity;
    }

    /**
     * Sets the strength through setProgress, so a subclass that pushes the value to its shader in
     * either method sees it.
     */
    public void setIntensity(int value) {
        setProgress(value);
    }

    /**
     * Stores the value unclamped and never reaches the shader; a subclass pushes it to a uniform
     * itself.
     */
    public void setProgress(int value) {
        this.intensity = value;
        this.progress = value;
    }

    /** Compiles the program the first time it is called on the GL thread. */
    public void initIfNeeded() {
        // onInit runs before the flag is set and onInitialized after, so onInitialized sees a
        // linked program.
        if (!initialized) {
            onInit();
            initialized = true;
            onInitialized();
        }
    }

    /**
     * An override must call this first, because its own glGetUniformLocation calls need programId.
     */
    protected void onInit() {
        programId = loadProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(programId, "position");
        textureCoordinateHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inputHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
        strengthLocation = GLES20.glGetUniformLocation(programId, "strength");
    }

    protected void onInitialized() {
    }

    public int getProgram() {
        return programId;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Deletes the program; the filter can be initialised again later. */
    public void destroy() {
        // programId keeps the deleted id until the next onInit replaces it.
        initialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    protected void onDestroy() {
    }

    /** Frees the GL objects of a filter that is being replaced. */
    public void release() {
        destroy();
    }

    /**
     * Draws textureId through this filter with the given vertex and texture coordinates. Work
     * queued with runOnDraw runs first.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the queued tasks run, because glUniform calls apply
        // to the current program. Tasks run even while the filter is not initialised.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound. Two floats per vertex and four strip vertices make the quad.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
        // A textureId of -1 skips binding and leaves whatever unit 0 holds.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputHandle, 0);
        }
        // Hook order: second texture, beforeDraw, onDrawPre, the draw, then afterDraw and
        // onDrawPost once the attribute arrays are disabled.
        bindSecondTexture();
        beforeDraw();
        onDrawPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordinateHandle);
        afterDraw();
        onDrawPost();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Binds an extra input texture before drawing; filters with one input bind nothing. */
    protected void bindSecondTexture() {
    }

    protected void beforeDraw() {
    }

    protected void onDrawPre() {
    }

    protected void afterDraw() {
    }

    protected void onDrawPost() {
    }

    private void runPendingOnDrawTasks() {
        // The lock is held while tasks run, so another thread's runOnDraw waits for the drain. A
        // task that queues more work re-enters the lock on this thread, and that work runs in this
        // same loop.
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    /** Queues work for the GL thread; it runs at the start of the next draw. */
    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void runOnGlThread(Runnable runnable) {
        runOnDraw(runnable);
    }

    /** Points the sampler at handle to texture unit 0. */
    protected void applyHandle(final int handle) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(handle, 0);
            }
        });
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] values) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap reads the array when the task runs, so the shader gets whatever
                // the array holds at draw time; the array needs at least two floats.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(values));
            }
        });
    }

    /**
     * Returns 0 on any compile or link failure. The shaders are deleted after linking, which only
     * flags them while the program holds them.
     */
    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] <= 0) {
            return 0;
        }
        return program;
    }

    private static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The failed shader is deleted and 0 returned, which loadProgram treats as failure.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
