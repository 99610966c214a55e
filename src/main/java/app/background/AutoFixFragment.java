/*
 * Shows the activity's edit bitmap through the platform AutoFix media effect on a GLSurfaceView,
 * with a seek bar that sets the effect's strength, and hands the result back to the activity on
 * save. Work is split across two threads. The UI thread wires the views and reacts to the bar and
 * buttons. The GL thread runs onSurfaceCreated (effect context, viewport and source texture), then
 * onDrawFrame, which lazily creates the effect, applies it from texture 0 into texture 1 and draws
 * texture 1. Saving reads texture 1 back on the GL thread and posts the bitmap to the UI thread.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.gpu.RendererStandIn;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.base.BaseFragment;
import glrender.GlUtils;
import glrender.GlViewport;
import listener.SeekBarListener;

public class AutoFixFragment extends BaseFragment implements GLSurfaceView.Renderer, SeekBarListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Index 0 holds the uploaded source bitmap and index 1 receives the effect output that is
     * drawn and saved.
     */
    private int[] textureIds = new int[2];
    private GlViewport glRenderer = new GlViewport();
    private GLSurfaceView glView;
    private Effect effect;
    private EffectContext effectContext;
    private TextView valueText;
    private CustomSeekBar adjustSeekBar;
    private PhotoEditorActivity activity;
    /**
     * Taken from the activity in onViewCreated; its width and height size the effect output, the
     * viewport image and the saved capture.
     */
    private Bitmap sourceBitmap;

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.autoFixLayout;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true from onTouch consumes every touch on the panel root, so nothing
        // underneath the panel reacts.
        view.setOnTouchListener(this);
        // Relies on onAttach having already stored the activity.
        sourceBitmap = activity.getEditBitmap();
        glView = view.findViewById(ResourceIds2.glSurfaceView);
        glView.setEGLContextClientVersion(2);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil.
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glView.setRenderer(this);
        glView.getHolder().setFormat(1);
        // Mode 0 is GLSurfaceView's render-when-dirty mode, so frames are drawn only on
        // requestRender or surface events, not continuously.
        glView.setRenderMode(0);
        adjustSeekBar = view.findViewById(ResourceIds2.adjustSeekBar);
        adjustSeekBar.setOnSeekBarChangeListener(this);
        valueText = view.findViewById(ResourceIds2.valueText);
        valueText.setText("0");
        view.findViewById(ResourceIds2.resetButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.closeButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.saveButton).setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueText.setText(String.valueOf(progress));
        // The effect is created on the GL thread at the first frame and then takes the bar's
        // value; without EGL there is none, and the value is kept on the bar.
        if (effect != null) {
            // Maps the bar to the effect's 0-based scale, for example a progress of 50 becomes
            // 0.5.
            effect.setParameter("scale", progress / 100.0f);
            glView.requestRender();
        }
    }

    /**
     * Reads a texture back into a bitmap by attaching it to a temporary framebuffer and calling
     * glReadPixels. It must run on the GL thread with the context current, which is why the save
     * click queues it there. The buffer holds 4 bytes per pixel, so a 1000×800 image needs
     * 3,200,000 bytes. The default framebuffer is rebound before the temporary one is deleted.
     */
    public Bitmap captureBitmap(int texId, int w, int h) {
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texId, 0);
        ByteBuffer buffer = ByteBuffer.allocate(w * h * 4);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fbo, 0);
        return bitmap;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity that the rest of the panel reads from, so the fragment must be
        // attached to a PhotoEditorActivity.
        activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ResourceIds2.closeButton) {
            closePanel();
        } else if (vid == ResourceIds2.saveButton) {
            // queueEvent runs the capture on the GL thread, where the textures and context live.
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Captures the last effect output at the source bitmap size; without EGL the
                    // renderer's stand-in hands the source through.
                    final Bitmap result = RendererStandIn.hasEgl()
                            ? captureBitmap(textureIds[1], sourceBitmap.getWidth(), sourceBitmap.getHeight())
                            : RendererStandIn.render(sourceBitmap);
                    // Bitmap hand-off and closing touch views, so they are posted back to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.updateBitmap(result);
                            closePanel();
                        }
                    });
                }
            });
        } else if (vid == ResourceIds2.resetButton) {
            // Returns the bar and its label to 0.
            adjustSeekBar.setProgress(0);
        }
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        initEffect();
        applyEffect();
        renderToTexture();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (glRenderer != null) {
            glRenderer.setViewportSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The preview background colour is split into channels scaled to 0..1 for glClearColor;
        // for example, a channel of 51 becomes 0.2.
        int color = this.activity.getResources().getColor(ColorIds.previewBackground);
        GLES20.glClearColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Binds the effect context to the GL context that is current on this thread, so this must
        // run before the first initEffect.
        effectContext = EffectContext.createWithCurrentGlContext();
        glRenderer.init();
        // Uploads the source bitmap into texture 0 and reports the image size to the viewport.
        initTextures();
    }

    private void applyEffect() {
        try {
            if (effect != null) {
                // Applies the effect at the source bitmap's full size, reading texture 0 and
                // writing texture 1. A failure is only logged, and the frame still draws whatever
                // texture 1 holds.
                effect.apply(textureIds[0], sourceBitmap.getWidth(), sourceBitmap.getHeight(), textureIds[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEffect() {
        // The effect is created once and reused for every frame.
        if (effect == null) {
            EffectFactory factory = effectContext.getFactory();
            effect = factory.createEffect("android.media.effect.effects.AutoFixEffect");
            // Starts at the bar's value, as the label shows it.
            effect.setParameter("scale", adjustSeekBar.getProgress() / 100.0f);
        }
    }

    private void initTextures() {
        // Only texture 0 gets image data and sampling parameters here; texture 1 is written by the
        // effect.
        GLES20.glGenTextures(2, textureIds, 0);
        glRenderer.setImageSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, sourceBitmap, 0);
        GlUtils.applyTextureParameters();
    }

    private void renderToTexture() {
        // Draws the effect output through the viewport set in onSurfaceChanged.
        glRenderer.draw(textureIds[1]);
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
