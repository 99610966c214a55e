/*
 * Runs a two-image slide show in which each image zooms to 1.5x around its center and then fades
 * out. setData builds the front and back views, loads the first image and creates one animation
 * per view. start() runs the front animation, and stop() clears both views. index always points at
 * the next image to load, which getPreviousEntity uses together with lastSwitchTime to recover the
 * image on screen.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisario.gallery.entity.ImageEntity;
import app.settings.ImageLoader;
import app.gallery.core.AppConfig;

import java.util.List;

public class SlideView extends RelativeLayout {

	ImageView frontView, backView;
	private List images;
	private int index;
	long lastSwitchTime = 0;
	Animation frontAnimation, backAnimation;
	private int imageCount;

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideView(Context context) {
		super(context);
	}

	/**
	 * Loads the image at index, wrapping past-the-end or negative values to 0, then advances index
	 * so it names the next image; setData needs a non-empty list here.
	 */
	final void loadImage(ImageView view) {
		if (index >= imageCount) {
			index = 0;
		}
		if (index < 0) {
			index = 0;
		}
		ImageEntity entry = (ImageEntity) images.get(index);
		ImageLoader.loadImage(getContext(), entry, view);
		index++;
	}

	private static Animation createAnimation() {
		AnimationSet animationSet = new AnimationSet(true);

		// The timing assumes AppConfig.slideTime counts seconds, so period is one slide in
		// milliseconds.
		long period = 1000 * AppConfig.slideTime;
		long start;
		long duration;

		// For slideTime 6: the zoom runs 6000 ms and the fade starts at 4000 and lasts 2000, so
		// both end together. For slideTime 3: the fade starts at 1600 and lasts 2000, so it ends
		// 600 ms after the zoom.
		if (AppConfig.slideTime >= 5) {
			start = (AppConfig.slideTime - 2) * 1000;
			duration = 2000;
		} else {
			start = ((period / 2) + 100);
			duration = (period / 2) + 500;
		}

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f,
				1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// setFillAfter keeps the zoomed, faded end state on the view until the animation is
		// cleared.
		scaleAnimation.setDuration(period);
		scaleAnimation.setFillAfter(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setStartOffset(start);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		return animationSet;
	}

	public final void start() {
		setVisibility(View.VISIBLE);
		frontView.clearAnimation();
		backView.clearAnimation();
		frontView.startAnimation(frontAnimation);
	}

	public final void setData(List images, int index) {
		this.images = images;
		this.index = index;
		imageCount = images.size();
		// 背景图片一开始先不展示；
		frontView = new ImageView(getContext());
		backView = new ImageView(getContext());
		frontView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		frontView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		backView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		backView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		frontView.setBackgroundColor(0xFF000000);
		backView.setBackgroundColor(0xFF000000);
		// 当前正在展示的图片
		loadImage(frontView);
		addView(backView);
		addView(frontView);
		// Each view gets its own animation instance with its own listener, so the two views can
		// animate independently.
		frontAnimation = SlideView.createAnimation();
		frontAnimation.setAnimationListener(new FrontAnimationListener(this));
		backAnimation = SlideView.createAnimation();
		backAnimation.setAnimationListener(new BackAnimationListener(this));
	}

	public final ImageEntity getPreviousEntity() {
		long now = System.currentTimeMillis();
		int period;
		// This threshold matches the fade start offset used in createAnimation: it is exact when
		// slideTime is 5 or more and 100 ms earlier below that.
		if (AppConfig.slideTime >= 5) {
			period = (AppConfig.slideTime - 2) * 1000;
		} else {
			period = (AppConfig.slideTime * 1000) / 2;
		}
		int position = index;
		// 根据距上次切换的时间判断当前显示的是最近加载的图片还是前一张
		if (now - lastSwitchTime > (period + 500)) {
			position--;
		} else {
			position -= 2;
		}
		// A negative position wraps to the last image, covering the first slides of a cycle.
		if (position < 0) {
			position = imageCount - 1;
		}
		return (ImageEntity) images.get(position);
	}

	public final void stop() {
		if (backView != null) {
			backView.clearAnimation();
		}
		if (frontView != null) {
			frontView.clearAnimation();
		}

		// Both views are removed, so setData must run again before another slide show.
		removeAllViews();
		setVisibility(View.GONE);
	}
}
