package com.prisario.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.VideoController;
import com.prisario.gallery.module.video.VideoControlsListener;
import util.FileUtil;

/**
 * Plays the video at an ImageEntity's path and shows its file name as the title.
 */
public class VideoPlayerActivity extends BaseActivity
		implements OnClickListener, VideoControlsListener {
	
	public static String EXTRA_IMAGE_ENTITY = "imageEntity";
	private ImageEntity imageEntity;
	private VideoController videoController; // 播放工具
	private LinearLayout controlsLayout;
	
	public static void startPlayer(BaseActivity context, ImageEntity imageEntity) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra(EXTRA_IMAGE_ENTITY, imageEntity);
		context.startActivity(intent);
	}
	
	@Override
	protected final int getLayoutId() {
		return 2131492915;
	}
	
	@Override
	protected final void initView(View contentView, Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The screen closes at once when there is no intent or entity, so no views or controller
		// are created.
		if (intent == null) {
			finish();
			return;
		}
		
		imageEntity = intent.getParcelableExtra(EXTRA_IMAGE_ENTITY);
		if (imageEntity == null) {
			finish();
			return;
		}
		
		// An orientation passed in the intent extra is applied only when it differs from the
		// current requested orientation.
		if (intent.hasExtra("android.intent.extra.screenOrientation")) {
			int newOrientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
			if (newOrientation != getRequestedOrientation()) {
				setRequestedOrientation(newOrientation);
			}
		}
		
		View videoContainerView = findViewById(R.id.rl_video_container);
		TextView title = (TextView) findViewById(R.id.video_title);
		title.setText(FileUtil.getFileName(imageEntity.getPath()));
		// The finish view gets this listener, but onClick reacts only to the back button.
		findViewById(R.id.video_finish_view).setOnClickListener(this);
		findViewById(R.id.video_back).setOnClickListener(this);
		
		videoController = new VideoPlayerController(this, videoContainerView, this,
				Uri.parse(imageEntity.getPath()));
		videoController.getControls().setListener(this);
		
		controlsLayout = (LinearLayout) findViewById(R.id.controls_layout);
		// The controls start hidden; the controller's listener callbacks show and hide them.
		controlsLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void hideControls() {
		controlsLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void showControls() {
		controlsLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final boolean isActionBarEnabled() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_back) {
			finish();
		}
	}
	
	@Override
	public void onPause() {
		// The controller is paused before super.onPause and resumed before super.onResume.
		videoController.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		videoController.resume();
		super.onResume();
	}
	
}
