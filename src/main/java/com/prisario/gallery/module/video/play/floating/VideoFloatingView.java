package com.prisario.gallery.module.video.play.floating;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.VideoPlayActivity;

import app.floating.DragTouchListener;
import app.player.VideoPlayController;
import app.player2.SurfaceOutput;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

/**
 * The content of the floating video window: the video on a TextureView, a play button, a button
 * back to the full player, a close button and the resize handle in the corner. A tap shows or
 * hides the buttons.
 */
public class VideoFloatingView extends FrameLayout implements TextureView.SurfaceTextureListener, View.OnClickListener {

    private final View controls;
    private final ImageView playView;
    private final View resizeHandle;
    private Surface surface;

    public VideoFloatingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_floating_view, this, true);
        TextureView textureView = findViewById(R.id.floating_texture);
        textureView.setSurfaceTextureListener(this);
        controls = findViewById(R.id.floating_controls);
        playView = findViewById(R.id.floating_play);
        resizeHandle = findViewById(ResourceIds2.resizeHandle);
        playView.setOnClickListener(this);
        findViewById(R.id.floating_close).setOnClickListener(this);
        findViewById(R.id.floating_fullscreen).setOnClickListener(this);
        updatePlayIcon();
    }

    /**
     * The window moves with drags on the view and resizes with drags on the handle.
     */
    public void setDragTouchListener(DragTouchListener listener) {
        setOnTouchListener(listener);
        resizeHandle.setOnTouchListener(listener);
    }

    public void handleTap() {
        controls.setVisibility(controls.getVisibility() == VISIBLE ? GONE : VISIBLE);
        updatePlayIcon();
    }

    public void pause() {
        VideoPlayController.getInstance().release();
        updatePlayIcon();
    }

    private void updatePlayIcon() {
        playView.setImageResource(VideoPlayController.getInstance().isPlaying() ? ResourceIds.notifyPause : ResourceIds.notifyPlay);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.floating_play) {
            VideoPlayController.getInstance().togglePlay();
            // The player reports the change asynchronously, so the icon shows the state to come.
            playView.setImageResource(VideoPlayController.getInstance().isPlaying() ? ResourceIds.notifyPlay : ResourceIds.notifyPause);
        } else if (id == R.id.floating_close) {
            VideoPlayActivity.dismissFloatingWindow();
            VideoPlayController.getInstance().setPlayMode(SurfaceOutput.createEmpty());
            VideoPlayController.getInstance().exitPlayer();
        } else if (id == R.id.floating_fullscreen) {
            VideoPlayActivity.open(getContext(), VideoPlayController.getInstance().isPlaying());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        VideoPlayController.getInstance().setPlayMode(SurfaceOutput.createDisplay(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
