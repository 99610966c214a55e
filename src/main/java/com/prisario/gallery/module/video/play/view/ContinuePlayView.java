/*
 * Overlay that offers to restart a video from the beginning and hides itself automatically.
 * onFinishInflate inflates the content layout, wires both buttons to onClick and keeps the
 * container whose size updateOrientation later adjusts. show restarts a 3-second hide timer; hide
 * cancels it. Starting over seeks the shared controller to 0.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.player.VideoPlayController;

import util.DensityUtil;
import util.ScreenUtil;

import res.Ids;
import res.Layouts;

public class ContinuePlayView extends FrameLayout implements View.OnClickListener {

    /**
     * Posted by show and removed by both show and hide, so at most one delayed hide is pending at
     * a time.
     */
    private final Runnable hideRunnable = () -> this.setVisibility(GONE);
    private LinearLayout controlsLayout;

    public ContinuePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinuePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindActivity(VideoPlayActivity activity) {

    }
    public void hide() {
        this.setVisibility(GONE);
        removeCallbacks(hideRunnable);
    }

    /**
     * Removing the pending runnable first means repeated calls extend the visible time to 3 s
     * after the latest call.
     */
    public void show() {
        removeCallbacks(hideRunnable);
        this.setVisibility(VISIBLE);
        this.postDelayed(hideRunnable, 3000L);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }
    /**
     * Must run after onFinishInflate, because adjustLayout reads controlsLayout.
     */
    public void updateOrientation() {
        Configuration configuration = getResources().getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        adjustLayout(landscape);
    }

    private void adjustLayout(boolean landscape) {
        Context context = getContext();
        // Landscape sizes from the screen width, portrait from the window width. In landscape the
        // container takes the full width with 48 dp margins on both sides. In portrait the width
        // is reduced by twice the 16 dp margin: if 16 dp is 48 px on a 1080 px window, the width
        // becomes 1080 − 96 = 984.
        int screenWidth = landscape ? ScreenUtil.getScreenWidth(context) : ScreenUtil.getWindowWidth(context);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlsLayout.getLayoutParams();
        int margin = DensityUtil.dp2px(getContext(), landscape ? 48.0F : 16.0F);
        params.width = landscape ? screenWidth : screenWidth - 2 * margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
        controlsLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Restarting seeks to 0 and closes the overlay; the close button only hides it.
        if (v.getId() == Ids.play_from_start) {
            VideoPlayController.getInstance().seekTo(0);
            hide();
        } else if (v.getId() == Ids.close_continue_play) {
            hide();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated with a null parent and then added, so the layout's root becomes a child of this
        // FrameLayout.
        View contentView = View.inflate(getContext(), Layouts.view_continue_play, null);
        addView(contentView);
        contentView.findViewById(Ids.play_from_start).setOnClickListener(this);
        contentView.findViewById(Ids.close_continue_play).setOnClickListener(this);
        controlsLayout = contentView.findViewById(Ids.continue_play_container);
    }
}
